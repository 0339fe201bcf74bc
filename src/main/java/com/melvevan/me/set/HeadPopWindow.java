/*
 * A full-width popup that inflates head_pop_layout, or a layout passed in. init dims the host
 * activity's window to half alpha at construction, not at show time, and the dismiss listener
 * restores full alpha. A touch-up on the content above the head_lin view dismisses the popup.
 * showPopupWindow toggles it, showing it below an anchor view or dismissing it if it is already
 * open.
 */
package com.melvevan.me.set;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.melvevan.jintian.R;

public class HeadPopWindow extends PopupWindow{

	private Activity context;
	private View conentView;
	/**
	 * The two-argument constructor assigns this before calling init, so init inflates the layout
	 * that was passed in.
	 */
	private int layout=R.layout.head_pop_layout;
	
	public HeadPopWindow(Activity context) {
		this.context=context;
		init();
	}
	
	public HeadPopWindow(Activity context,int layout) {
		this.context=context;
		this.layout=layout;
		init();
	}
	
	public View getConentView() {
		return conentView;
	}

	public void setConentView(View conentView) {
		this.conentView = conentView;
	}
	
	@SuppressWarnings("deprecation")
	public void init(){
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(layout, null);
        
       
        // Dims the window at construction time, even before the popup is shown.
        backgroundAlpha(context,0.5f);  //0.0-1.0
        
        setContentView(conentView);
        // 设置弹出窗体的宽高
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
        setOutsideTouchable(true);
        this.update();
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.mystyle);
        // 解决触摸外侧区域不能关闭的问题
        conentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
			public boolean onTouch(View v, MotionEvent event) {   
                // head_lin's top and event.getY() are both relative to the content view, so y less
                // than the top means the touch landed above head_lin; any layout used here needs a
                // view with that id.
                int height = conentView.findViewById(R.id.head_lin).getTop();
                int y=(int) event.getY();
                if(event.getAction()==MotionEvent.ACTION_UP){
                    if(y<height){
                    	dismiss();
                    	backgroundAlpha(context,1f);
                    }
                }             
                // Returning true consumes every touch on the content, and only ACTION_UP can close
                // the popup.
                return true;     
            } 
        });
        // Restores full alpha however the popup is closed, including outside taps and the back
        // key.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
            	backgroundAlpha(context,1f);
            }
        });
	}
	
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			// The x offset is half the anchor's declared layout width, e.g. 200 gives 100, with
			// MATCH_PARENT (−1) giving 0; the y offset is 18.
			this.showAsDropDown(parent,parent.getLayoutParams().width/2,18);
		} else {
			this.dismiss();
		}
	}
	
	public void backgroundAlpha(Activity context, float bgAlpha)
	{
	    // Changes the alpha of the whole activity window, so 0.5f fades the entire screen behind
	    // the popup.
	    WindowManager.LayoutParams lp = context.getWindow().getAttributes();
	    lp.alpha = bgAlpha;
	    context.getWindow().setAttributes(lp);
	}
}
