/*
 * Collects one free-text note for the calling screen in either a time or a meaning mode, chosen by
 * the "type" extra and defaulting to TYPE_MEAN. onCreate sets the hint and icon for the mode and,
 * in time mode, also passes the text field to DateTimePickDialogUtil2 for a date-time picker. The
 * add button returns the text under RESULT with result code 3 for time or 4 for meaning; cancel
 * and the back key finish without a result.
 */
package com.melvevan.record.tag;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.melvevan.base.BaseActivity;
import com.melvevan.base.DateTimePickDialogUtil2;
import com.melvevan.jintian.R;

public class AddNoteActivity extends BaseActivity {

	public static final String RESULT = "result";

	@ViewInject(R.id.locationtag_cancel_tv)
	private TextView cancel;

	@ViewInject(R.id.locationtag_add_iv)
	private ImageView add;

	@ViewInject(R.id.locationtag_content_et)
	private EditText content;

	@ViewInject(R.id.address)
	private ImageView address;

	public static final String KEY = "type";
	public static final int TYPE_TIME = 0x01;
	public static final int TYPE_MEAN = 0x02;
	public static final String HINT_TIME = "你的碎片发生的时间…";
	public static final String HINT_MEAN = "你想让碎片表达的含义…";
	public static final int ICON_TIME = R.drawable.clock;
	public static final int ICON_MEAN = R.drawable.mean;
	private int type = TYPE_MEAN;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getIntExtra(KEY, TYPE_MEAN);
		setContentView(R.layout.add_time_tag);
		ViewUtils.inject(this);
		if (type == TYPE_TIME) {
			content.setHint(HINT_TIME);
			address.setImageResource(ICON_TIME);
			DateTimePickDialogUtil2 fd1 = new DateTimePickDialogUtil2(this,
					"", "");
			fd1.dateTimePicKDialog(content);
		} else {
			content.setHint(HINT_MEAN);
			address.setImageResource(ICON_MEAN);
		}

		View.OnClickListener listener = new BackOnClickListener();
		cancel.setOnClickListener(listener);
		add.setOnClickListener(listener);

	}

	class BackOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			if (v.getId() == R.id.locationtag_add_iv) {
				// 添加一个标签，并退回数据给主界面
				if (TextUtils.equals("", content.getText().toString())
						|| TextUtils.equals(
								"",
								content.getText().toString()
										.replace(" ", ""))) {
					intent.putExtra(RESULT, "");
				} else {
					intent.putExtra(RESULT, content.getText().toString());
				}
				int resulrCode;
				// The result code tells the caller which kind of note came back: 3 for TYPE_TIME,
				// 4 for any other type.
				if (type == TYPE_TIME) {
					resulrCode = 3;
				} else {
					resulrCode = 4;
				}
				setResult(resulrCode, intent);

			}
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes through the cancel listener, so it finishes without calling setResult.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancel.performClick();
		}
		return super.onKeyDown(keyCode, event);
	}
}
