/*
 * Opens the full-screen image viewer when one of three cover images is tapped. Each tap builds a
 * fresh AlbumEntity from the page's image URL string and label string, and sets the starting
 * position from the tapped view. It then fetches labels through PieceService and opens the viewer
 * from the request callback. The album field is shared between onClick and that callback, so the
 * page opens with whatever labels were attached by then.
 */
package com.melvevan.piece.listener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.melvevan.base.TextUtils;
import com.melvevan.hot.entity.AlbumEntity;
import com.melvevan.hot.entity.PhotoEntity;
import com.melvevan.piece.entity.PackLabelEntity;
import com.melvevan.piece.service.PieceService;

public class PieceDetailImageButtonListener implements View.OnClickListener
{
	private ImageView pieceCoverImg, pieceCoverContLeft, pieceCoverContRight;
	// 页面的imgsstring，用于装载图片
	private String imgsString, imageslabel;
	private PieceService service;
	private Context content;
	private AlbumEntity album;

	public PieceDetailImageButtonListener(Context content, String imgsString, String imageslabel, ImageView pieceCoverImg, ImageView pieceCoverContLeft, ImageView pieceCoverContRight)
	{
		this.content = content;
		this.imgsString = imgsString;
		this.imageslabel = imageslabel;
		this.pieceCoverImg = pieceCoverImg;
		this.pieceCoverContLeft = pieceCoverContLeft;
		this.pieceCoverContRight = pieceCoverContRight;

		// One PieceService is created per listener and reused for every tap.
		service = new PieceService(content);
	}

	@Override
	public void onClick(View v)
	{
		// PhotoEntity only serves to turn the raw URL string into the url list via formatURLs.
		PhotoEntity photos = new PhotoEntity();
		photos.cont_images_url = imgsString;
		album = new AlbumEntity();
		album.imageslabel = imageslabel;
		album.urls = photos.formatURLs();
		// 点击对应的imageview跳到对应的图片，所以用position，没有用imgsString保存，imgsString保存的是url
		if (v == pieceCoverImg)
		{
			// The main cover and the left image both open at index 0, and the right image opens at
			// index 1. A tap on any other view leaves position unchanged.
			album.position = 0;
		} else if (v == pieceCoverContLeft)
		{
			album.position = 0;
		} else if (v == pieceCoverContRight)
		{
			album.position = 1;
		}
		// The request is asynchronous, so the viewer opens only once a callback fires.
		service.getLabels(TextUtils.formatResultUrl(imageslabel), new RequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> re)
			{
				try
				{
					JSONObject obj = JSON.parseObject(re.result);
					// Labels are attached only when the response code is 200. Any other code still
					// opens the page, just without the parsed labels.
					if (obj.getIntValue("code") == 200)
					{
						album.labels = JSON.parseArray(obj.getString("data"), PackLabelEntity.class);
					}
				} catch (JSONException e)
				{
					// A parse failure is logged and the page still opens below, so a bad response
					// never blocks navigation.
					e.printStackTrace();
				}
				openDetailPage();
			}

			@Override
			public void onFailure(HttpException arg0, String info)
			{
				openDetailPage();
			}

		});
	}

	private void openDetailPage()
	{
		// This is an implicit intent by action string, so the target activity must declare a
		// matching intent filter.
		Intent in = new Intent("com.melvevan.piece.ImageDetailActivity");
		Bundle bundle = new Bundle();
		// putSerializable requires AlbumEntity, with its urls and labels, to be Serializable.
		bundle.putSerializable("pack", album);
		in.putExtras(bundle);
		content.startActivity(in);
	}
}
