/*
 * Opens the image viewer activity for a detail item's pictures. On each click the image string
 * becomes a url list through PhotoEntity.formatURLs. That list is wrapped in an AlbumEntity and
 * passed serialized under the "pack" key.
 */
package com.melvevan.today.ten.listener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.melvevan.hot.entity.AlbumEntity;
import com.melvevan.hot.entity.PhotoEntity;

public class TenDetailImageButtonListener implements View.OnClickListener {
	private String imgsString;
	private Context content;
	private ImageView ten_detail_img;

	public TenDetailImageButtonListener(Context content, String imgsString,ImageView ten_detail_img) {
		this.content = content;
		this.imgsString = imgsString;
		this.ten_detail_img=ten_detail_img;

	}

	@Override
	public void onClick(View v) {
		PhotoEntity photos = new PhotoEntity();
		photos.cont_images_url = imgsString;
		AlbumEntity album = new AlbumEntity();
		album.urls = photos.formatURLs();
		
		// Only the main image view sets position 0 explicitly; any other view leaves the
		// AlbumEntity default.
		if(v==ten_detail_img){
			album.position=0;
		}
		Intent in = new Intent("com.melvevan.piece.ImageDetailActivity");
		
		Bundle bundle = new Bundle();
		bundle.putSerializable("pack", album);
		in.putExtras(bundle);
		content.startActivity(in);
	}
}
