/*
 * Shows a friend list for the user id passed as the "user_id" extra. initView wires the views and
 * calls getData, which fetches friends through UserService, sorts them with LianxComparator, moves
 * "#" entries to the end with paixu, and only then creates the adapter. Typing in the search box
 * rebuilds the adapter over the matching subset, and the side bar jumps to a letter. Item clicks
 * open a chat or a user page, depending on whether the list is the logged-in user's own.
 */
package com.melvevan.me.lianx;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.BaseActivity;
import com.melvevan.base.ToastUtils;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;
import com.melvevan.user.service.UserService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 联系人界面
 *
 */
public class LianxActivity extends BaseActivity {
	//好友信息
	private List<PersonCard> friends = new ArrayList<PersonCard>();
	//搜索框
	private EditText search;
	//启动加好友界面的按钮
	private LinearLayout addFriend;
	private ListView lv;
	//返回按钮
	private LinearLayout back;
	private LianxAdapter adapter;
	//好友服务层
	private UserService mUserService;
	//传入的userId,判断是否是登录用户
	private String userId;
	private SideBar sideBar;
	private TextView tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lianx);
		userId = getIntent().getStringExtra("user_id");
		initView();
	}
	
	/**
	 * 联网获取好友信息
	 */
	public void getData(){
		// friends is appended to and never cleared here; initView is the only shown caller. The
		// adapter is created only when at least one friend arrives, so an empty result leaves the
		// list without an adapter.
		mUserService.getUserFriends(userId, Storage.user.getSessionId(), new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				ToastUtils.centerToast(LianxActivity.this, "获取数据失败");
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				String sdata = arg0.result;
				JSONObject object = JSON.parseObject(sdata);
				if(object.getInteger("code") == 200){
					JSONArray array = object.getJSONArray("data");
					if(array!=null && array.size()>0){
						for(int i=0;i<array.size();i++){
							JSONObject friend = array.getJSONObject(i);
							// The concern flag is true only when friendstate is exactly "1".
							friends.add(new PersonCard(friend.getString("friends_id"),friend.getString("user_img_url"),friend.getString("user_nickname"), TextUtils.equals(friend.getString("friendstate"), "1"),friend.getString("friend_id"),friend.getString("user_huanxin")));
						}
					}
					if(friends.size()>0){
						Collections.sort(friends,new LianxComparator());
					}
					//设置数据
					if(friends!=null && friends.size()>0){
						//将#号的元素放在队列的后面
						friends = paixu(friends);
						adapter = new LianxAdapter(friends,LianxActivity.this,userId,new LianxAdapter.CancelListener() {
							
							@Override
							public void cancel(PersonCard person) {
								// Cancel removes the person from the full list and hands that list
								// back to the adapter.
								friends.remove(person);
								adapter.setFriends(friends);
							}
						});
						lv.setAdapter(adapter);
					}
				}
			}
		});
	}
	
	protected void initView() {
		back = (LinearLayout) findViewById(R.id.lianx_back_iv_linear);
		buildQuitButton(back);
		addFriend = (LinearLayout) findViewById(R.id.lianx_addfriend_iv_linear);
		tv = (TextView) findViewById(R.id.lianx_tv);
		lv = (ListView) findViewById(R.id.lianx_lv);
		lv.setOnItemClickListener(new OnFriendClickListener());
		mUserService = new UserService(this);
		
		// The request is asynchronous, so adapter may still be null when the side bar fires; the
		// letter handler checks for this.
		getData();
		//判断是否是登录用户
		if(userId!=null && userId.equals(Storage.user.getUser_id())){
			addFriend.setVisibility(View.VISIBLE);
		}else{
			addFriend.setVisibility(View.GONE);
		}	
		search = (EditText) findViewById(R.id.lianx_search_et);
		search.addTextChangedListener(new MyTextWatcher());
		addFriend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent("com.melvevan.hot.fragment.SearchFriendActivity"));
			}
		});
		
		sideBar = (SideBar) findViewById(R.id.lianx_sidebar);
		sideBar.setTv(tv);
		sideBar.setOnLetterSelectedListener(new OnLetterSelectedListener() {
			@Override
			public void onLetterSelected(char letter) {
				if (adapter != null) {
					lv.setSelection(adapter.getSelectionByLetter(letter));
				}
			}
		});     
	}
	/**
	 * 将#号放在队尾
	 */
	public List<PersonCard> paixu(List<PersonCard> friends){
		List<PersonCard> list = new ArrayList<PersonCard>();
		if(friends!=null && friends.size()>1){
			// Moves the leading run of "#" entries to the tail; for example, [#x, #y, A, B]
			// becomes [A, B, #x, #y]. Only entries at the front are moved, and the same list
			// object is changed and returned. Lists of zero or one element come back untouched.
			while(!friends.isEmpty() && friends.get(0).getSortLetter().equals("#")){
				list.add(friends.get(0));
				friends.remove(0);
			}
			friends.addAll(list);
			return friends;
		}else{
			return friends;
		}
	}
	class MyTextWatcher implements TextWatcher{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			List<PersonCard> list = new ArrayList<PersonCard>();
			String content = s.toString(); 
			if(friends!=null && friends.size()>0){
				// Matching is a case-sensitive substring test on the name. Empty text reuses
				// friends itself, so the shown list and the full list are then the same object.
				if(content!=null && !TextUtils.equals("", content)){
					for(int i=0;i<friends.size();i++){
						if(friends.get(i) != null && friends.get(i).getName()!=null){
							if(friends.get(i).getName().contains(content)){
								list.add(friends.get(i));
							}
						}
					}
					
				}else{
					list = friends;
				}
				adapter = new LianxAdapter(list,LianxActivity.this,userId,new LianxAdapter.CancelListener() {
					
					@Override
					public void cancel(PersonCard person) {
						// The person is removed from both the shown subset and the full list, so
						// clearing the search does not bring them back. When both are the same
						// list, the second remove finds nothing.
						List<PersonCard> shown = adapter.getFriends();
						shown.remove(person);
						friends.remove(person);
						adapter.setFriends(shown);
					}
				});
				lv.setAdapter(adapter);
			}
		}
		
		@Override
		public void afterTextChanged(Editable s) {
		}
	}
	
	class OnFriendClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 搜索后列表只显示匹配的人，按显示的列表取
			List<PersonCard> friends = adapter.getFriends();
			// On one's own list, chat opens only for friends flagged as concern, passing the
			// getHuanxin id, name and head URL. On anyone else's list, the row opens that friend's
			// home page by its getJt id.
			if(TextUtils.equals(userId, Storage.user.getUser_id())){
				if(friends.get(position).isConcern()){
					Intent intent = new Intent("com.melvevan.message.information.ChatActivity");
					intent.putExtra("userId", friends.get(position).getHuanxin());
					intent.putExtra("nickname", friends.get(position).getName());
					intent.putExtra("imgUrl", friends.get(position).getHead());
					startActivity(intent);
				}else{
					ToastUtils.centerToast(LianxActivity.this, "需双关注后,方可发送消息");	
				}
			}else{
				Intent intent = new Intent("com.melvevan.me.UserHomeActivity");
				intent.putExtra("userId", friends.get(position).getJt());
				startActivity(intent);
			}
			
		}
		
	}
}
