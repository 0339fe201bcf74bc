/*
 * Draws a vertical index with a search icon at the top and the 27 entries A to Z and "#" below it.
 * onDraw splits the view height into letters.length + 2 equal slots, giving the icon the top two
 * slots and each entry one slot. dispatchTouchEvent maps a touch's y coordinate back to a slot
 * using the same singleHeight, so touch mapping depends on at least one draw having run. While the
 * finger is down the chosen letter is shown in the attached TextView and reported to the listener,
 * and release or cancel hides it.
 */
package com.melvevan.me.lianx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.melvevan.jintian.R;

public class SideBar extends View {
	
	/**
	 * Height of one slot: written by onDraw and read by dispatchTouchEvent, and 0 until the first
	 * draw.
	 */
	float singleHeight;
	private OnLetterSelectedListener onLetterSelectedListener;
	private String[] letters={"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z","#"};
	private TextView tv;
	
	public SideBar(Context context,AttributeSet attrs) {
		super(context,attrs);
	}
	
	public void setOnLetterSelectedListener(OnLetterSelectedListener onLetterSelectedListener){
		this.onLetterSelectedListener=onLetterSelectedListener;
	}
	
	public void setTv(TextView tv) {
		this.tv = tv;
	}



	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setTextSize(28f);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        //获取画布总的高度（控件可视部分的高度），并根据该高度计算出每个字母图像的高度（将控件总的高度分成SingleHeight份）
        singleHeight = getHeight() / (letters.length+2);
        
        Bitmap back = BitmapFactory.decodeResource(getResources(), R.drawable.search_btn);
		Rect src = new Rect(0,0,back.getWidth(),back.getHeight());
		float backX = (getWidth() - back.getWidth())/2;
		int w = getWidth() /2;
		// The icon is scaled to half the view width while keeping its aspect ratio, and starts a
		// quarter of the width in so that it is centred.
		int h = w*back.getHeight()/back.getWidth();
		int left = getWidth()/4;
		// Centres the icon within the top two slots, e.g. singleHeight 30 and h 40 give top (60 −
		// 40) / 2 = 10.
		int top = (int)(2 * singleHeight - h)/2;
		int right = left+w;
		int bottom = top + h;
		Rect dst = new Rect(left,top,right,bottom);
		canvas.drawBitmap(back, src,dst,paint);//搜索按钮的图标
        // 遍历每个字母的图像，循环27次
        for (int i = 0; i < letters.length; i++) {
            // textWidth,是文本的宽度
            float textWidth = paint.measureText(letters[i]);
            // x使文字水平居中
            float x = (getWidth() - textWidth) / 2;
            // 第i个字母占第i+2份，(i+3)*singleHeight是它的y坐标下边界，前两份留给搜索图标
            float y = (i + 3) * singleHeight;
            //在画布上，根据x,y开始画图，图像为letters[i]
            canvas.drawText(letters[i], x, y, paint);
        }
    }
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Subtracts the two icon slots, e.g. y 95 with singleHeight 30 gives 3 − 2 = 1, which is
		// "B"; a touch on the icon gives a negative pos.
		int pos = (int)(event.getY()/singleHeight) - 2;
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release or cancel, the overlay and background are reset only when a TextView was set.
			if(tv!=null){
				tv.setVisibility(View.INVISIBLE);
				SideBar.this.setBackground(null);
			}
			break;
		
		default:
			// Every in-range event other than up or cancel, including down and each move,
			// highlights the bar and notifies the listener, so the same letter can be reported
			// many times during one drag.
			if(pos>=0&&pos<letters.length){
				SideBar.this.setBackgroundColor(Color.parseColor("#EEAAAAAA"));
				tv.setVisibility(View.VISIBLE);
				tv.setText(letters[pos]);
				onLetterSelectedListener.onLetterSelected(letters[pos].charAt(0));
			}
			break;
		}
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}
}
