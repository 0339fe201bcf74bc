/*
 * Routes clicks on the detail screen's comment and share buttons by comparing the clicked view
 * with the two stored layouts. A comment click posts a message with what 18 and obj 1 to the
 * caller's handler. A share click opens the share UI with the item's title, content and image url.
 */
package com.melvevan.today.ten.listener;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.melvevan.base.ShareUtils;
import com.melvevan.main.Storage;

public class TenDetailButtonListener implements View.OnClickListener {
	private LinearLayout pieceDetailBntComment;
	private Handler handler;
	private LinearLayout pieceDetailBntShare;
	private JSONObject jsonData;

	public TenDetailButtonListener(LinearLayout pieceDetailBntComment,
			LinearLayout pieceDetailBntShare, Handler handler,
			JSONObject jsonData) {

		this.pieceDetailBntComment = pieceDetailBntComment;
		this.pieceDetailBntShare = pieceDetailBntShare;
		this.handler = handler;
		this.jsonData = jsonData;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		// This is an identity comparison, so only the exact layout instances passed in match; any
		// other view does nothing.
		if (v == pieceDetailBntComment) {
			// 点击评论
			Message comment = handler.obtainMessage();
			comment.what = 18;
			comment.obj = 1;
			handler.sendMessage(comment);

		} else if (v == pieceDetailBntShare) {
			ShareUtils.showShare(Storage.mainActivity,
					jsonData.getString("de_contenttitle"), jsonData.getString("de_content"),
					 jsonData.getString("de_img_url"));
		}
	}
}
