/*
 * Handles taps on the piece detail screen's bottom comment and share buttons. A comment tap posts
 * a message to the screen's Handler, and a share tap opens the share UI with the entry's title,
 * content and cover URL.
 */
package com.melvevan.piece.listener;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.melvevan.base.ShareUtils;
import com.melvevan.main.Storage;
import com.melvevan.piece.entity.PieceDetailEntity;

public class PieceDetailButtonListener implements View.OnClickListener
{
	// 底部按钮，评论，分享
	private LinearLayout pieceDetailBntComment, pieceDetailBntShare;
	// 是否匿名评论
	private boolean isPieceNikeName;
	private Handler handler;

	// 页面传来的，数据实体，一些判断的数据实体
	private PieceDetailEntity data;

	public PieceDetailButtonListener(LinearLayout pieceDetailBntComment, LinearLayout pieceDetailBntShare, Handler handler, PieceDetailEntity data, boolean isPieceNikeName)
	{
		this.pieceDetailBntComment = pieceDetailBntComment;
		this.pieceDetailBntShare = pieceDetailBntShare;
		this.handler = handler;
		this.data = data;
		this.isPieceNikeName = isPieceNikeName;
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public void onClick(View v)
	{
		// The clicked view is matched by identity against the two stored layouts, so a tap on any
		// other view does nothing.
		if (v == pieceDetailBntComment)
		{
			// The flag only picks the message code: 3 when it is false and 2 when it is true. The
			// obj is 1 either way.
			if (!isPieceNikeName)
			{
				Message commnet = handler.obtainMessage();
				commnet.what = 3;
				commnet.obj = 1;
				handler.sendMessage(commnet);
			} else
			{
				Message commnet = handler.obtainMessage();
				commnet.what = 2;
				commnet.obj = 1;
				handler.sendMessage(commnet);
			}

		} else if (v == pieceDetailBntShare)
		{
			// Storage.mainActivity is passed as the share context, not the clicked view's context.
			ShareUtils.showShare(Storage.mainActivity, data.cont_contenttitle, data.cont_content, data.cont_cover_url);
		}
	}
}
