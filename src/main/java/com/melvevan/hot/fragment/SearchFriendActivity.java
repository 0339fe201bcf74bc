/*
 * Searches users by the text typed into find_search_et and lists them ten to a page. Each edit
 * starts a search at page 1, and scrolling to the end of a full page asks for the next one.
 * getData sends the request; for the latest request only, the reply builds a new FriendAdapter,
 * appends to the current one or hides the list. Tapping a row opens that user's home screen. Each
 * row's follow label calls addConcern, and on success the row is marked followed and its adapter
 * is redrawn through the handler.
 */
package com.melvevan.hot.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.BaseActivity;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;
import com.melvevan.user.service.UserService;

public class SearchFriendActivity extends BaseActivity {

	private ListView friendListview;
	private EditText content;
	/**
	 * The page last asked for: a new search starts at 1, scrolling to the end of a full page asks
	 * for the next one.
	 */
	private int page=1;
	/** Counts the searches sent; only the reply to the latest one is applied. */
	private int searchSeq=0;
	/**
	 * Replaced by each reply with rows that has no adapter to append to; read by the scroll check,
	 * the row click listener and the append step.
	 */
	private FriendAdapter adapter;
	private UserService mUserService;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_friend_activity);
		mUserService = new UserService(this);
		content = (EditText) findViewById(R.id.find_search_et);
		friendListview = (ListView) findViewById(R.id.search_friend);
		content.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {


			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit sends a new search from page 1, whose reply replaces the adapter
				// with its own results.
				page=1;
				getData();
			}
		});
		friendListview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// The last row of a full page (10 a page) is in view: the next page is asked for.
				if(adapter!=null&&totalItemCount==page*10&&firstVisibleItem+visibleItemCount==totalItemCount){
					page++;
					getData();
				}
			}
		});

	}

	public void back(View v){
		finish();
	}

	/**
	 * Called after each new adapter is set; the listener reads the adapter field at tap time, so
	 * it uses whichever adapter is current, whose getItem yields the row's user_id.
	 */
	public void setItemClick() {
		if(adapter!=null){
			friendListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent=new Intent("com.melvevan.me.UserHomeActivity");
					intent.putExtra("userId",adapter.getItem(position).toString());
					startActivity(intent);
				}
			});
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case 1285:

					break;
				case 1286:
					// The adapter whose row was followed, redrawn through the handler so the
					// change runs on the handler's thread.
					BaseAdapter followedAdapter= (BaseAdapter) msg.obj;
					followedAdapter.notifyDataSetChanged();
					break;
			}
		}
	};

	protected void getData() {
		// The sequence number is taken even when the text is empty, so clearing the box also
		// causes any reply still in flight to be dropped by the seq check.
		final int seq=++searchSeq;
		// The page is captured now because scrolling can move page on before the reply arrives.
		final int reqPage=page;
		if(!"".equals(content.getText().toString())){
			mUserService.searchUser(page,content.getText().toString(), Storage.user.getUser_id(),Storage.user.getSessionId(),new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> response) {
					Log.d("xu",response.result);
					if(seq!=searchSeq){
						return;
					}
					try {
						// Only a code of "200" is acted on; any other code leaves the list as it
						// is.
						if("200".equals(JSON.parseObject(response.result).getString("code"))){
							// Rows for a later page are appended when an adapter exists; rows in
							// any other case make a new adapter and show the list; no rows on page
							// 1 hide it; no rows on a later page change nothing. In that last case
							// the total stays below page*10 (for example 10 rows with page 2
							// against 20), so the scroll check stops asking.
							if(JSON.parseObject(response.result).getInteger("listrow")>0&&reqPage>1&&adapter!=null){
								// A later page is added below the rows already shown.
								adapter.friendArray.addAll(JSON.parseObject(response.result).getJSONArray("data"));
								adapter.notifyDataSetChanged();
							}else if(JSON.parseObject(response.result).getInteger("listrow")>0){
								friendListview.setVisibility(View.VISIBLE);
								adapter=new FriendAdapter(JSON.parseObject(response.result).getJSONArray("data"));
								friendListview.setAdapter(adapter);
								setItemClick();
							}else if(reqPage==1){
								Log.d("搜索好友列表",response.result);
								friendListview.setVisibility(View.INVISIBLE);
							}
						}
					}catch (Exception e){
						Log.d("搜索好友列表","**接收 和解析Json数据失败或者没有更多的数据了****");
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					Log.d("查询失败",msg);
				}
			});
		}else{
			friendListview.setVisibility(View.INVISIBLE);
		}
	}

	class FriendAdapter extends BaseAdapter{

		/**
		 * Shared with getData, which appends later pages to it, and with the follow callback,
		 * which edits rows in place.
		 */
		JSONArray friendArray;

		public FriendAdapter(JSONArray friendArray) {
			super();
			this.friendArray = friendArray;
		}

		@Override
		public int getCount() {
			return friendArray.size();
		}

		@Override
		public Object getItem(int position) {
			return friendArray.getJSONObject(position).getString("user_id");
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A recycled view keeps its ViewHolder in the tag, so the four lookups happen once per
			// row view.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView= LayoutInflater.from(SearchFriendActivity.this).inflate(R.layout.search_user_item,null);
				viewHolder.head= (ImageView) convertView.findViewById(R.id.user_item_head);
				viewHolder.name= (TextView) convertView.findViewById(R.id.user_item_name);
				viewHolder.account= (TextView) convertView.findViewById(R.id.user_item_id);
				viewHolder.concern= (TextView) convertView.findViewById(R.id.concern_tv);

				convertView.setTag(viewHolder);
			}else{
				viewHolder= (ViewHolder) convertView.getTag();
			}

			// A new listener is set on every bind, so a recycled row's label acts for the position
			// it now shows.
			viewHolder.concern.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					mUserService.addConcern(Storage.user.getUser_id(),friendArray.getJSONObject(position).getString("user_id"),Storage.user.getSessionId(),new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							Message msg=new Message();
							// On code 200 the row's friends value becomes "1", and the adapter is
							// posted as what=1286 so the label reads as followed after the redraw;
							// other codes post 1285.
							if("200".equals(JSON.parseObject(arg0.result).getString("code"))){
								friendArray.getJSONObject(position).put("friends","1");
								msg.obj=FriendAdapter.this;
								msg.what=1286;
								handler.sendMessage(msg);
							}else{
								handler.sendEmptyMessage(1285);
							}

						}
						@Override
						public void onFailure(HttpException arg0, String arg1) {
						}
					});
				}
			});
			String concernString="";
			final String friends=friendArray.getJSONObject(position).getString("friends");
			// "1" shows the followed label; any other value, including a missing one, shows the
			// follow label.
			if("1".equals(friends)){
				concernString="已关注";
			}else{
				concernString="+关注";
			}
			BitmapUtils bitmapUtils=new BitmapUtils(SearchFriendActivity.this);

			// Rows with an empty or missing image url get the logo2 drawable; otherwise
			// BitmapUtils loads the url into the head view.
			if(TextUtils.isEmpty(friendArray.getJSONObject(position).getString("user_img_url"))){
				viewHolder.head.setImageResource(R.drawable.logo2);
			}else{
				bitmapUtils.display(viewHolder.head,friendArray.getJSONObject(position).getString("user_img_url"));
			}
			viewHolder.name.setText(friendArray.getJSONObject(position).getString("user_nickname"));
			viewHolder.account.setText(friendArray.getJSONObject(position).getString("user_account"));
			viewHolder.concern.setText(concernString);


			return convertView;
		}
	}

	class ViewHolder{
		ImageView head;
		TextView name;
		TextView account;
		TextView concern;
	}

}
