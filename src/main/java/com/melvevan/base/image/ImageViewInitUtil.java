/*
 * Sizes an ImageView to a fixed width and a height that keeps the aspect ratio of an image file,
 * reading only the file's bounds. The width comes from WindowsUtils for Storage.mainActivity. Both
 * two-argument forms subtract 10 from it, and the three-argument form does not. Both initImageView
 * forms cap the height and switch to CENTER_CROP, while initImageViewNoCheck leaves the height
 * uncapped. On OutOfMemoryError each method falls back to the transparent drawable at height 200.
 */
package com.melvevan.base.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvevan.base.deal.DealUtils;
import com.melvevan.base.trans.WindowsUtils;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;

/**
 * 当照片大小是手机屏幕宽度的时候使用
 *
 */
public class ImageViewInitUtil {
	
	//按图片宽高比例初始化ImageView的宽高

	public static void initImageView(ImageView imageView,String thumbnailPath){
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// With inJustDecodeBounds set, only outWidth and outHeight are filled in and no pixel
			// data is decoded.
			options.inJustDecodeBounds = true;
			Bitmap bmp = BitmapFactory.decodeFile(thumbnailPath,options);
			int width = WindowsUtils.getWindowsSize(Storage.mainActivity, WindowsUtils.WIDTH) -10;
			ViewGroup.LayoutParams para = imageView.getLayoutParams();
			if(options.outWidth!=0){
				// Multiplying before dividing keeps integer precision: width 1070 and a 4000x3000
				// file give 1070*3000/4000 = 802. When outWidth is 0, the height already in the
				// layout params is kept.
				para.height = width * options.outHeight/options.outWidth;
			}
			// Heights above the value DealUtils returns are cut to 100 below it. CENTER_CROP then
			// fills the shorter view by cropping the image instead of shrinking it.
			if (para.height > DealUtils.getEachLargeHight(Storage.mainActivity, 1)) {
				para.height = DealUtils.getEachLargeHight(Storage.mainActivity, 1)-100;
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			para.width = width;
			imageView.setLayoutParams(para);
			imageView.setImageBitmap(bmp);
		} catch (OutOfMemoryError e) {
			// The fallback gives the view a fixed 200-high transparent placeholder at the same
			// width the normal path would use.
			imageView.setImageResource(R.drawable.transparent);
			ViewGroup.LayoutParams para = imageView.getLayoutParams();
			para.height = 200;
			para.width = WindowsUtils.getWindowsSize(Storage.mainActivity, WindowsUtils.WIDTH) -10;
			imageView.setLayoutParams(para);
		}
	}

	public static void initImageViewNoCheck(ImageView imageView,String thumbnailPath){
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			Bitmap bmp = BitmapFactory.decodeFile(thumbnailPath,options);
			int width = WindowsUtils.getWindowsSize(Storage.mainActivity, WindowsUtils.WIDTH) -10;
			ViewGroup.LayoutParams para = imageView.getLayoutParams();
			if(options.outWidth!=0){
				// No cap is applied here, so a tall image yields a view as tall as the ratio
				// demands.
				para.height = width * options.outHeight/options.outWidth;
			}
			para.width = width;
			imageView.setLayoutParams(para);
			imageView.setImageBitmap(bmp);
		} catch (OutOfMemoryError e) {
			imageView.setImageResource(R.drawable.transparent);
			ViewGroup.LayoutParams para = imageView.getLayoutParams();
			para.height = 200;
			para.width = WindowsUtils.getWindowsSize(Storage.mainActivity, WindowsUtils.WIDTH) -10;
			imageView.setLayoutParams(para);
		}
	}

	public static void initImageView(ImageView imageView,String thumbnailPath,int largHight){
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			Bitmap bmp = BitmapFactory.decodeFile(thumbnailPath,options);
			int width = WindowsUtils.getWindowsSize(Storage.mainActivity, WindowsUtils.WIDTH);
			ViewGroup.LayoutParams para = imageView.getLayoutParams();
			if(options.outWidth!=0){
				para.height = width * options.outHeight/options.outWidth;
			}
			// Here the cap is the caller's largHight itself, with no 100 margin, and the width has
			// no 10 subtracted.
			if (para.height > largHight) {
				para.height = largHight;
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			para.width = width;
			imageView.setLayoutParams(para);
			imageView.setImageBitmap(bmp);
		} catch (OutOfMemoryError e) {
			imageView.setImageResource(R.drawable.transparent);
			ViewGroup.LayoutParams para = imageView.getLayoutParams();
			para.height = 200;
			para.width = WindowsUtils.getWindowsSize(Storage.mainActivity, WindowsUtils.WIDTH);
			imageView.setLayoutParams(para);
		}
	}
}
