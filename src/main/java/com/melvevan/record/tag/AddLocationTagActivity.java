/*
 * Lets the user pick or type a location label and hands it back to the calling screen. onCreate
 * seeds the suggestion list with a placeholder entry and creates SetLocation with MyCallBack. When
 * locations arrive, the callback appends them, shows the list, and only then installs the
 * item-click and text-change listeners; typing re-filters the same list through
 * updateListViewByInput. The add button returns the text under LOCATION with result code 2, cancel
 * and the back key finish without a result, and onDestroy stops the client held by SetLocation.
 */
package com.melvevan.record.tag;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.melvevan.base.BaseActivity;
import com.melvevan.jintian.R;

import java.util.ArrayList;
import java.util.List;

public class AddLocationTagActivity extends BaseActivity {
	@ViewInject(R.id.locationtag_cancel_tv)
	private TextView cancel;

	@ViewInject(R.id.locationtag_add_iv)
	private ImageView add;

	@ViewInject(R.id.locationtag_content_et)
	private EditText content;

	@ViewInject(R.id.locationtag_lv)
	private ListView lv;

	private LocationClient mLocationClient;
	private SetLocation mSetLocation;
	/**
	 * Shared by the callback and the filter; the placeholder added in onCreate stays at index 0,
	 * followed by each batch of delivered locations.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	private ArrayAdapter<String> adapter;
	public static final String LOCATION = "location";

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_location_tag);
		ViewUtils.inject(this);
		list.add("不显示位置");
		mSetLocation = new SetLocation(this.getApplicationContext(),
				new MyCallBack());

		View.OnClickListener listener = new BackOnClickListener();
		cancel.setOnClickListener(listener);
		add.setOnClickListener(listener);

	}

	/**
	 * Keeps only the entries that contain the current text as a substring, so empty text keeps
	 * them all; e.g. entries [placeholder, "North Gate", "South Gate"] with input "North" leave
	 * only "North Gate". When nothing matches, the list is hidden rather than shown empty.
	 */
	public void updateListViewByInput(List<String> location) {
		List<String> newList = new ArrayList<String>();
		if (content.getText().toString() != null) {
			for (int i = 0; i < location.size(); i++) {
				if (location.get(i).contains(content.getText().toString())) {
					newList.add(location.get(i));
				}
			}
			if (newList.size() == 0) {
				lv.setVisibility(View.INVISIBLE);
				return;
			} else {
				lv.setVisibility(View.VISIBLE);
				lv.setAdapter(new ArrayAdapter<String>(this,
						android.R.layout.simple_list_item_1, newList));
			}
		} else {
			lv.setVisibility(View.VISIBLE);
			lv.setAdapter(new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, location));
		}

	}

	class BackOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			if (v.getId() == R.id.locationtag_add_iv) {
				// A blank field, the placeholder entry itself, or text made only of spaces all
				// send an empty string, so choosing the placeholder means no location.
				if (TextUtils.equals("", content.getText().toString())
						|| TextUtils.equals("不显示位置", content.getText()
								.toString())
						|| TextUtils.equals(
								"",
								content.getText().toString()
										.replace(" ", ""))) {
					intent.putExtra(LOCATION, "");
				} else {
					intent.putExtra(LOCATION, content.getText().toString());
				}
				// Only the add button sets a result; cancel reaches finish() with none, so the
				// caller receives no data.
				setResult(2, intent);

			}
			finish();
		}

	}

	class MyCallBack implements SendLocation {
		@Override
		public void setLocation(List<String> location) {
			list.addAll(location);
			adapter = new ArrayAdapter<String>(AddLocationTagActivity.this,
					android.R.layout.simple_list_item_1, list);
			lv.setVisibility(View.VISIBLE);
			lv.setAdapter(adapter);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// the list may show a filtered adapter, so read the clicked item from it
					content.setText(lv.getAdapter().getItem(position).toString());
				}
			});

			// Attached only after locations arrive, so typing earlier does not filter; clicking an
			// item also fires this, narrowing the list to entries containing that item's text.
			content.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					updateListViewByInput(list);
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});
		}
	}

	class MyOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			content.setText(lv.getAdapter().getItem(position).toString());
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the cancel listener, which finishes without a result before the
		// default back handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancel.performClick();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The client belongs to SetLocation, and stop is skipped when it holds none.
		if (mSetLocation.mLocationClient != null) {
			mSetLocation.mLocationClient.stop();
		}
	}
}
