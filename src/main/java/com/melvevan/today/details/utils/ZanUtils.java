/*
 * Attaches a click listener that sends a praise request through one shared AddZanService for the
 * logged-in user. There are two overloads. The first, on "200", marks the icon, posts a
 * ConcernBean with second and current set and asks the ZanAdapter to refresh. The second, on
 * "200", posts a ConcernBean with praise and hot set, writes the new state and count into the
 * caller's JSON item and increments the number shown in zanText. Both mark the icon on "404" and
 * toast on failure. Nothing is sent while Storage.user is null.
 */
package com.melvevan.today.details.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.ToastUtils;
import com.melvevan.bean.ConcernBean;
import com.melvevan.hot.adapter.ZanAdapter;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;
import com.melvevan.piece.service.AddZanService;

import de.greenrobot.event.EventBus;

public class ZanUtils {
	/**
	 * Package-private and shared by both overloads; built here or lazily on first call.
	 */
	static AddZanService addZanService;
	
	static {
		if (Storage.mainActivity != null) {
			addZanService = new AddZanService(Storage.mainActivity);
		}
	}
	/**
	 * 热门赞
	 * @param type
	 * @param parent
	 * @param zanIcon
	 * @param zanText
	 * @param content_id
	 * @param user_id
	 * @param adapter
	 */
	public static void addZan(final String type, View parent, final ImageView zanIcon, final TextView zanText,
			final String content_id, final String user_id, final ZanAdapter adapter, final boolean isHot) {
		if (addZanService == null) {
			addZanService = new AddZanService(Storage.mainActivity);
		}
		// No listener is attached when either view is missing; the other overload has no such
		// check.
		if (parent == null || zanIcon == null)
			return;
		// Setting the listener replaces any earlier one on parent, so binding the same view again
		// uses the newest arguments.
		parent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Storage.user != null) {
					addZanService.getAddZanMessage(type, content_id, Storage.user.getUser_id(), user_id, Storage.user.getSessionId(),
					new RequestCallBack<String>() {
						
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							JSONObject jObject = JSON.parseObject(responseInfo.result);
							if ("200".equals(jObject.getString("code"))) {
								//系统Toast提示
								ToastUtils.centerToast(Storage.mainActivity, "已赞");
								zanIcon.setImageResource(R.drawable.zan_select);
								
								// Any open LocalImageSelectedActivity finishes when this event is
								// posted.
								ConcernBean concernBean = new ConcernBean();
								concernBean.setSecond(true);
								concernBean.setCurrent(isHot);
								EventBus.getDefault().post(concernBean);
								// adapter may be null, in which case only the icon and the event
								// reflect the praise.
								if (adapter != null) {
									adapter.updateUserZan();
								}
							} else if ("404".equals(jObject.getString("code"))) {
								//系统Toast提示
								ToastUtils.centerToast(Storage.mainActivity, "您已赞过");
								// A "404" reply still marks the icon as praised, but no event is
								// posted and no count changes.
								zanIcon.setImageResource(R.drawable.zan_select);
							}
						}
						
						@Override
						public void onFailure(HttpException error, String msg) {
							//失败提示
							ToastUtils.normalToast(Storage.mainActivity, "抱歉，点赞失败");
						}
					});
				}
			}
		});
	}
	/**
	 * Unlike the first overload, parent must be non-null here.
	 */
	public static void addZan(final String type, View parent, final ImageView zanIcon, final TextView zanText,
			final String content_id, final String user_id, final JSONObject item, final boolean isHot) {
		if (addZanService == null) {
			addZanService = new AddZanService(Storage.mainActivity);
		}
		parent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (Storage.user != null) {
					addZanService.getAddZanMessage(type, content_id, Storage.user.getUser_id(), user_id, Storage.user.getSessionId(),
					new RequestCallBack<String>() {
						
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							System.out.println(responseInfo.result);
							JSONObject jObject = JSON.parseObject(responseInfo.result);
							if ("200".equals(jObject.getString("code"))) {
								//系统Toast提示
								ToastUtils.centerToast(Storage.mainActivity, "已赞");
								
								ConcernBean concernBean = new ConcernBean();
								concernBean.setPraise(true);
								concernBean.setHot(isHot);
								// Posted before the item and views are updated, so subscribers see
								// the event while the old count is still showing.
								EventBus.getDefault().post(concernBean);
								
								//设置赞的状态
								item.put("praisestate", "1");
								//设置赞数
								if (item.getString("de_praisenum") != null) {
									item.put("de_praisenum", item.getInteger("de_praisenum") + 1 + "");
								} else if (item.getString("cont_praisenum") != null) {
									item.put("cont_praisenum", item.getInteger("cont_praisenum") + 1 + "");
								}
								zanIcon.setImageResource(R.drawable.zan_select);
								// Counts up from the number on screen, for example "12" becomes
								// "13", so zanText must hold a plain integer.
								zanText.setText(Integer.parseInt(zanText.getText().toString()) + 1 + "");
							} else if ("404".equals(jObject.getString("code"))) {
								//系统Toast提示
								ToastUtils.centerToast(Storage.mainActivity, "您已赞过");
								zanIcon.setImageResource(R.drawable.zan_select);
							}
						}
						
						@Override
						public void onFailure(HttpException error, String msg) {
							//失败提示
							ToastUtils.normalToast(Storage.mainActivity, "抱歉，点赞失败");
						}
					});
				}
			}
		});
	}
}
