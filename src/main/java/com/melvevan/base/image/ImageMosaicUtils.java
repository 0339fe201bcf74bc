/*
 * Joins several bitmaps into one new ARGB_8888 bitmap, either side by side or stacked top to
 * bottom. Each method first works out the result size from all inputs, then draws them in argument
 * order onto a canvas over that result.
 */
package com.melvevan.base.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * 图片拼接工具类
 *
 */
public class ImageMosaicUtils {
	
	/**
	 * 横向拼接
	 * @param bitmaps  拼接的图片
	 */
	public static Bitmap ImagesMosaicByHorizon(Bitmap... bitmaps){ 
		// A null or empty argument list returns null instead of an empty bitmap.
		if(bitmaps !=null && bitmaps.length != 0){ 
			int width=0, height=0;
			//计算拼接后图片的宽度和高度
			for (int i = 0; i < bitmaps.length; i++) { 
				width+=bitmaps[i].getWidth(); //总图片宽度
				// Widths add up and the height is the tallest input. For example, 100x50 and 80x70
				// give 180x70, and the shorter image leaves transparent space below it.
				height=Math.max(height, bitmaps[i].getHeight()); //取某些图片中最高的像素值
			} 
			//创建一个新的bitmap对象
			Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); 
			Canvas canvas = new Canvas(result); 
			int tempWidth = 0; 
			for (int i = 0; i < bitmaps.length; i++) { 
				// Each image is drawn at the running x offset, so in the example above the 80x70
				// image starts at x=100.
				canvas.drawBitmap(bitmaps[i], tempWidth, 0,null); 
				tempWidth += bitmaps[i].getWidth(); 
			} 
			return result; 
		} 
		return null; 
	}

	/**
	 * 竖向拼接
	 * @param bitmaps  带拼接的图片
	 */
	public static Bitmap ImagesMosaicByVertical(Bitmap... bitmaps){ 
		if(bitmaps !=null && bitmaps.length != 0){ 
			int width=0, height=0;
			//计算拼接后图片的宽度和高度
			for (int i = 0; i < bitmaps.length; i++) { 
				// Heights add up and the width is the widest input. For example, 100x50 over 80x70
				// gives 100x120, with the second image drawn at y=50.
				height+=bitmaps[i].getHeight();
				width= Math.max(width, bitmaps[i].getWidth()); 
			} 
			//创建一个新的bitmap对象
			Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); 
			Canvas canvas = new Canvas(result); 
			int tempHeight = 0; 
			for (int i = 0; i < bitmaps.length; i++) { 
				canvas.drawBitmap(bitmaps[i], 0 ,tempHeight ,null); 
				tempHeight += bitmaps[i].getHeight(); 
			}
			return result; 
		} 
		return null; 
	}
}
