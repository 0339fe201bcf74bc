/*
 * Shows the praise notifications kept as a JSON array under the key "noticeString" in the
 * "noticeSPZan" preferences, and lets the user delete them one at a time. onCreate calls
 * noticeFriend, which points sp at that store. strInit then reads and unescapes it, and
 * getParseArray keeps the entries whose type is "praise" in friends (display data) and in rows
 * (their stored objects). NoticeAdapter draws friends. A long press opens a PopupView whose delete
 * action removes the entry from friends, rows, array and the stored string together. An empty or
 * unreadable store is reset and the screen closes.
 */
package com.melvevan.message.dzmsg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.edmodo.cropper.util.DisplayUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.melvevan.base.BaseActivity;
import com.melvevan.base.TimeUtils;
import com.melvevan.base.ToastUtils;
import com.melvevan.base.image.XUtilsImageLoader;
import com.melvevan.base.image.XUtilsImageLoaderForRound;
import com.melvevan.base.widget.RoundImageViewByXfermode;
import com.melvevan.bean.DzEntity;
import com.melvevan.bean.NoticeEntity;
import com.melvevan.jintian.R;
import com.melvevan.main.MainActivity;
import com.melvevan.view.PopupView;

import java.util.ArrayList;
import java.util.List;

/**
 * 赞点赞消息展示处
 */
public class DZMessageActivity extends BaseActivity implements OnItemLongClickListener {

	@ViewInject(R.id.dz_back_iv)
	private ImageView iv;

	@ViewInject(R.id.lv_dianzan)
	private ListView lv;

	/**
	 * Row data for NoticeAdapter, which holds this same list, so removing from it and calling
	 * notifyDataSetChanged updates the list view.
	 */
	private List<DzEntity> friends = new ArrayList<DzEntity>();
	/**
	 * Filled only by the system path of getParseArray; NoticeAdapter never reads it.
	 */
	private List<NoticeEntity> friendSys = new ArrayList<NoticeEntity>();
	/** The stored entries behind the rows of friends, in the same order. */
	private List<Object> rows = new ArrayList<Object>();
	private NoticeAdapter adapter;
	/**
	 * Every entry of the last parsed store, praise or not. Deletion finds indexes here, so this
	 * must stay in the order of the stored array.
	 */
	private JSONArray array;

	/** 图片处理器 */
	private XUtilsImageLoaderForRound xLoader;
	private XUtilsImageLoader photoUtils;

	/** 与数据过滤的Key值 */
	String type = "praise";
	/**
	 * Set by noticeFriend or noticeSys just before strInit, which reads whichever store it points
	 * at.
	 */
	SharedPreferences sp = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dizan);
		ViewUtils.inject(this);
		buildQuitButton(iv);
		// Cleared on opening: the main screen resumes before this screen is destroyed.
		MainActivity.dZFlag = false;
		// Runs before the image loaders exist. If parsing fails or finds nothing it calls
		// finish(), yet onCreate still goes on to the lines below.
		noticeFriend();

		xLoader = new XUtilsImageLoaderForRound(this);
		photoUtils = new XUtilsImageLoader(this);

		// array is null when the parse failed. The adapter is set whenever the store had entries,
		// even if none of them were praise.
		if (array != null) {
			if (array.size()>0) {
				adapter = new NoticeAdapter(friends);
				lv.setAdapter(adapter);
			}
			lv.setOnItemLongClickListener(this);
		}
	}

	/**
	 * 收到赞，展示赞通知消息
	 */
	private void noticeFriend() {
		sp = getSharedPreferences("noticeSPZan", Context.MODE_PRIVATE);
		strInit();
		getParseArray(null, cleanJson, "");
	}

	/**
	 * 系统赞消息通知
	 */
	private void noticeSys() {
		sp = getSharedPreferences("noticeSYSPraise", Context.MODE_PRIVATE);
		strInit();
		getParseArray(cleanJson, null, "noticeSys");
	}

	String noticeJson;
	String unescapedJson;
	String noQuotePrefixJson;
	String cleanJson;

	/**
	 * When the stored value is the default "[]", cleanJson keeps its previous value, which is null
	 * on first use.
	 */
	private void strInit() {
		noticeJson = sp.getString("noticeString", "[]");
		if (!"[]".equals(noticeJson)) {
			// 去掉转义和多余的引号，还原json字符串
			unescapedJson = noticeJson.replace("\\", "").trim();
			// Each entry was stored as a quoted JSON string. Once the backslashes are gone, "{ and
			// }" become { and }, so ["{\"a\":1}"] turns into ["{"a":1}"] and then [{"a":1}]. Any
			// backslash inside a value is dropped as well.
			noQuotePrefixJson = unescapedJson.replace("\"{", "{");
			cleanJson = noQuotePrefixJson.replace("}\"", "}");

		}
	}

	/**
	 * 按kind解析系统通知或朋友的点赞通知
	 */
	private void getParseArray(String sysJson, String friendJson, String kind) {
		// Only the argument matching kind is parsed; the other may be null.
		try {
			if (kind.equals("noticeSys")) {// 解析数据----系统通知
				array = JSON.parseArray(sysJson);
				if (array != null && array.size() > 0) {
					for (int i = 0; i < array.size(); i++) {
						JSONObject obj = array.getJSONObject(i);
						// The system path keeps entries whose type is not "praise", while the
						// friend path below keeps only those that are, so one store can feed both
						// lists.
						if (!type.equals(obj.getString("type"))) {
							friendSys.add(new NoticeEntity(obj.getString("desc"), obj.getString("date")));
						}
					}
				} else {
					ToastUtils.centerToast(getApplicationContext(), "还没有系统通知！");
					clearSysNoticeData();
				}
			} else {// 解析数据----朋友通知
				array = JSON.parseArray(friendJson);
				if (array != null && array.size() > 0) {
					for (int i = 0; i < array.size(); i++) {
						JSONObject obj = array.getJSONObject(i);
						if (type.equals(obj.getString("type"))) {
							friends.add(new DzEntity(obj.getString("headImgUrl"), obj.getString("date"), obj.getString("contentImgUrl"),
									obj.getString("userName"), obj.getString("contentId"), obj.getString("userId"), obj.getString("toUserId")));
							// This is the same JSONObject instance that sits in array, so indexOf
							// in the delete handler can find its position.
							rows.add(obj);
						}
					}
				} else {
					// Reached when the parse is empty or null: the store is reset to "[]" and the
					// screen closes.
					ToastUtils.centerToast(getApplicationContext(), "还没有人给你点赞,,可以先去逛逛");
					clearNoticeData();
					finish();
				}
			}
		} catch (JSONException e) {
			// Either parse failure resets the praise store, even on the system path, and closes
			// the screen.
			Log.e("推送消息失败", "解析推送消息失败" + e);
			clearNoticeData();
			finish();
		} catch (NullPointerException npe) {
			Log.e("推送消息失败", "解析推送消息失败" + npe);
			clearNoticeData();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		xLoader = null;
		photoUtils = null;
		friends = null;
		array = null;
	}

	class ViewHolder {
		public TextView timeTv;
		public TextView usernameTv;
		public TextView contentTv;
		public ImageView coverIv;
		public RoundImageViewByXfermode photoIv;
	}

	/**
	 * 从SP中删除指定位置的点赞消息
	 * 
	 * @param index
	 */
	public void deleteNoticeData(int index) {
		// Reads the raw stored string again rather than using array. index must therefore count
		// positions in the stored array, non-praise entries included; an index outside it makes
		// remove throw.
		SharedPreferences sp = getSharedPreferences("noticeSPZan", Context.MODE_PRIVATE);

		String noticeJson = sp.getString("noticeString", "[]");
		JSONArray array = JSON.parseArray(noticeJson);
		array.remove(index);

		Editor editor = sp.edit();
		// 存入json串
		editor.putString("noticeString", array.toJSONString());
		// 提交
		editor.commit();
	}

	/** 删除所有的点赞消息 */
	public void clearNoticeData() {
		SharedPreferences sp = getSharedPreferences("noticeSPZan", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("noticeString", "[]");
		editor.commit();
	}

	/** 删除所有的系统通知消息 */
	public void clearSysNoticeData() {
		SharedPreferences sp = getSharedPreferences("noticeSYSPraise", Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		editor.putString("noticeString", "[]");
		editor.commit();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		// 初始化布局视图
		PopupView view2 = new PopupView(DZMessageActivity.this);

		// 创建PopupWindow对象
		final PopupWindow popupWindow = new PopupWindow(view2, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.transparent));
		// The popup is placed half the screen width, minus half of 100 dp, to the right of the
		// pressed row, and raised 110 dp from the row's lower edge.
		popupWindow.showAsDropDown(view, DisplayUtils.getScreenWidth(DZMessageActivity.this) / 2 - DisplayUtils.dip2px(DZMessageActivity.this, 100) / 2, -DisplayUtils.dip2px(DZMessageActivity.this, 110));
		// Example: stored entries [praise A, comment B, praise C] give friends [A, C]. Deleting
		// row 1 takes C out of rows, finds index 2 in array, then removes row 1 from friends and
		// index 2 from both array and the store.
		view2.setOnPopupClickListener(new PopupView.OnPopupClickListener() {

			@Override
			public void onPopupClickDelete(View v) {
				// position counts the praise rows; the store is indexed over every entry, so the
				// row's entry is looked up there before both drop it.
				int index = array.indexOf(rows.remove(position));
				friends.remove(position);
				array.remove(index);
				deleteNoticeData(index);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				popupWindow.dismiss();
			}
		});
		// Returning false leaves the long press unconsumed.
		return false;
	}

	class NoticeAdapter extends BaseAdapter {
		private List<DzEntity> friendsAdapter;

		public NoticeAdapter(List<DzEntity> f) {
			friendsAdapter = f;
		}

		public int getCount() {
			return friendsAdapter.size();
		}

		public Object getItem(int position) {
			return friendsAdapter.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({"ViewHolder", "InflateParams" })
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			// A recycled row already carries its ViewHolder as its tag, so the lookups by id run
			// only when a row is inflated.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(DZMessageActivity.this).inflate(R.layout.notice_lv_item_user, parent, false);
				viewHolder.photoIv = (RoundImageViewByXfermode) convertView.findViewById(R.id.iv_photo);
				viewHolder.usernameTv = (TextView) convertView.findViewById(R.id.tv_username);
				viewHolder.contentTv = (TextView) convertView.findViewById(R.id.tv_notice_content);
				viewHolder.timeTv = (TextView) convertView.findViewById(R.id.tv_notice_time);
				viewHolder.coverIv = (ImageView) convertView.findViewById(R.id.iv_cover);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final DzEntity de = friendsAdapter.get(position);
			// A NullPointerException while filling any row lands in the catch below, which wipes
			// all stored praise and closes the screen.
			try {
				viewHolder.timeTv.setText(TimeUtils.formatFromNow(de.getUserDate()));
				viewHolder.usernameTv.setText(de.getUserName());

				if (TextUtils.isEmpty(de.getUserImgUrl())) {
					viewHolder.photoIv.setImageResource(R.drawable.logo2);
				} else {
					xLoader.display(viewHolder.photoIv, de.getUserImgUrl());
				}
				photoUtils.display(viewHolder.coverIv, de.getImgCover());
				// 头像点击--->跳到相应的用户
				viewHolder.photoIv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The avatar opens the sender's home page through an intent action; a row
						// without a userId shows a toast instead.
						if (de.getUserId() != null && !"".equals(de.getUserId())) {
							Intent intent = new Intent("com.melvevan.me.UserHomeActivity");
							intent.putExtra("userId", de.getUserId());
							startActivity(intent);
						} else {
							ToastUtils.centerToast(getApplicationContext(), "关注的对象可能出现异常！");
						}
					}
				});
			} catch (NullPointerException npe) {
				clearNoticeData();
				finish();
			}
			return convertView;
		}
	}

}
