/*
 * Shows a swipeable full-screen preview of photo urls passed in the "urls" extra. It starts at the
 * "position" extra and updates a 1-based "current / total" label as ViewFlow reports switches.
 */
package com.melvevan.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvevan.base.BaseActivity;
import com.melvevan.jintian.R;
import com.melvevan.record.adapter.PackPhotoPreviewAdapter;

import java.util.List;

import org.taptwo.android.widget.ViewFlow;

public class RecordPeriodPackPreviewActivity extends BaseActivity implements
		ViewFlow.ViewSwitchListener {

	/**
	 * Used when no "position" extra is given, so the preview opens on the first photo.
	 */
	private static final int DEFAULT_POSITION = 0;
	private ViewFlow viewFlow;
	private TextView currentPosition;
	private TextView total;
	private View btnBack;
	private List<String> urls;
	private int position;
	private PackPhotoPreviewAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_period_pack_select_photo_preview);
		Intent intent = getIntent();
		urls = intent.getStringArrayListExtra("urls");
		position = intent.getIntExtra("position", DEFAULT_POSITION);
		adapter = new PackPhotoPreviewAdapter(getApplicationContext(), urls);
		initViews();
		bindFunctions();

	}

	private void initViews() {
		viewFlow = (ViewFlow) findViewById(R.id.record_period_pack_select_photo_preview_area);
		currentPosition = (TextView) findViewById(R.id.record_period_pack_select_photo_preview_current_position);
		total = (TextView) findViewById(R.id.record_period_pack_select_photo_preview_total);
		btnBack = findViewById(R.id.record_period_pack_select_photo_preview_back);
		total.setText(adapter.getCount()+"");
		// Shown 1-based: a start index of 0 displays "1". The total is the adapter's count.
		currentPosition.setText((position+1)+"");
	}

	private void bindFunctions() {
		buildQuitButton(btnBack);
		viewFlow.setOnViewSwitchListener(this);
		viewFlow.setAdapter(adapter);
		// The selection is applied after the adapter is attached, so it has pages to move to.
		viewFlow.setSelection(position);
	}

	@Override
	public void onSwitched(View view, int position) {
		currentPosition.setText((position+1)+"");
	}

}
