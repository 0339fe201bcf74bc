/*
 * Lists music for the publish screen, with keyword search, pull-up paging and single selection.
 * The adapter hands back a MusicPlayer through DataSender, and it is kept so onDestroy can exit
 * it. Item clicks go to an OnMusicSelectListener whose callback sets the counter to "1" or "0" and
 * the canFinish flag. Finish returns the adapter's selected data under "datas" with result code
 * 514, the pair RecordPeriodPublishActivity expects for its request 769; without a selection a
 * toast is shown instead.
 */
package com.melvevan.record;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvevan.base.BaseActivity;
import com.melvevan.base.DataSender;
import com.melvevan.base.ToastUtils;
import com.melvevan.base.widget.refresh.SwipeRefreshLayout;
import com.melvevan.hot.servie.MusicPlayer;
import com.melvevan.jintian.R;
import com.melvevan.record.adapter.RecordMusicListAdapter;
import com.melvevan.record.listener.OnMusicSelectListener;

public class RecordPeriodMusicSelectActivity extends BaseActivity implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshLayout.OnLoadListener {

	RecordMusicListAdapter adapter;
	private SwipeRefreshLayout refreshLayout;
	/**
	 * Null until the adapter sends a player, which is why onDestroy checks before calling exit.
	 */
	MusicPlayer mp;
	private ListView musicLv;
	private EditText searchBox;
	private View btnSearch;
	private View btnCancel;
	/**
	 * False until the listener reports a finished selection; the finish branch reads only this
	 * flag, not the counter text.
	 */
	boolean canFinish;
	private View btnFinish;
	private TextView selectNums;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mp!=null){
			mp.exit();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_music_select_layout);
		adapter = new RecordMusicListAdapter(getApplicationContext(),
				new DataSender() {

					@Override
					public void send(Object data) {
						mp = (MusicPlayer) data;
					}
				});

		initViews();
		bindFunctions();
	}

	private void initViews() {
		musicLv = (ListView) findViewById(R.id.record_music_select_music_lv);
		btnCancel = findViewById(R.id.record_music_select_cancel);
		btnFinish = findViewById(R.id.record_music_select_finish);
		btnSearch = findViewById(R.id.record_music_select_btn_search);
		searchBox = (EditText) findViewById(R.id.record_music_select_search_box);
		selectNums = (TextView) findViewById(R.id.record_music_select_nums);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.record_music_select_music_sfl);
	}

	@SuppressLint("ResourceAsColor")
	private void bindFunctions() {
		buildQuitButton(btnCancel);
		btnFinish.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		musicLv.setAdapter(adapter);
		refreshLayout.setOnLoadListener(this);
		refreshLayout.setOnRefreshListener(this);
		// BOTH enables pull-down refresh and pull-up load; onRefresh only stops the indicator,
		// while onLoad asks for the next page.
		refreshLayout.setMode(SwipeRefreshLayout.Mode.BOTH);
		refreshLayout.setColor(android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_blue_light,
				android.R.color.holo_red_light);
		refreshLayout.setLoadNoFull(true);
		OnMusicSelectListener listener=new OnMusicSelectListener();
		listener.setListener(new OnMusicSelectListener.OnFinishSelectListener() {
			
			@Override
			public void onChange(boolean finish) {
				if(finish){
					selectNums.setText("1");
				}
				else{
					selectNums.setText("0");
				}
				canFinish=finish;
				
			}
		});
		musicLv.setOnItemClickListener(listener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.record_music_select_finish:
			if(canFinish){
				Intent intent=new Intent();
				// The publish screen casts this extra to MusicEntity, so getSelectedData must
				// return that type.
				intent.putExtra("datas", adapter.getSelectedData());
				setResult(514, intent);
				finish();
				
			}
			else{
				ToastUtils.centerToast(getApplicationContext(), "你还没有选择音乐哦");
			}
			break;
		case R.id.record_music_select_btn_search:
			// Blank or whitespace-only input is ignored; otherwise the trimmed text is searched,
			// e.g. " rain " searches "rain".
			if (!"".equals(searchBox.getText().toString().trim())) {
				adapter.search(searchBox.getText().toString().trim());
				System.out.println("重新搜索");
			}
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Nothing is reloaded; the indicator is only hidden.
		refreshLayout.setRefreshing(false);
	}

	@Override
	public void onLoad() {
		adapter.getNextPageData();
		// The loading indicator is cleared right after the adapter is asked for the next page;
		// this class does not wait on any result.
		refreshLayout.setLoading(false);
	}
}
