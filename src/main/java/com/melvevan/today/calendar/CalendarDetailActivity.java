/*
 * Shows the detail of one calendar entry: it reads the contentId extra from the launching intent,
 * injects the views, and places a ContentDetailFragment built with that id into the
 * today_calendar_detail_fragment container.
 */
package com.melvevan.today.calendar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.FrameLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.melvevan.base.FragmentUtils;
import com.melvevan.jintian.R;

/**
 * 日历详情页面
 */
public class CalendarDetailActivity extends FragmentActivity {

	@ViewInject(R.id.today_calendar_detail_fragment)
	private FrameLayout detailFragment;

	private Fragment fragment;
	private FragmentManager fragmentManager;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.today_calendar_detail);
		
		Intent intent=getIntent();
		// The launching intent must carry extras, because contentId is read from them and passed
		// straight to the fragment.
		Bundle extras = intent.getExtras();
		//内容id
		String contentId =extras.getString("contentId");
		
		ViewUtils.inject(this);
		fragmentManager = getSupportFragmentManager();
		fragment = new ContentDetailFragment(contentId);
		FragmentUtils.updateFragment(R.id.today_calendar_detail_fragment, fragmentManager, fragment);
	}
}
