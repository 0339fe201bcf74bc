/*
 * Fills one row of the collection list from a JSON record and wires the row's delete control.
 * MeCollectionAdapter calls bindHolderView once for each newly inflated row, which caches the
 * child views in the holder and stores the holder as the view's tag. It then calls setData on
 * every bind. setData lazily creates three shared static helpers from Storage.mainActivity, so
 * that activity must be set before the first bind. A confirmed delete reports back through
 * DeleteInterf so the adapter can drop the row.
 */
package com.melvevan.me.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.TimeUtils;
import com.melvevan.base.ToastUtils;
import com.melvevan.base.image.XUtilsImageLoader;
import com.melvevan.base.image.XUtilsImageLoaderForRound;
import com.melvevan.base.network.ReturnCodeToast;
import com.melvevan.base.widget.RoundImageViewByXfermode;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;
import com.melvevan.piece.service.DeleteService;

public class CollectionAdapterUtils {
	/**
	 * Callback for a finished delete; setData calls it only with true, after the server answers
	 * with code 200.
	 */
	public static interface DeleteInterf{
		public void sendResult(boolean flag);
	}
	/**
	 * Shared by all rows and created on the first setData call, using whatever
	 * Storage.mainActivity held at that moment.
	 */
	public static XUtilsImageLoaderForRound loaderForRound;
	public static XUtilsImageLoader  loader;
	public static DeleteService deleteService;
	public static void bindHolderView(MeCollectionAdapter.CollectionViewHolder viewHolder, View convertView) {
		viewHolder.avatar = (RoundImageViewByXfermode) convertView
				.findViewById(R.id.me_collection_item_avatar);
		viewHolder.name = (TextView) convertView
				.findViewById(R.id.me_collection_item_name);
		viewHolder.time = (TextView) convertView
				.findViewById(R.id.me_collection_item_time);
		viewHolder.img = (ImageView) convertView
				.findViewById(R.id.me_collection_item_content_img);
		viewHolder.title = (TextView) convertView
				.findViewById(R.id.me_collection_item_content_title);
		viewHolder.when = (TextView) convertView
				.findViewById(R.id.me_collection_item_when);
		viewHolder.delete = (LinearLayout) convertView
				.findViewById(R.id.me_collection_item_delete);
		// Storing the holder as the tag lets getView recover it from a recycled row without
		// calling findViewById again.
		convertView.setTag(viewHolder);
	}
	public static void setData(MeCollectionAdapter.CollectionViewHolder viewHolder, final JSONObject data,final DeleteInterf deleteInterf) {
		if(loaderForRound == null)
			loaderForRound = new XUtilsImageLoaderForRound(Storage.mainActivity);
		if(loader == null)
			loader = new XUtilsImageLoader(Storage.mainActivity);
		if(deleteService == null)
			 deleteService = new DeleteService(Storage.mainActivity);
		
		// With no signed-in user nothing is written, so a recycled row keeps whatever the previous
		// record left in it.
		if (Storage.user != null) {
			// Rows owned by the current user show the locally held avatar and nickname instead of
			// the copies stored in the record.
			if (TextUtils.equals(Storage.user.getUser_id(),
					data.getString("user_id"))) {
				// The avatar tag holds the last URL drawn into this view; comparing against it
				// skips a reload when a recycled row shows the same image again.
				if (Storage.user.getUser_img_url() != null
						&& !Storage.user.getUser_img_url().equals(
								viewHolder.avatar.getTag())) {
					loaderForRound.display(viewHolder.avatar,
							Storage.user.getUser_img_url());
					viewHolder.avatar.setTag(Storage.user.getUser_img_url());
				}
				viewHolder.name.setText(Storage.user.getUser_nickname());
			} else {
				if (data.getString("user_img_url") != null
						&& !data.getString("user_img_url").equals(
								viewHolder.avatar.getTag())) {
					loaderForRound.display(viewHolder.avatar,
							data.getString("user_img_url"));
					viewHolder.avatar.setTag(data.getString("user_img_url"));
				}
				viewHolder.name.setText(data.getString("user_nickname"));
			}
			// The listener captures this row's data and is replaced on each rebind, so the dialog
			// targets the record currently shown.
			viewHolder.delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(Storage.mainActivity)
					.setTitle("删除收藏")
					.setMessage("确定要删除本条收藏吗？")
					.setNegativeButton("是",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									
									// The session id is read when the button is pressed, not when
									// the row was bound.
									deleteService.getDaleteMessage(
											"collection", data.getString("collection_id"), Storage.user.getSessionId(),new RequestCallBack<String>() {
												
												@Override
												public void onSuccess(
														ResponseInfo<String> responseInfo) {
													JSONObject jsonObject = JSON.parseObject(responseInfo.result);
													// Only code 200 counts as success; any other code is
													// shown through ReturnCodeToast and the row stays in
													// the list.
													if(jsonObject.getInteger("code")==200){
														deleteInterf.sendResult(true);
														ToastUtils.centerToast(Storage.mainActivity, "删除成功");
													}else{
														ReturnCodeToast.toast(Storage.mainActivity, jsonObject.getInteger("code"));
													}
												}
												
												@Override
												public void onFailure(HttpException error,
														String msg) {
													// A network-level failure only shows a toast; the
													// list is left unchanged.
													ToastUtils.centerToast(Storage.mainActivity, "删除失败");
												}
											});
								}
							})
					.setPositiveButton("否",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// 取消按钮事件
								}
							}).show();
				}
			});
			// A non-null cont_time marks a record that points at content with a cover and title;
			// otherwise the de_ fields are used.
			if(data.getString("cont_time") != null){
				viewHolder.time.setText(TimeUtils.formatPieceTime(data.getString("cont_time")));
				// Cleared so that a recycled row does not keep a date left by a de_ record.
				viewHolder.when.setText("");
				if(data.getString("cont_cover_url") != null && !data.getString("cont_cover_url").equals(viewHolder.img.getTag())){
					loader.display(
							viewHolder.img,
							data.getString("cont_cover_url"));
					viewHolder.img.setTag(data.getString("cont_cover_url"));
				}
				viewHolder.title.setText(data.getString("cont_contenttitle"));
			}else{
				// In this branch the image is reloaded on every bind with no tag check, and the
				// raw de_time string is also shown in the when field beside the formatted time.
				viewHolder.time.setText(TimeUtils.formatPieceTime(data.getString("de_time")));
				loader.display(
						viewHolder.img,
						data.getString("de_fst_img_url"));
				viewHolder.img.setTag(data.getString("de_fst_img_url"));
				viewHolder.title.setText(data.getString("de_content"));
				viewHolder.when.setText(data.getString("de_time"));
			}
		}
	}
	
}
