/*
 * Lets the user lay a title and the period's time range over the chosen cover image, then passes
 * the pack parameters on to the publish screen. onCreate reads the image url and the serialized
 * RecordPackPeriodRequestParams from the launching intent before initViews, which needs both: it
 * loads the image and formats pack_minitime/pack_maxtime into the time label. bindFunction wires
 * the two toggles, the finish button and a drag listener on the title/time area. On finish, the
 * title text and that area's position are written into params, and the publish screen is started
 * with request code 513; its 257 result is handled by the base class.
 */
package com.melvevan.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvevan.base.TimeUtils;
import com.melvevan.base.image.XUtilsImageLoader;
import com.melvevan.jintian.R;
import com.melvevan.record.entity.RecordPackPeriodRequestParams;
import com.melvevan.record.listener.OnViewDragListener;

public class RecordPeriodCoverEditActivity extends
		RecordPeriodPublishBaseActivity implements View.OnClickListener {

	private View btnAddTitle;
	private View btnAddTime;
	private View btnCancel;
	private ImageView cover;
	private View iconTitle;
	private View iconTime;
	XUtilsImageLoader loader;
	String imageUrl;
	RecordPackPeriodRequestParams params;
	private EditText titleEdit;
	private TextView titleShow;
	private TextView time;
	private View timeAndTitileArea;
	private View btnFinish;
	private View title;

	/**
	 * Both start true, so title and time are shown at first; each toggle click flips one flag, and
	 * onClick then reapplies visibility from the flags.
	 */
	private boolean addTime = true;
	private boolean addTitle = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_period_cover_edit);
		loader = new XUtilsImageLoader(getApplicationContext());
		imageUrl = getIntent().getStringExtra("url");
		// params must be present: initViews reads its time fields at once and the finish branch
		// writes into it.
		params = (RecordPackPeriodRequestParams) getIntent().getSerializableExtra("datas");
		initViews();
		bindFunction();
	}

	private void initViews() {
		cover = (ImageView) findViewById(R.id.record_period_cover_edit_img);
		iconTitle = findViewById(R.id.title_selected);
		iconTime = findViewById(R.id.time_selected);

		btnAddTitle = findViewById(R.id.record_period_cover_edit_add_title);
		btnAddTime = findViewById(R.id.record_period_cover_edit_add_time);
		btnCancel = findViewById(R.id.record_actionbar_button_cancel);
		titleEdit = (EditText) findViewById(R.id.record_cover_edit_title_edittext);
		titleShow = (TextView) findViewById(R.id.record_cover_edit_title_textview);
		title = findViewById(R.id.record_cover_edit_title);
		time = (TextView) findViewById(R.id.record_cover_edit_time);
		timeAndTitileArea=findViewById(R.id.record_cover_time_and_title_area);
		btnFinish=findViewById(R.id.record_period_cover_edit_finish);

		loader.display(cover, imageUrl);
		time.setText(TimeUtils.parsePeriodTime(params.pack_minitime, params.pack_maxtime));
	}

	private void bindFunction() {
		btnAddTime.setOnClickListener(this);
		btnAddTitle.setOnClickListener(this);
		buildQuitButton(btnCancel);
		// Touches on the title/time area go to this listener, which is handed the title edit box,
		// the title text view and the cover image.
		OnViewDragListener listener=new OnViewDragListener(getApplicationContext(),titleEdit,titleShow,cover);
		timeAndTitileArea.setOnTouchListener(listener);
		btnFinish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.record_period_cover_edit_finish:
			// If the title toggle is off, an empty title is sent. addTime changes only visibility
			// here and is never copied into params.
			params.pack_packgetitle=addTitle ? titleEdit.getText().toString() : "";
			// The area's left and top are pixel offsets within its parent, stored as strings, e.g.
			// left 40 becomes "40".
			params.pack_title_x=""+timeAndTitileArea.getLeft();
			params.pack_title_y=""+timeAndTitileArea.getTop();
			Bundle bundle=new Bundle();
			bundle.putSerializable("datas", params);
			Intent intent=new Intent("com.melvevan.record.RecordPeriodPublishActivity");
			intent.putExtras(bundle);
			startActivityForResult(intent, 513);
			break;
		case R.id.record_period_cover_edit_add_title:
			addTitle = addTitle ? false : true;
			break;
		case R.id.record_period_cover_edit_add_time:
			addTime = addTime ? false : true;
			break;
		}
		// Runs after every click, including finish, so the views always match the two flags.
		if (addTime) {
			time.setVisibility(View.VISIBLE);
			iconTime.setVisibility(View.VISIBLE);
		} else {
			time.setVisibility(View.GONE);
			iconTime.setVisibility(View.GONE);
		}
		if (addTitle) {
			title.setVisibility(View.VISIBLE);
			iconTitle.setVisibility(View.VISIBLE);
		} else {
			title.setVisibility(View.GONE);
			iconTitle.setVisibility(View.GONE);
		}
	}

	
}
