/*
 * Drives the "more" menu on an item's detail screen. A click on the more icon inflates a
 * two-button popup whose labels depend on dataType. The inner MoreAllButtonListener dispatches by
 * button id and, for the shared ids, by the button's current text. It opens the share,
 * delete-confirm or report popups, or sends the new public flag to the caller's handler. The
 * popups are kept in fields so the nested listeners can dismiss them.
 */
package com.melvevan.today.ten.listener;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvevan.base.ResultInterface;
import com.melvevan.base.ToastUtils;
import com.melvevan.base.dialog.DialogWithBackground;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;
import com.melvevan.piece.SelectPicPopupWindow;
import com.melvevan.piece.SharePopuWindow;
import com.melvevan.piece.SuccessToast;
import com.melvevan.today.details.utils.CangUtils;
import com.melvevan.today.details.utils.DeleteUtils;
import com.melvevan.today.details.utils.ReportUtils;

import java.util.Timer;
import java.util.TimerTask;

public class TenDetailMoreButtonListener implements View.OnClickListener {
	private Activity context;
	private ImageView more;
	private String reportString;
	private EditText reportEditText;
	private DialogWithBackground reportPopupWindow;
	private Button bnt;
	private DialogWithBackground deletePopupWindow;
	/**
	 * Selects the menu labels: 0 gives the public toggle and 1 gives collect and report. Any other
	 * value keeps the layout's own labels.
	 */
	private int dataType;
	/**
	 * 0 means private and 1 means public. The toggle changes this field in place, so the next
	 * popup shows the new label.
	 */
	private int publice;
	private Handler handler;
	private JSONObject jsonData;

	/**
	 * 点击更多按钮后的监听
	 * 
	 * @param context
	 * @param menuWindow
	 * @param more
	 */
	public TenDetailMoreButtonListener(Activity context,
			SelectPicPopupWindow menuWindow, ImageView more, int dataType,
			int publice, Handler handler, JSONObject jsonData) {
		this.context = context;
		this.more = more;
		this.dataType = dataType;
		this.publice = publice;
		this.handler = handler;
		this.jsonData = jsonData;
	}

	public void onClick(View v) {
		// 弹出窗
		View view = LayoutInflater.from(context).inflate(R.layout.alert_style,
				null);
		Button BtnDelet = (Button) view.findViewById(R.id.btn_delet);
		Button BtnOpen = (Button) view.findViewById(R.id.btn_Open);

		switch (dataType) {
		case 0:

			if (publice == 0) {
				BtnOpen.setText("公开");
			} else {
				BtnOpen.setText("转为私密");
			}
			break;
		case 1:

			BtnDelet.setText("收藏");
			BtnOpen.setText("举报");

			break;

		default:
			break;
		}
		// A new popup is built on every click and shown at the bottom of the window that holds the
		// more icon.
		new SelectPicPopupWindow(view, context, new MoreAllButtonListener(), more).showAtLocation(more, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 分享、删除、公开
	 * 
	 * 
	 */
	public class MoreAllButtonListener implements View.OnClickListener {

		private SharePopuWindow shareWindow;

		public void onClick(View v) {
			// The cast needs every view wired to this listener to be a Button. The clicked button
			// is kept so label changes act on it.
			bnt = (Button) v;

			switch (v.getId()) {

			case R.id.btn_share:
				popupwindowShow(LayoutInflater.from(context).inflate(
						R.layout.piece_share, null));
				break;
			case R.id.btn_delet:

				// This id serves both delete and collect, so the label set in onClick decides the
				// action. After collecting, the label becomes "已收藏", which matches neither branch,
				// so later clicks on it do nothing.
				if (bnt.getText().equals("删除")) {
					initDeletePopupWindow();

				} else if (bnt.getText().equals("收藏")) {
					CangUtils.addCang("de", jsonData.getString("de_id"),
							jsonData.getString("user_id"));
					bnt.setText("已收藏");

				}

				break;
			case R.id.btn_Open:
				// A "举报" label means report; any other label means the toggle. For example,
				// publice 0 becomes 1, the label switches to "转为私密", and message 19 carries 1 to
				// the handler. A value other than 0 or 1 is sent unchanged.
				if (bnt.getText().equals("举报")) {

					initReportPopupWindow();
				} else {
					if (publice == 0) {
						publice = 1;
						bnt.setText("转为私密");
					} else if (publice == 1) {
						publice = 0;
						bnt.setText("公开");
					}

					Message msgpublic = handler.obtainMessage();
					msgpublic.what = 19;
					msgpublic.obj = publice;
					handler.sendMessage(msgpublic);
				}
				break;

			default:
				break;
			}
		}

		public void popupwindowShow(View v) {

			shareWindow = new SharePopuWindow(v, context, more,
					Storage.mainActivity,
					jsonData.getString("de_contenttitle"), jsonData.getString("de_content"),
					jsonData.getString("de_img_url"));

			// 显示窗口
			shareWindow.showAtLocation(more, Gravity.BOTTOM, 0, 0);
		}

		/**
		 * 初始化举报弹框
		 */
		private void initReportPopupWindow() {
			View reportView = LayoutInflater.from(context).inflate(
					R.layout.report_popupwindow, null);
			reportEditText = ((EditText) reportView
					.findViewById(R.id.report_content_et));
			Button reportSure = (Button) reportView
					.findViewById(R.id.report_sure_btn);
			Button reportCancel = (Button) reportView
					.findViewById(R.id.report_cancel_btn);

			// This read happens as the popup is built, before the user types. The submit listener
			// reads the text again.
			reportString = reportEditText.getText().toString();

			ReportBntListener reportListener = new ReportBntListener();
			reportSure.setOnClickListener(reportListener);
			reportCancel.setOnClickListener(reportListener);

			reportPopupWindow = new DialogWithBackground(reportView, context,
					R.style.pop_view_animation);
			reportPopupWindow.setFocusable(true);
			reportPopupWindow.showPopuwindow(reportView, Gravity.CENTER);
		}

		/**
		 * 初始化删除弹框
		 */
		private void initDeletePopupWindow() {
			View deleteView = LayoutInflater.from(context).inflate(
					R.layout.delete_popupwindow, null);

			TextView deleteCancel = (TextView) deleteView
					.findViewById(R.id.delete_cancel_tv);
			TextView deleteSure = (TextView) deleteView
					.findViewById(R.id.delete_sure_tv);

			DeleteOnClickListener listener = new DeleteOnClickListener();
			deleteCancel.setOnClickListener(listener);
			deleteSure.setOnClickListener(listener);

			deletePopupWindow = new DialogWithBackground(deleteView, context,
					R.style.pop_view_animation);
			deletePopupWindow.showPopuwindow(deleteView, Gravity.CENTER);
		}

		class DeleteOnClickListener implements View.OnClickListener {

			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.delete_cancel_tv) {
					deletePopupWindow.dismiss();
				} else if (v.getId() == R.id.delete_sure_tv) {
					// Always deletes as type "de" by "de_id"; unlike DeleteDialogeUtils, no
					// "content_id" fallback exists here.
					DeleteUtils.addDelete("de", jsonData.getString("de_id"),
							new ResultInterface() {
								@Override
								public void sendResult(boolean flag) {
									if (flag) {
										deletePopupWindow.dismiss();
										new SuccessToast(context, "已删除")
												.show();

										// After a success the toast is left for 2100 ms before
										// message 20 is posted to handlerMask. The Timer runs its
										// task on its own thread and cancels itself after that
										// single run.
										final Timer timer = new Timer();
										TimerTask timerTask = new TimerTask() {

											@Override
											public void run() {
												handlerMask.sendEmptyMessage(20);
												timer.cancel();
											}
										};

										timer.schedule(timerTask, 2100);
									}

								}
							});

				}
			};
		}

	}

	/**
	 * 举报提交、取消按钮操作类
	 * 
	 * 
	 */
	public class ReportBntListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.report_cancel_btn) {
				reportPopupWindow.dismiss();
			} else if (v.getId() == R.id.report_sure_btn) {
				// The text is read again at submit time. An empty entry only shows a toast and
				// leaves the popup open for another try.
				reportString = reportEditText.getText().toString();
				if (reportString == null || reportString.length() == 0) {
					ToastUtils.centerToast(Storage.mainActivity, "请重新输入");
				} else {
					// The report is sent without a result callback, so the dismiss and the success
					// toast follow whatever the outcome.
					ReportUtils.addReport("de", jsonData.getString("de_id"),
							reportString);

					reportPopupWindow.dismiss();
					new SuccessToast(context, "已举报").show();

					// Uses the same one-shot 2100 ms timer as delete, but posts message 1.
					final Timer timer = new Timer();
					TimerTask timerTask = new TimerTask() {

						@Override
						public void run() {

							handlerMask.sendEmptyMessage(1);
							timer.cancel();
						}
					};
					timer.schedule(timerTask, 2100);
				}

			}
		}

	}

	/**
	 * Built during construction, so it uses the constructing thread's looper; messages posted from
	 * the timer threads are handled there. Every what value falls to default and returns false.
	 */
	private Handler handlerMask = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {

			default:
				break;
			}
			return false;
		}
	});
}
