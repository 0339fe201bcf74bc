/*
 * Shows a dialog with a date picker that starts at initDateTime, or at today. As the picker
 * changes, the chosen day is kept in dateTime, and the title follows it when no title was given.
 * The positive button copies dateTime into the EditText. onDateChanged can change the title only
 * after dateTimePicKDialog has stored the dialog.
 */
package com.melvevan.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.melvevan.jintian.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择对话框：picks a day and writes it, as "2015年03月07日", into a text field.
 */
public class DateTimePickDialogUtil2 implements DatePicker.OnDateChangedListener {
	/**
	 * The same pattern parses initDateTime and formats the picked day, so text this class writes
	 * can be passed back as initDateTime.
	 */
	private static final String FORMAT = "yyyy年MM月dd日";
	private Activity activity;
	/** 初始日期，FORMAT格式；为空时为今天 **/
	private String initDateTime;
	/** 对话框标题；为空时标题显示所选日期 **/
	private String title;
	private AlertDialog dialog;
	private String dateTime;

	public DateTimePickDialogUtil2(Activity activity, String initDateTime, String title) {
		this.activity = activity;
		this.initDateTime = initDateTime;
		this.title = title;
	}

	/**
	 * 弹出日期选择框；"设置" puts the chosen day into inputDate, "取消" leaves it as it is.
	 */
	public AlertDialog dateTimePicKDialog(final EditText inputDate) {
		View layout = activity.getLayoutInflater().inflate(R.layout.global_date_select_layout, null);
		DatePicker datePicker = (DatePicker) layout.findViewById(R.id.global_datepicker);
		Calendar calendar = Calendar.getInstance();
		if (!TextUtils.isEmpty(initDateTime)) {
			try {
				calendar.setTime(new SimpleDateFormat(FORMAT, Locale.CHINA).parse(initDateTime));
			} catch (ParseException e) {
				// Not a date of this format: start from today.
			}
		}
		// Calendar.MONTH and DatePicker months both count from zero, so no shift is needed.
		datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), this);
		// The day is formatted before the dialog is built, so an empty title can show it.
		dateTime = format(datePicker);
		dialog = new AlertDialog.Builder(activity)
				.setTitle(TextUtils.isEmpty(title) ? dateTime : title)
				.setView(layout)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// This holds the last day that onDateChanged stored.
						inputDate.setText(dateTime);
						inputDate.setSelection(inputDate.getText().length());
					}
				})
				.setNegativeButton("取消", null)
				.show();
		return dialog;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		dateTime = format(view);
		if (dialog != null && TextUtils.isEmpty(title)) {
			dialog.setTitle(dateTime);
		}
	}

	private String format(DatePicker datePicker) {
		Calendar calendar = Calendar.getInstance();
		// Calendar keeps the current time of day, which the pattern drops.
		calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
		return new SimpleDateFormat(FORMAT, Locale.CHINA).format(calendar.getTime());
	}
}
