/*
 * Profile header view that inflates the profile layout into itself and injects its widgets through
 * xUtils annotations. setData fills the name, avatar, address, sex icon, signature and account
 * from the user cached in Storage, loading it from UserEntityService on first use. setNumData
 * requests the follow, record and praise counts over the network and writes them into the count
 * views when the response code is 200.
 */
package com.melvevan.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.melvevan.base.ToastUtils;
import com.melvevan.base.image.XUtilsImageLoaderForRound;
import com.melvevan.base.network.NetWorkUtils;
import com.melvevan.base.user.entity.UserEntity;
import com.melvevan.base.user.entity.UserEntityService;
import com.melvevan.base.widget.RoundImageViewByXfermode;
import com.melvevan.jintian.R;
import com.melvevan.main.MainActivity;
import com.melvevan.main.Storage;
import com.melvevan.user.service.UserService;

public class HeadView extends FrameLayout{
	@ViewInject(R.id.me_main_line)
	LinearLayout line;
	@ViewInject(R.id.me_main_mine_image)
	ImageView mineImage;
	
	@ViewInject(R.id.me_main_bar_add)
	ImageView addFriends;
	
	@ViewInject(R.id.me_main_user_image)
	RoundImageViewByXfermode userImage;
	@ViewInject(R.id.me_bar_title_name)
	TextView userName;
	@ViewInject(R.id.me_main_sex)
	ImageView userSex;
	@ViewInject(R.id.me_main_sign)
	TextView userSign;
	
	@ViewInject(R.id.me_main_bar_set)
	ImageView set;
	
	@ViewInject(R.id.me_main_num_linear)
	LinearLayout numLinear;
	@ViewInject(R.id.me_main_attention_num)
	TextView attentionNum;
	@ViewInject(R.id.me_main_record_num)
	TextView recordNum;
	@ViewInject(R.id.me_main_praise_num)
	TextView praiseNum;
	@ViewInject(R.id.me_main_collection_image)
	ImageView collectionImage;
	
	@ViewInject(R.id.me_bar_title_jt)
	TextView userJt;
	@ViewInject(R.id.me_main_address)
	TextView userAddress;
	
	private UserEntity user;
	private XUtilsImageLoaderForRound loader;
	private Context context;
	private UserService userService;
	public HeadView(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	private void initView(Context context) {
		// attachToRoot is true, so the layout becomes this FrameLayout's child and the injected
		// fields can be looked up from it.
		View view = LayoutInflater.from(context).inflate(R.layout.me_main_fragment, this, true);
		// 将布局中的控件注入到本类带注解的字段
		ViewUtils.inject(this, view);
	}
	
	/**
	 * 设置数据，包括用户名，用户图像，个性标签等
	 */
	public void setData(){
		// The first call caches the loaded user in Storage.user, so later calls and setNumData
		// reuse the same object.
		if(Storage.user==null){
			user = UserEntityService.getUser(Storage.mainActivity);
			Storage.user = user;
		}else{
			user = Storage.user;
		}
		if(user!=null){
			// The round image loader is created once and then reused on every later call.
			if(loader==null){
				loader = new XUtilsImageLoaderForRound(Storage.mainActivity);
			}
			userName.setText(user.getUser_nickname());
			if(!TextUtils.isEmpty(user.getUser_img_url())){				
				loader.display(userImage, user.getUser_img_url());
			}else{
				userImage.setImageResource(R.drawable.logo);
			}
			// Long addresses are first cut to 7 characters, then spaces, '-', '省' and '市' are
			// removed; if nothing was removed, 7 characters remain and only the first 4 are shown,
			// while removing even one character leaves 6 or fewer, which are all shown.
			if(user.getAddress().length()>7){
				String ressress=user.getAddress().substring(0, 7).replace(" ", "").replace("-", "").replace("省", "").replace("市", "");
				if(ressress.length()>6){
				userAddress.setText(ressress.substring(0, 4));
				}else
				userAddress.setText(ressress);
			}else{
				// Short addresses keep every character except the same removed separators and
				// suffixes.
				userAddress.setText(user.getAddress().replace(" ", "").replace("省","").replace("市", "").replace("-", ""));
			}
			
			// Only the sex value "0" selects the boy icon; any other value, including null, shows
			// the girl icon.
			if(TextUtils.equals("0", user.getSex())){
				userSex.setImageResource(R.drawable.me_main_sex_boy);
			}else{
				userSex.setImageResource(R.drawable.me_main_sex_girl);
			}
			// The font is loaded from assets again on every setData call.
			Typeface tf = Typeface.createFromAsset(MainActivity.getassets,
					"fonts/xjlFont.ttf");
			userSign.setTypeface(tf);
			// A signature longer than 14 characters gets a line break at index 13, so a
			// 20-character signature shows 13 characters, a newline, then the last 7.
			if (!TextUtils.isEmpty(user.getUser_signature()) && user.getUser_signature().length() > 14) {
				StringBuffer stringBuffer = new StringBuffer(user.getUser_signature());
				stringBuffer.insert(13, "\n");
				userSign.setText(stringBuffer);
			} else if(TextUtils.isEmpty(user.getUser_signature())){
				// An empty signature is replaced by a default line of text.
				userSign.setText("记录今天的美好");
			}else{
				userSign.setText(user.getUser_signature());
			}
			userJt.setText("jt："+user.getUser_account());
		}
	}
	
	public void setNumData(){
		if(userService==null){
			userService = new UserService(context);
		}
		// The request is skipped with no feedback when the network is down or no user is cached,
		// so the counts keep their previous text.
		if(NetWorkUtils.isNetworkAvailable(Storage.mainActivity)&&Storage.user!=null){
		userService.getAllContentNum(Storage.user.getUser_id(), Storage.user.getSessionId(), new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					try {
						String result = arg0.result;
						JSONObject numObject = JSON.parseObject(result);
						int code = numObject.getInteger("code");
						// Any code other than 200 leaves the counts as they were and shows no
						// message.
						if(code==200){
							JSONObject numData = numObject.getJSONObject("data");
							attentionNum.setText(numData.getString("guanzhu"));
							recordNum.setText(numData.getString("jilu"));
							praiseNum.setText(numData.getString("zan"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					// Only transport failures show this toast; a parse failure above is just
					// printed.
					ToastUtils.centerToast(context, "获取数据失败");
				}
			});
		}
	}

}
