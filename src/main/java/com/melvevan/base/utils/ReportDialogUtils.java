/*
 * Shows a report dialog for one item and sends the entered text as a report. showReport stores the
 * context and the text field in static fields, and ReportBntListener reads those statics rather
 * than values of its own. Each call to showReport overwrites them with the newest dialog's values.
 */
package com.melvevan.base.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.melvevan.base.ToastUtils;
import com.melvevan.jintian.R;
import com.melvevan.today.details.utils.ReportUtils;

/**
 * 举报dialog
 *
 */
public class ReportDialogUtils {

	private static Context context;
	private static EditText reportEditText;

	public static void showReport(Context scontext, final JSONObject item) {

		context = scontext;
		View report = LayoutInflater.from(context).inflate(
				R.layout.report_popupwindow, null);
		reportEditText = (EditText) report.findViewById(R.id.report_content_et);
		final Button reportSure = (Button) report
				.findViewById(R.id.report_sure_btn);
		final Button reportCancel = (Button) report
				.findViewById(R.id.report_cancel_btn);

		final Dialog dialog = new Dialog(context, R.style.myDialog);

		dialog.setContentView(report);

		ReportBntListener reportListener = new ReportBntListener(item, dialog);

		reportSure.setOnClickListener(reportListener);
		reportCancel.setOnClickListener(reportListener);

		dialog.show();

	}

	/**
	 * One listener serves both buttons and tells them apart by view id.
	 */
	static class ReportBntListener implements View.OnClickListener {
		private JSONObject item;
		private Dialog dialog;

		public ReportBntListener(JSONObject item, Dialog dialog) {
			this.item = item;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.report_sure_btn:
				// Empty text shows a retry toast and keeps the dialog open; text made only of
				// spaces passes this check.
				if (TextUtils.equals("", reportEditText.getText()
						.toString())) {
					ToastUtils.centerToast((Activity) context, "请重新输入");
				} else {

					// 举报信息的逻辑处理
					if (item.getString("de_id") != null) {
						ReportUtils.addReport("de", item.getString("de_id"),
								reportEditText.getText()
										.toString());
					} else if (item.getString("content_id") != null) {
						ReportUtils.addReport("content", item.getString("content_id"),
								reportEditText.getText()
										.toString());

					}
					ToastUtils.centerToast(context, "已举报");
					
					//关闭界面
					if (dialog != null)
						dialog.dismiss();

				}

				break;

			// Cancel only dismisses the dialog; no report is sent.
			case R.id.report_cancel_btn:
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		}
	}
}
