/*
 * Drives the profile screen: it shows the stored user's nickname, avatar, address, sex, signature,
 * account and three server counts, and hosts two child tabs in one frame. Tab clicks post message
 * 1 or 2 to the handler. The handler marks the tab icon, creates the tab fragment if needed,
 * slides the indicator line and swaps the child through setFragment. setNumData fetches the counts
 * and posts the reply as message 257 for the handler to parse. The static Storage.user is read and
 * filled here, EventBus events and onResume refresh the view, and onCreateView must run first so
 * that fm, width and the injected views exist.
 */
package com.melvevan.me;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.melvevan.base.FragmentUtils;
import com.melvevan.base.ToastUtils;
import com.melvevan.base.image.XUtilsImageLoaderForRound;
import com.melvevan.base.network.NetWorkUtils;
import com.melvevan.base.trans.WindowsUtils;
import com.melvevan.base.user.entity.UserEntity;
import com.melvevan.base.user.entity.UserEntityService;
import com.melvevan.base.widget.RoundImageViewByXfermode;
import com.melvevan.bean.ConcernBean;
import com.melvevan.composite.MeCompositeFragment;
import com.melvevan.jintian.R;
import com.melvevan.main.MainActivity;
import com.melvevan.main.Storage;
import com.melvevan.user.service.UserService;

import de.greenrobot.event.EventBus;

public class MeMainFragment extends Fragment {
	@ViewInject(R.id.user_info_relat)
	RelativeLayout infoRelat;
	@ViewInject(R.id.me_main_line)
	LinearLayout line;
	@ViewInject(R.id.me_main_framelayout)
	FrameLayout fragmentLayout;
	@ViewInject(R.id.me_main_collection_image)
	ImageView collectionImage;
	@ViewInject(R.id.me_main_mine_image)
	ImageView mineImage;
	
	@ViewInject(R.id.me_main_bar_add)
	ImageView addFriends;
	@ViewInject(R.id.me_main_bar_set)
	ImageView set;
	
	@ViewInject(R.id.me_main_num_linear)
	LinearLayout numLinear;
	@ViewInject(R.id.me_main_user_image)
	RoundImageViewByXfermode userImage;
	@ViewInject(R.id.me_bar_title_jt)
	TextView userJt;
	@ViewInject(R.id.me_main_sex)
	ImageView userSex;
	@ViewInject(R.id.me_main_address)
	TextView userAddress;
	@ViewInject(R.id.me_main_sign)
	TextView userSign;
	@ViewInject(R.id.me_bar_title_name)
	TextView userName;
	@ViewInject(R.id.me_main_attention_num)
	TextView attentionNum;
	@ViewInject(R.id.me_main_record_num)
	TextView recordNum;
	@ViewInject(R.id.me_main_praise_num)
	TextView praiseNum;
	@ViewInject(R.id.me_top_show_image)
	ImageView meTopControl;
	@ViewInject(R.id.rl_medium)
	RelativeLayout mediumRl;
	
	private UserEntity user;
	/**
	 * Half the screen width, set in onCreateView; it is both the indicator line's width and the
	 * step of its slide animation.
	 */
	private int width=0;
	/**
	 * Tab index the indicator line currently rests at, used as the start of the next slide.
	 */
	private int previousPosition=0;
	/**
	 * True while changeTop has the count row and middle section collapsed.
	 */
	private boolean isUp=false;
	private FragmentManager fm;
	private FragmentTransaction ft;
	/**
	 * Child fragment now shown; setFragment hides it before showing the next one.
	 */
	private Fragment currentFragment;
	public View main;
	public MeCollectionFragment collectionFragment;
	public MeCompositeFragment compositeFragment;
	private UserService userService;//数据业务类
	XUtilsImageLoaderForRound imageLoaderForRound;
	//上下箭头
	@OnClick(R.id.me_top_show_image_linear)
	public void changeTop(View v){
		// Each click flips the state; collapsing hides the count row and middle section and
		// switches the arrow icon to point down.
		isUp=!isUp;
		if(isUp){
			numLinear.setVisibility(View.GONE);
			mediumRl.setVisibility(View.GONE);
			meTopControl.setImageResource(R.drawable.me_top_down);
		}else{
			numLinear.setVisibility(View.VISIBLE);
			mediumRl.setVisibility(View.VISIBLE);
			meTopControl.setImageResource(R.drawable.me_top_up);
		}
	}
	//联系人界面跳转
	@OnClick(R.id.me_main_attention_linear)
	public void attention(View v){
		Intent intent=new Intent("com.melvevan.me.lianx.LianxActivity");
		// Reads the id from Storage.user rather than the local user field, so Storage.user must
		// already be set.
		intent.putExtra("user_id", Storage.user.getUser_id());
		getActivity().startActivity(intent);
	}
	//初始化我的碎片和收藏碎片
	public void initFragment(int location) {
		// Tab 0 is the composite fragment and tab 1 the collection fragment; each is created only
		// while its field is null, so later switches reuse the same instance.
		if (location == 0&&compositeFragment == null) {
			compositeFragment = new MeCompositeFragment();
		} else if (collectionFragment == null) {
			collectionFragment = new MeCollectionFragment();
		}
	}
	//切换Fragment
	@OnClick({R.id.me_main_collection_linear,R.id.me_main_mine_linear})
	public void changeFragment(View v){
		// Switching goes through the handler, so a click runs the same steps as message 1 (mine
		// tab) or message 2 (collection tab).
		switch(v.getId()){
		case R.id.me_main_collection_linear:
			handler.sendEmptyMessage(2);
			break;
		case R.id.me_main_mine_linear:
			handler.sendEmptyMessage(1);
			break;
		}
	}
	private Handler handler=new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			JSONObject jObject;
			JSONObject dateJson;
			switch(msg.what){
			case 1:
				setImage(0);
				// initFragment must run before setFragment, or the field passed to it could still
				// be null.
				initFragment(0);
				startAnimation(0);
				setFragment(compositeFragment);
				break;
			case 2:
				setImage(1);
				initFragment(1);
				startAnimation(1);
				setFragment(collectionFragment);
				break;
			// Reply posted by setNumData; only code 200 updates the counts from data.guanzhu,
			// data.jilu and data.zan, and a malformed body is ignored, leaving the previous
			// numbers.
			case 257://获取消息、纪录、点赞
				try {
					String res=(String) msg.obj;
					jObject=JSON.parseObject(res);
					
					if(jObject.getInteger("code")==200){
						dateJson=jObject.getJSONObject("data");
						attentionNum.setText(dateJson.getString("guanzhu"));
						recordNum.setText(dateJson.getString("jilu"));
						praiseNum.setText(dateJson.getString("zan"));
					}
				} catch (JSONException e) {
				}
				break;
			}
			// Returning false lets the Handler's own handleMessage run too, which adds nothing
			// here.
			return false;
		}
	});
	//设置用户信息
	public void setData(){
		// The first call loads the saved user into Storage.user, so later calls reuse that cached
		// copy.
		if(Storage.user==null){
			user=UserEntityService.getUser(Storage.mainActivity);
			Storage.user=user;
		}else{
			user=Storage.user;
		}
		if(user!=null){
			// If view injection has not run, these fields are still null, so the layout is
			// inflated (or the existing one reused) and the views are looked up by hand before
			// being filled.
			if(userName==null){
				if(main==null){
					main=LayoutInflater.from(Storage.mainActivity).inflate(R.layout.me_main_fragment, null);
				}
				userImage=(RoundImageViewByXfermode) main.findViewById(R.id.me_main_user_image);
				userName=(TextView)main.findViewById(R.id.me_bar_title_name);
				userAddress=(TextView)main.findViewById(R.id.me_main_address);
				userSex= (ImageView) main.findViewById(R.id.me_main_sex);
				userSign=(TextView)main.findViewById(R.id.me_main_sign);
				userJt=(TextView)main.findViewById(R.id.me_bar_title_jt);
				attentionNum=(TextView)main.findViewById(R.id.me_main_attention_num);
				recordNum=(TextView)main.findViewById(R.id.me_main_record_num);
				praiseNum=(TextView)main.findViewById(R.id.me_main_praise_num);
			}
			if(imageLoaderForRound==null){
				imageLoaderForRound = new XUtilsImageLoaderForRound(Storage.mainActivity);
			}
			userName.setText(user.getUser_nickname());
			if(!TextUtils.isEmpty(user.getUser_img_url()))
				imageLoaderForRound.display(userImage, user.getUser_img_url());
			else
				userImage.setImageResource(R.drawable.logo);
			// Addresses over seven characters are cut to seven, stripped of spaces, hyphens, 省 and
			// 市, then cut to four if still over six; e.g. 广东省-深圳市南山区 becomes 广东省-深圳市 and then
			// 广东深圳.
			if(user.getAddress().length()>7){
				String address=user.getAddress().substring(0, 7).replace(" ", "").replace("-", "").replace("省", "").replace("市", "");
				if(address.length()>6){
					address=address.substring(0, 4);
				}
				userAddress.setText(address);
			}else{
				userAddress.setText(user.getAddress().replace(" ", "").replace("省", "").replace("市", "").replace("-", ""));
			}
			// Only the string "0" shows the boy icon; any other value, including null, shows the
			// girl icon.
			if(TextUtils.equals("0", user.getSex())){
				userSex.setImageResource(R.drawable.me_main_sex_boy);
			}else{
				userSex.setImageResource(R.drawable.me_main_sex_girl);
			}
			// The font is loaded from assets through the static MainActivity.getassets on every
			// call.
			Typeface tf = Typeface.createFromAsset(MainActivity.getassets,"fonts/xjlFont.ttf");
			userSign.setTypeface(tf);
			// Signatures over 14 characters get a line break after the 13th character, so a
			// 20-character one shows as 13 then 7; an empty one shows a default line.
			if(!TextUtils.isEmpty(user.getUser_signature())&&user.getUser_signature().length()>14){
				StringBuffer stringBuffer=new StringBuffer(user.getUser_signature());
				stringBuffer.insert(13, "\n");
				userSign.setText(stringBuffer);
			}else if(TextUtils.isEmpty(user.getUser_signature())){
				userSign.setText("记录今天的美好");
			}else{
				userSign.setText(user.getUser_signature());
			}
			userJt.setText("jt："+user.getUser_account());
		}
	}
	//开始滑动动画
	public void startAnimation(int position){
		// Slides from the previous tab's offset to the new one in width steps. With a 1080-pixel
		// screen, width is 540, so going from tab 0 to tab 1 moves the line from 0 to 540, and
		// fill-after keeps it there.
		TranslateAnimation ani=new TranslateAnimation(previousPosition*width,
				width*position, 0, 0);
		ani.setDuration(500);
		ani.setFillAfter(true);
		ani.setInterpolator(new AccelerateDecelerateInterpolator());
		line.startAnimation(ani);
		// Stored after starting, so the next slide begins where this one ends.
		previousPosition=position;
	}
	//设置选中的图标
	public void setImage(int position){
		// Only positions 0 and 1 change the icons; any other value leaves them as they are.
		if(position==0){
			mineImage.setImageResource(R.drawable.xiangpian_selected);
			collectionImage.setImageResource(R.drawable.shoucang_unselected);
		}else if(position==1){
			collectionImage.setImageResource(R.drawable.shoucang_selected);
			mineImage.setImageResource(R.drawable.xiangpian_unselected);
		}
	}
	/**
	 * 功能：事件点击
	 */
	@OnClick({R.id.me_main_bar_add_linear,R.id.me_bar_title_linear,R.id.me_main_bar_set_linear,R.id.me_main_user_image,R.id.me_main_location_linear,R.id.me_main_sign})
	public void barClickListener(View v){
		Intent intent=null;
		switch (v.getId()) {
		case R.id.me_main_bar_add_linear://跳转到搜索界面
			intent=new Intent("com.melvevan.hot.fragment.SearchFriendActivity");
			break;
		case R.id.me_bar_title_linear://个人资料
			intent=new Intent("com.melvevan.me.set.MeDataMainActivity");
			break;
		case R.id.me_main_bar_set_linear://设置
			intent=new Intent("com.melvevan.me.set.SetMainActivity");
			break;
		case R.id.me_main_user_image://大图
			// The large photo opens only when a user and an image URL exist; otherwise intent
			// stays null and nothing is started.
			if(user!=null&&user.getUser_img_url()!=null){
				intent=new Intent("com.melvevan.me.UserPhotoActivity");
				intent.putExtra("photo_url", user.getUser_img_url());
			}
			break;
		case R.id.me_main_location_linear://跳转修改地址
			intent=new Intent("com.melvevan.me.set.MeDataMainActivity");
			break;
		case R.id.me_main_sign://跳转修改签名
			intent=new Intent("com.melvevan.me.set.MeDataMainActivity");
			break;
		}
		if(intent!=null){
			startActivity(intent);
		}
	}
	
    @Override
    public void onResume() {
    	super.onResume();
  	    // Counts are refreshed on every resume. The full profile is redrawn only while
  	    // Storage.firstAll is set, and that flag is cleared before redrawing.
  	    setNumData();
  	  if(Storage.firstAll){
  		  Storage.firstAll=false;
  		  setData();
  	  }
    }
	/**
	 * 初始化
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Paired with the unregister in onDestroy; while registered, ConcernBean events reach
		// onEventMainThread.
		EventBus.getDefault().register(this);
		main=inflater.inflate(R.layout.me_main_fragment, container, false);
		ViewUtils.inject(this, main);
		userService=new UserService(getActivity());
		// Counts are requested once the service exists; the handler fills them in when the reply
		// arrives.
		setNumData();
		imageLoaderForRound = new XUtilsImageLoaderForRound(getActivity());
		// fm must be set before setFragment, which begins every transaction on it.
		fm = getChildFragmentManager();
		initFragment(0);
		setFragment(compositeFragment);
		// Half the screen width, so the line covers one of the two tabs and each slide moves it by
		// one tab.
		width=WindowsUtils.getWindowsSize(getActivity(), WindowsUtils.WIDTH)/2;
		line.setLayoutParams(new LinearLayout.LayoutParams(width, 2));
		setImage(0);
		setData();
		FragmentUtils.removeParent(main);
		return main;
	}
	 //更换Fragment
	public void setFragment(Fragment fg){
		ft=fm.beginTransaction();
		// Switching hides the current child instead of removing it, so each tab keeps its state; a
		// fragment not yet added is added and put on the back stack. The first call, with no
		// current child, only adds the given fragment.
		if (fg != null&&currentFragment!=null) {
			if (fg.isAdded()) {
				ft.hide(currentFragment).show(fg).commit();
			} else {
				ft.hide(currentFragment).add(R.id.me_main_framelayout, fg).addToBackStack(null).commit();
			}
			currentFragment = fg;
		} else if(currentFragment==null){
			currentFragment=fg;
			ft.add(R.id.me_main_framelayout,currentFragment).addToBackStack(null).commit();
		}
	}
	//数据互动
	public void onEventMainThread(ConcernBean ce){
		// The follow count grows by one only for a concern event after the first load, with the
		// lixan flag off. The displayed text must be a plain integer, because parseInt reads it
		// back.
		if(ce.isConcern()&&!Storage.firstAll&&!ce.isLixan()){
			if(attentionNum!=null){
				attentionNum.setText((Integer.parseInt((String)attentionNum.getText())+1)+"");
			}
		}
		// A change event redraws the whole profile from Storage.user.
		if(ce.isChange()){
			setData();
		}
	}

    @Override
    public void onDestroy() {
    	super.onDestroy();
    	EventBus.getDefault().unregister(this);
    }

    //获取后台消息、纪录、点赞数量
    public void setNumData() {
    	if(userService == null){
    		userService=new UserService(getActivity());
    	}
        // Nothing is requested without a network or a stored user. On success the raw text goes to
        // the handler as message 257, so parsing and view updates run there.
        if (NetWorkUtils.isNetworkAvailable(getActivity()) && Storage.user != null) {
            userService.getAllContentNum(Storage.user.getUser_id(), Storage.user.getSessionId(), new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    Message message = handler.obtainMessage();
                    message.obj = responseInfo.result;
                    message.what = 257;
                    handler.sendMessage(message);
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    ToastUtils.centerToast(getActivity(), "获取数据失败");
                }
            });
        }
    }
}
