/*
 * Wires a follow button: a click on the given view asks ConcernUtils.addPublic to follow the
 * item's user, and only a successful result changes anything. On success it updates the two passed
 * views, marks the item and every list entry with the same user_id as followed, and posts a
 * ConcernBean on the EventBus. It then writes the list back to the cache slot chosen by cacheType.
 */
package com.melvevan.base.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvevan.base.ResultInterface;
import com.melvevan.bean.ConcernBean;
import com.melvevan.data.CacheDataUtils;
import com.melvevan.data.CacheEntity;
import com.melvevan.jintian.R;
import com.melvevan.today.details.utils.ConcernUtils;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 关注功能的抽取
 *
 */
public class AttentionUtils {

	/**
	 * @param allData
	 *            获取action中的私有数据，因为涉及到缓存，所以需要传递进来
	 * @param adapter
	 *            用于更新列表数据的adapter
	 * @param cacheType
	 *            当前数据要缓存在什么位置（根据CACHE_TYPE常量）
	 * @param isHot
	 *            是否为热门的标识
	 */
	public static void bindView(View piece_detail_concern,
			final ImageView user_attn_picture, final TextView user_attn_text,
			final JSONObject item, final JSONArray allData,
			final List<JSONObject> allDataList, final BaseAdapter adapter,
			final int cacheType, final boolean isHot) {
		piece_detail_concern.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only an item whose friends field is exactly the string "0" sends a request; "1"
				// or a missing field makes the click do nothing.
				if (TextUtils.equals("0", item.getString("friends"))) {
					ConcernUtils.addPublic(item.getString("user_id"),
							new ResultInterface() {

								@Override
								public void sendResult(boolean flag) {

									// A false flag leaves the views, the item, the lists and the
									// cache untouched.
									if (flag) {

										user_attn_picture
												.setImageResource(R.drawable.yiguanzhu);
										user_attn_text.setText("已关注");
										// Setting friends to "1" on the bound item makes the check
										// above skip later clicks on this view.
										item.put("friends", "1");
										ConcernBean bean = new ConcernBean();
										bean.setConcern(true);
										bean.setLixan(false);
										bean.setHot(isHot);
										// The bean carries concern true, lixan false and the
										// caller's isHot value, posted to the default EventBus.
										EventBus.getDefault().post(bean);
										// 更新列表中数据
										if (allData != null) {
											// Every entry whose user_id matches is updated, not
											// just the first. allData takes precedence, and
											// allDataList is scanned only when allData is null.
											for (int i = 0; i < allData.size(); i++) {
												if (TextUtils.equals(
														item.getString("user_id"),
														allData.getJSONObject(i)
																.getString(
																		"user_id"))) {
													allData.getJSONObject(i)
															.put("friends",
																	"1");
												}
											}
										} else if (allDataList != null) {
											for (JSONObject object : allDataList) {
												if (TextUtils
														.equals(item
																.getString("user_id"),
																object.getString("user_id"))) {
													object.put("friends", "1");
												}
											}
										}
										// 更新缓存中数据
										if (cacheType != -1) {
											// A cacheType of -1 means no caching. Otherwise the
											// whole list (allData if present, else allDataList) is
											// serialized with toString and saved over the entry,
											// so the cache keeps the new friends values. Nothing
											// is saved when no entry exists for that type.
											CacheEntity cacheEntity = CacheDataUtils
													.getCacheEntity(cacheType);
											if (cacheEntity != null) {
												cacheEntity.setData(allData != null ? allData
														.toString() : allDataList.toString());
												CacheDataUtils
														.savaCacheEntity(cacheEntity);
											}
										}

									}
								}
							});
				}
			}
		});
	}
}
