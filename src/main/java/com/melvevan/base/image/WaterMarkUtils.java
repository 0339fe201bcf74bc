/*
 * Copies a bitmap into a new ARGB_8888 bitmap and draws an optional watermark image in its
 * lower-left corner. The result is saved through DownloadUtils and not returned.
 */
package com.melvevan.base.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import com.melvevan.base.network.DownloadUtils;
import com.melvevan.main.Storage;

/**
 * 给图片左下角加水印
 * 
 */
public class WaterMarkUtils {
	public void watermarkBitmap(Bitmap src, Bitmap watermark) {

		// A null source returns without saving anything. A null watermark still saves an unmarked
		// copy.
		if (src == null) {
			return;
		}

		int w = src.getWidth();
		int h = src.getHeight();
		Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
		Canvas cv = new Canvas(newb);
		cv.setDrawFilter(new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG |
		Paint.FILTER_BITMAP_FLAG));
		cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src
		Paint paint = new Paint();
		// 加入图片
		if (watermark != null) {
			int wh = watermark.getHeight();
			// The watermark sits 10 px in from the left, with its bottom edge 10 px above the
			// image bottom. For example, h=600 and wh=50 give y=540.
			cv.drawBitmap(watermark, 10, h - wh - 10, paint);// 在src的左下角画入水印
		}
		cv.save(Canvas.ALL_SAVE_FLAG);// 保存
		cv.restore();// 恢复
		// 将生成的图片保存到本地

		DownloadUtils.saveBitmapToLoacal(Storage.mainActivity, newb, 1);
	}
}
