/*
 * Custom Toast that shows the given text in the success_toast layout, centered on screen.
 */
package com.melvevan.piece;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvevan.jintian.R;

/**
 * 自定义Toast
 */
@SuppressLint("ViewConstructor")
public class SuccessToast extends Toast {

	public SuccessToast(Context context, String text) {
		super(context);
		View view = LayoutInflater.from(context).inflate( 
				R.layout.success_toast, null);
		// The layout was inflated with no parent, so its layout params are set here.
		view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.MATCH_PARENT));
		
		TextView tv = (TextView) view.findViewById(R.id.success_toast_tv);
		tv.setText(text);
		
		this.setView(view);
		this.setDuration(200);
		// Center gravity with zero offsets places the toast in the middle of the screen.
		this.setGravity(Gravity.CENTER, 0, 0);
	}
}
