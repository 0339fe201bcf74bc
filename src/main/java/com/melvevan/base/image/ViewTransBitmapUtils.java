/*
 * Renders views into bitmaps. Some results are returned directly, and others are saved through
 * DownloadUtils, with the saved path returned. The methods either read the view's drawing cache or
 * draw the view onto a new ARGB_8888 canvas. That canvas is sized from arguments or from the sum
 * of child heights. Most methods catch OutOfMemoryError, print a message and return null.
 */
package com.melvevan.base.image;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

import com.melvevan.base.network.DownloadUtils;
import com.melvevan.main.Storage;

/**
 * 将布局转成图片
 *
 */
public class ViewTransBitmapUtils {

	/**  
	 * 将view转换成bitmap  
	 */    
	public static String convertViewToBitmap(View view){
		// Returns the saved file path, or null when no drawing cache can be built or on OutOfMemoryError.
		String path;
		try {
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();

			Bitmap getBitmap = view.getDrawingCache();
			// Without a cache bitmap, caching is switched off again before returning, so the view
			// is not left with caching enabled.
			if (getBitmap == null) {
				view.setDrawingCacheEnabled(false);
				return null;
			}
			// Order matters: the cache is read and the result built while caching is still
			// enabled, and only then is the cache disabled and destroyed.
			Bitmap bitmap = Bitmap.createBitmap(getBitmap);
			view.setDrawingCacheEnabled(false);
			view.destroyDrawingCache();
			path= DownloadUtils.saveBitmapToLoacal(Storage.mainActivity,bitmap,MyBitmapUtils                  //保存到本地
					.getNarrowSize(bitmap));
			
		} catch (OutOfMemoryError e) {
			System.out.println("ViewTransBitmapUtils:"+"内存溢出");
			path=null;
		}
        return path;
	}
	
	/**  
	 * 将view转换成bitmap  
	 */    
	public static Bitmap getViewBitmap(View view){
		Bitmap getBitmap = null;
		try {
			// Returns null when the view yields no drawing cache or when memory runs out.
			view.buildDrawingCache();
			if(view.getDrawingCache() != null ){
				getBitmap = Bitmap.createBitmap(view.getDrawingCache()); 

			}
		} catch (OutOfMemoryError e) {
			System.out.println("ViewTransBitmapUtils:"+"内存溢出");
		}
		return getBitmap;
	}
	/**
	 * 将view转换成bitmap 注意一定要传入view的宽和高
	 */
	public static Bitmap convertViewToBitmap(View view,int bitmapWidth, int bitmapHeight){
        Bitmap bitmap = null;
		try {
			bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The view draws at its own origin, so anything outside bitmapWidth by bitmapHeight is
            // clipped. The result then goes through ImageCompressionUtils.compressByScale with the
            // same size.
            view.draw(canvas);
            // 压缩图片
            bitmap=ImageCompressionUtils.compressByScale(bitmap, bitmapWidth, bitmapHeight);
		} catch (OutOfMemoryError e) {
			System.out.println("ViewTransBitmapUtils:"+"内存溢出");
			bitmap = null;
		}
        
        return bitmap;
    }
	/**  
	 * 将scrollview转换成bitmap  
	 */    
	public static String convertScrollViewToBitmap(ScrollView scrollView){
		String path;
		try {
			int h = 0;  
			for (int i = 0; i < scrollView.getChildCount(); i++) {  
				// Summing child heights captures the whole scrolled content rather than only the
				// visible part. The width is the ScrollView's own.
				h += scrollView.getChildAt(i).getHeight();  
				// Each child gets a white background so transparent areas come out white in the
				// saved image. The background stays white after the call.
				scrollView.getChildAt(i).setBackgroundResource(android.R.color.white);  
			}  
			Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h,  
					Bitmap.Config.ARGB_8888);  
			Canvas canvas = new Canvas(bitmap);  
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,  
					Paint.ANTI_ALIAS_FLAG |Paint.FILTER_BITMAP_FLAG));  
			scrollView.draw(canvas);  
			path= DownloadUtils.saveBitmapToLoacal(Storage.mainActivity,bitmap,//保存到本地
					MyBitmapUtils.getNarrowSize(bitmap)); 
			
		} catch (OutOfMemoryError e) {
			System.out.println("ViewTransBitmapUtils:"+"内存溢出");
			path=null;
		}
		return path;
	}
	
	/**
	 * 将布局转成图片
	 */
	public static Bitmap convertViewToBitmap(View view,int x,int y,int endx,int endy){
		// The size is end minus start, so an end at or before the start gives a zero or negative
		// size. createBitmap then throws IllegalArgumentException, which the Exception catch turns
		// into a null result.
		int width = endx-x;
		int height = endy-y ;
		Bitmap bitmap = null;
		try {
			// 创建对应大小的bitmap
			bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG |Paint.FILTER_BITMAP_FLAG));
			//根据[x,y]到[endx,endy]的坐标将view内的东西绘制在上面创建的canvas上面
			canvas.translate(-x, -y);
			view.draw(canvas);
			return bitmap;
		} catch (Exception e) {
			
		} catch (OutOfMemoryError e) {
			System.out.println("ViewTransBitmapUtils:"+"内存溢出");
		}
		return null;
	}
	
	public static Bitmap convertViewToBitmap(View view,Rect rect){  
		// The Rect's left and top are used as the start point, and its right and bottom as the end
		// point.
		return convertViewToBitmap(view, rect.left, rect.top, rect.right, rect.bottom);
	}  
       
    public static String convertListViewToBitmap(ListView listview){  
        // Only the child views currently attached to the list are summed, so rows outside the
        // laid-out range add no height and do not appear in the image.
        int h = 0;  
        for (int i = 0; i < listview.getChildCount(); i++) {  
            h += listview.getChildAt(i).getHeight();  
        }  
        Bitmap bitmap = Bitmap.createBitmap(listview.getWidth(), h,  
                        Bitmap.Config.ARGB_8888);  
        Canvas canvas = new Canvas(bitmap);  
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0,  
                Paint.ANTI_ALIAS_FLAG |Paint.FILTER_BITMAP_FLAG));  
        listview.draw(canvas);  
        return DownloadUtils.saveBitmapToLoacal(Storage.mainActivity,bitmap,//保存到本地
        		MyBitmapUtils.getNarrowSize(bitmap));
    }  
    
    
}
