/*
 * Shows a bottom share dialog for one item and routes each platform tap to ShareUtils. showShare
 * inflates the layout, sizes the window, lets a tap on the root view cancel it, and attaches one
 * ShareListener to the four platform entries and the cancel button. The listener picks the share
 * call by item kind: items with de_id share an image URL, and items with content_id share id,
 * title, text and cover. After any tap, the dialog is cancelled.
 */
package com.melvevan.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.melvevan.base.ShareUtils;
import com.melvevan.jintian.R;

/**
 * 分享dialog
 *
 */
public class ShareDialogUtils {

	/**
	 * Set on every showShare call and read only within that call.
	 */
	private static Context context;

	public static void showShare(Context scontext, JSONObject item) {

		context = scontext;
		final View main = LayoutInflater.from(context).inflate(
				R.layout.piece_share, null);
		// The root gets MATCH_PARENT params, and its own click listener below cancels the dialog.
		main.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		final LinearLayout weixin = (LinearLayout) main
				.findViewById(R.id.share_weixing_layout);
		final LinearLayout pengyou = (LinearLayout) main
				.findViewById(R.id.share_pengyou_layout);
		final LinearLayout weibo = (LinearLayout) main
				.findViewById(R.id.share_weibo_layout);
		final LinearLayout kongjian = (LinearLayout) main
				.findViewById(R.id.share_kongjian_layout);

		final Button cancelBtn = (Button) main
				.findViewById(R.id.detail_share_canecl);

		final Dialog dialog = new Dialog(context, R.style.myDialog);

		dialog.setContentView(main);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams windowparams = window.getAttributes();
		window.setGravity(Gravity.BOTTOM);

		Rect rect = new Rect();
		View decorView = window.getDecorView();
		decorView.getWindowVisibleDisplayFrame(rect);

		//使布局自适应父容器
		windowparams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// MATCH_PARENT width with WRAP_CONTENT height and BOTTOM gravity make the dialog span the
		// full width at the bottom. These values take effect only once setAttributes writes them
		// back.
		windowparams.width = WindowManager.LayoutParams.MATCH_PARENT;

		//设置到窗口
		window.setAttributes(windowparams);

		//点击owner以外区域关闭当前窗口
		main.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (dialog != null)
					dialog.cancel();
			}
		});

		// One instance serves all five views and tells them apart by id.
		ShareListener shareListener = new ShareListener(item, dialog);
		weixin.setOnClickListener(shareListener);
		pengyou.setOnClickListener(shareListener);
		weibo.setOnClickListener(shareListener);
		kongjian.setOnClickListener(shareListener);
		cancelBtn.setOnClickListener(shareListener);

		dialog.show();

	}

	/**
	 * 分享监听
	 * 
	 */
	static class ShareListener implements View.OnClickListener {
		private JSONObject item;
		private Dialog dialog;

		public ShareListener(JSONObject item, Dialog dialog) {
			this.item = item;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {

			// The cancel button matches no case, so it goes straight to the cancel call after the
			// switch.
			switch (v.getId()) {
			//微信
			case R.id.share_weixing_layout:
				// de items are checked first, so an item holding both ids is shared as de. de
				// items send only the QR image URL, while content items send id, type 1, title,
				// text and cover URL.
				if (item.getString("de_id") != null) {
					ShareUtils.shareForWechatOnlyImg(item
							.getString("de_imgqrcode_url"));
				} else if (item.getString("content_id") != null) {
					ShareUtils.shareForWechat(item.getString("content_id"), 1,
							item.getString("cont_contenttitle"),
							item.getString("cont_content"),
							item.getString("cont_cover_url"));
				}
				break;
			//朋友圈
			case R.id.share_pengyou_layout:

				// Same de-versus-content split as WeChat, through the Moments variants.
				if (item.getString("de_id") != null) {
					ShareUtils.shareForMomentsOnlyImg(item
							.getString("de_imgqrcode_url"));
				} else if (item.getString("content_id") != null) {
					ShareUtils.shareForWechatMoments(
							item.getString("content_id"), 1,
							item.getString("cont_contenttitle"),
							item.getString("cont_content"),
							item.getString("cont_cover_url"));
				}
				break;
			//微博
			case R.id.share_weibo_layout:
				// Weibo gets an empty title for de items, with de_content as the text.
				if (item.getString("de_id") != null) {
					ShareUtils.shareForSina("", item.getString("de_content"),
							item.getString("de_imgqrcode_url"));
				} else if (item.getString("content_id") != null) {
					ShareUtils.shareForSina(
							item.getString("cont_contenttitle"),
							item.getString("cont_content"),
							item.getString("cont_cover_url"));
				}
				break;
			//空间
			case R.id.share_kongjian_layout:

				// QZone uses type 2 for de items and 1 for content. A de item without a QR image
				// URL falls back to de_img_url.
				if (item.getString("de_id") != null) {
					if (item.getString("de_imgqrcode_url") != null) {
						ShareUtils.shareForQZone(item.getString("de_id"), 2,
								"", item.getString("de_content"),
								item.getString("de_imgqrcode_url"));
					} else {
						ShareUtils.shareForQZone(item.getString("de_id"), 2,
								"", item.getString("de_content"),
								item.getString("de_img_url"));
					}

				} else if (item.getString("content_id") != null) {
					ShareUtils.shareForQZone(item.getString("content_id"), 1,
							item.getString("cont_contenttitle"),
							item.getString("cont_content"),
							item.getString("cont_cover_url"));
				}
				break;
			}

			//关闭界面
			if (dialog != null)
				dialog.cancel();
		}
	}
}
