package com.melvevan.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {
	/**
	 * 图片回调方法
	 * @param imageView
	 * @param bitmap
	 */
	public void resultImgCall(ImageView imageView,Bitmap bitmap);
}
