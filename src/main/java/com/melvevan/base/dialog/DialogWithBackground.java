/*
 * A full-screen PopupWindow that dims its host Activity while it is shown. showPopuwindow sets the
 * Activity window alpha to 0.5 and shows the popup 50 ms later. Any dismissal triggers the
 * listener set in initPopupWindow, which restores alpha to 1 after 300 ms. The third constructor
 * argument is used as the animation style resource.
 */
package com.melvevan.base.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * popupwindow自己封装  长时间使用布局的弹出层
 */
@SuppressLint("ViewConstructor")
public class DialogWithBackground extends PopupWindow {
    private Activity context;
    private int animStyleRes; // 需要设定的style
    
    public DialogWithBackground(View conentView,Activity context, int not_fullscreen_popwindow) {
        super(conentView);
        this.context = context;
        this.animStyleRes = not_fullscreen_popwindow;
        
        // Clicks on the content view itself close the popup; child views that consume their own
        // clicks do not.
        conentView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        
        // Runs after the fields are assigned, because initPopupWindow reads both animStyleRes and
        // context.
        initPopupWindow();
    }
    
    
    public void showPopuwindow(final View stander , final int gravity) {
        backgroundAlpha(context, 0.5f);
        // The dimming is applied first and the popup appears 50 ms later, through a Handler on the
        // calling thread's looper.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                showAtLocation(stander, gravity, 0, 0);
            }
        }, 50);
    }
    
    /**
     * Changes the alpha of the whole Activity window, so 0.5 half-fades everything behind the
     * popup and 1 restores it.
     */
    public void backgroundAlpha(Activity context , float bgAlpha) {  
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();  
        
        lp.alpha = bgAlpha; //0.0-1.0  
        context.getWindow().setAttributes(lp); 
    }  
    
    private void initPopupWindow() {
        // 设置SelectPicPopupWindow弹出窗体的高  
        this.setHeight(WindowManager.LayoutParams.FILL_PARENT);
        // 设置SelectPicPopupWindow弹出窗体的宽  
        this.setWidth(WindowManager.LayoutParams.FILL_PARENT);
        
        // 设置SelectPicPopupWindow弹出窗体动画效果  
        this.setAnimationStyle(animStyleRes);
        
        // 设置SelectPicPopupWindow弹出窗体可点击  
        this.setOutsideTouchable(true);
        
        // 设置单击外面Dialog消失
        this.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
        // Every dismissal path passes through here, so the Activity's alpha is reset to 1 each
        // time, 300 ms after the popup closes.
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        backgroundAlpha(context, 1f);
                    }
                }, 300);
            }
        });
    }
}
