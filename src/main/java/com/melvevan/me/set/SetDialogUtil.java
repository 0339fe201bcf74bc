/*
 * Builds a title-less dialog around the given view without showing it: centered, as wide as the
 * screen, as tall as its content, and animated with the pop_view_animation style; the caller must
 * call show().
 */
package com.melvevan.me.set;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;

import com.melvevan.jintian.R;

/**
 * 设置的显示Dialog的工具类
 *
 */
public class SetDialogUtil {
    public static Dialog creatDialog(Context context, View v){
        Dialog pop = new Dialog(context);
        // The no-title feature has to be requested before setContentView, or the framework throws.
        pop.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pop.setContentView(v);
        Window window = pop.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setWindowAnimations(R.style.pop_view_animation);
        return pop;
    }
}
