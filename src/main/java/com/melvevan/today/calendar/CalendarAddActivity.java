/*
 * Shows the add-today screen, reading the date string passed under KEY from the launching intent
 * and displaying it in a centered toast.
 */
package com.melvevan.today.calendar;

import android.os.Bundle;

import com.melvevan.base.BaseActivity;
import com.melvevan.base.ToastUtils;
import com.melvevan.jintian.R;

/**
 * 添加今日页面
 */
public class CalendarAddActivity extends BaseActivity{
	String date;
	public static String KEY = "date";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		date = getIntent().getStringExtra(KEY);
		this.setContentView(R.layout.calendar_add);
		
		ToastUtils.centerToast(this, "date:"+date);
	}
}
