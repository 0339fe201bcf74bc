/*
 * Opens the period-pack cover preview screen for a clicked cover image, passing the URL list and
 * the index of the clicked image. The screen is started by intent action, so it works from any
 * Context that this listener is given.
 */
package com.melvevan.record.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.melvevan.jintian.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 周期成果包封面预览
 */
public class OnPackCoverClickListener implements View.OnClickListener{

	public static final String KEY_URLS = "urls";
	public static final String KEY_POSITION = "position";
	/**
	 * Index values sent as KEY_POSITION.
	 */
	private static final int FIRST_IMG = 0;
	private static final int SECOND_IMG = 1;
	private static final int THIRD_IMG = 3;
	int position;
	List<String> urls;
	Context context;
	
	public OnPackCoverClickListener(Context context,List<String> urls)
	{
		this.context = context;
		// Must be an ArrayList, because onClick casts it to one for putStringArrayListExtra.
		this.urls = urls;
	}
	@Override
	public void onClick(View v) 
	{
		//获取点击的位置
		switch (v.getId()) 
		{
		// Only this id sets position; clicks on other views resend the last value of the field,
		// which starts at 0.
		case R.id.piece_cover_img:
			position = FIRST_IMG;
			break;
		}
		Intent intent = new Intent("com.melvevan.record.RecordPeriodPackPreviewActivity");
		intent.putExtra(KEY_POSITION, position);
		intent.putStringArrayListExtra(KEY_URLS, (ArrayList<String>) urls);
		// Required when the context is not an Activity; startActivity from a plain Context
		// otherwise throws.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
}
