/*
 * Progress dialog that shows a custom layout with a percentage text view, which setPrecent updates
 * by posting to a Handler.
 */
package com.melvevan.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.melvevan.jintian.R;

/**
 * 显示进度百分比的进度对话框
 */
public class DefineProgressDialog extends ProgressDialog{

	/**
	 * The Handler is created with the dialog, so it is bound to the looper of the thread that
	 * constructs it, normally the UI thread.
	 */
	private Handler handler = new Handler();
	
	private TextView precentTv;
	
	public DefineProgressDialog(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.define_progress_msg);
		precentTv = (TextView) findViewById(R.id.tv_precent);
	}
	
	/**
	 * Posting lets background threads call this safely, but precentTv is assigned only in
	 * onCreate, so the dialog must have been created before the posted runnable runs.
	 */
	public void setPrecent(final String precent){
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				precentTv.setText(precent);
			}
		});
	}
}
