/*
 * Shows the period's items in a list so one cover image can be picked, then hands the choice to
 * the cover edit screen. The PeriodEntity comes from the "period" extra and feeds the adapter. The
 * adapter reports selection changes through OnCoverSelectListener, whose callback writes "1" or
 * "0" into the counter and keeps the reported url. Finish proceeds only while the counter reads
 * "1"; it then builds the request params from the period and that url.
 */
package com.melvevan.record;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.melvevan.jintian.R;
import com.melvevan.record.adapter.CoverSelectPeriodAdapter;
import com.melvevan.record.entity.PeriodEntity;
import com.melvevan.record.entity.RecordPackPeriodRequestParams;
import com.melvevan.record.listener.OnCoverSelectListener;

public class RecordPeriodCoverSelectActivity extends
		RecordPeriodPublishBaseActivity implements View.OnClickListener {

	private View btnFinish;
	private TextView title;
	private View btnCancel;
	private ListView listview;
	CoverSelectPeriodAdapter adapter;
	PeriodEntity period;
	private TextView hasSelectedNum;
	/**
	 * Overwritten on every change report, including one with finish false, so it holds the last
	 * string the adapter reported.
	 */
	public String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_period_cover_select_layout);
		period=(PeriodEntity) getIntent().getExtras().getSerializable("period");
		initViews();
		bindFunction();
	}

	private void initViews() {
		title=(TextView) findViewById(R.id.record_actionbar_title);
		title.setText("封面选取");
		btnFinish=findViewById(R.id.record_cover_switch_finish);
		btnCancel=findViewById(R.id.record_actionbar_button_cancel);
		listview=(ListView) findViewById(R.id.record_cover_select_listview);
		hasSelectedNum=(TextView) findViewById(R.id.record_cover_switch_number_has_selected);
	}

	private void bindFunction() {
		btnFinish.setOnClickListener(this);
		buildQuitButton(btnCancel);
		OnCoverSelectListener listener=new OnCoverSelectListener();
		listener.setListener(new OnCoverSelectListener.OnselectedChangedListener() {
			
			@Override
			public void onChange(boolean finish,String s) {
				if(finish){
					hasSelectedNum.setText("1");
				}
				else{
					hasSelectedNum.setText("0");
				}
				url=s;
			}
		});
		adapter=new CoverSelectPeriodAdapter(getApplicationContext(), period.data,listener);
		listview.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// The counter text is the selection state: if the callback writes anything other than "1",
		// the finish button does nothing.
		if (btnFinish == v && "1".equals(hasSelectedNum.getText().toString())) {
			Intent intent = new Intent(
					"com.melvevan.record.RecordPeriodCoverEditActivity");
			Bundle bundle=new Bundle();
			RecordPackPeriodRequestParams params=new RecordPackPeriodRequestParams();
			params.content_id=period.getPeriodPackIds();
			// The url goes out twice: inside params for publishing, and as the "url" extra that
			// the edit screen loads into its image view.
			params.pack_cover_url=url;
			params.pack_maxtime=period.getMaxDate();
			params.pack_minitime=period.getMinDate();
			bundle.putSerializable("datas", params);
			intent.putExtra("url", url);
			intent.putExtras(bundle);
			// Request code 513; a 257 result from the edit screen finishes this screen too,
			// through the base class.
			startActivityForResult(intent, 513);
		}
	}

}
