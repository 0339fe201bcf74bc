/*
 * Bottom menu popup built on the given view, with delete, open and share buttons sent to the
 * caller's listener and a cancel button that dismisses it. Constructing it dims the activity
 * window to half alpha. The dismiss listener restores full alpha, and a tap above the content area
 * dismisses the popup. createMask can also cover the screen with a second full-size popup anchored
 * on a given view.
 */
package com.melvevan.piece;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import com.melvevan.jintian.R;

/**
 * 显示popupWindow
 */
@SuppressLint("ViewConstructor")
public class SelectPicPopupWindow extends PopupWindow {

	private Button btn_delet, btn_open, btn_cancel, btn_share;
	/**
	 * Assigned only by createMask.
	 */
	private PopupWindow mask;

	public SelectPicPopupWindow(View mMenuView, final Activity context,
			View.OnClickListener itemsOnClick, View v) {
		// The passed view becomes this popup's content, so the ids looked up below must exist in
		// its layout; a missing id leaves null and fails at setOnClickListener.
		super(mMenuView);
        btn_delet = (Button) mMenuView.findViewById(R.id.btn_delet);
        btn_open = (Button) mMenuView.findViewById(R.id.btn_Open);
        btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		btn_share = (Button) mMenuView.findViewById(R.id.btn_share);
		//取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //销毁弹出框
                dismiss();
            }
        });
		//设置按钮监听
        btn_delet.setOnClickListener(itemsOnClick);
        // The three action buttons share one listener, which must tell them apart by view id;
        // clicking them does not dismiss the popup here.
        btn_open.setOnClickListener(itemsOnClick);
        btn_share.setOnClickListener(itemsOnClick);
        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
		// 弹出popuwindow窗口背景透明效果
		backgroundAlpha(context, 0.5f);
		// 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.mystyle);
        
		// Treats an ACTION_UP above the top of R.id.lin, in the menu view's coordinates, as a tap
		// outside the menu. Returning true consumes every touch on the menu view.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
			public boolean onTouch(View v, MotionEvent event) {
                int height = mMenuView.findViewById(R.id.lin).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        // dismiss also fires the OnDismissListener, which restores alpha too, so
                        // full alpha is applied twice on this path.
                        dismiss();
                        //移除弹出框时同时设置背景色
                    	backgroundAlpha(context, 1f);
                    }
                }				
				return true;
			}
		});
		
		//销毁弹出框时改变透明度
		this.setOnDismissListener(new OnDismissListener(){
			@Override
			public void onDismiss() {
				// Restores full alpha however the popup is closed, including by cancel or focus
				// loss.
				backgroundAlpha(context, 1f);
				
			}
		});

	}//end 构造函数

    /** 设置弹出窗体背景透明 */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        // Changes the whole activity window's alpha, and setAttributes must be called for the
        // change to take effect.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().setAttributes(lp);
    }
    
    /**
     * Inflates mask_layout into a full-screen popup centered over the window of v; v supplies the
     * window token, so it must already be attached.
     */
    public void createMask(Activity context,View v){
    	LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popunwindow = inflater.inflate(
				R.layout.mask_layout, null);
    	mask = new PopupWindow(popunwindow);
    	mask.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mask.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		mask.showAtLocation(v,
				Gravity.CENTER, 0, 0);
    	
    }
}
