/*
 * Drives the "more" menu on the piece detail screen. A tap inflates a popup menu whose button
 * labels depend on dataType and the public flag. MoreAllButtonListener then dispatches share,
 * delete or collect, and report or the public toggle. Delete and report first show a full-screen
 * mask popup, then a dialog popup on top of it. After a successful delete or report, a Timer posts
 * to handlerMask, which removes the mask 2.1 s later. The constructor builds the mask, so it
 * exists before any menu action uses it.
 */
package com.melvevan.piece.listener;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvevan.base.ResultInterface;
import com.melvevan.base.ToastUtils;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;
import com.melvevan.piece.SelectPicPopupWindow;
import com.melvevan.piece.SharePopuWindow;
import com.melvevan.piece.entity.PieceDetailEntity;
import com.melvevan.today.details.utils.CangUtils;
import com.melvevan.today.details.utils.DeleteUtils;
import com.melvevan.today.details.utils.ReportUtils;

import java.util.Timer;
import java.util.TimerTask;

public class PieceDetailMoreButtonListener implements View.OnClickListener
{
	private Activity context;
	private SelectPicPopupWindow menuWindow;
	private ImageView more;
	private Button bnt;
	private int dataType, publice;
	private Handler handler;
	private PieceDetailEntity data;

	public PieceDetailMoreButtonListener(Activity context, SelectPicPopupWindow menuWindow, ImageView more, int dataType, int publice, Handler handler, PieceDetailEntity data)
	{
		this.context = context;
		this.menuWindow = menuWindow;
		this.more = more;
		this.dataType = dataType;
		this.publice = publice;
		this.handler = handler;
		this.data = data;

		// The mask is built once here, and every later delete or report shows and dismisses this
		// same instance.
		initMask();
	}

	@Override
	public void onClick(View v)
	{
		// The menu layout is inflated again on each tap, so the labels set below always apply to
		// fresh buttons. The menuWindow passed to the constructor is replaced.
		View view = LayoutInflater.from(context).inflate(R.layout.alert_style, null);
		Button btnDelet = (Button) view.findViewById(R.id.btn_delet);
		Button btnOpen = (Button) view.findViewById(R.id.btn_Open);
		// When dataType is 0x101, the first button keeps its layout text and the second reads "公开"
		// if publice is 0, otherwise "转为私密". For any other dataType they read "收藏" and "举报".
		if (dataType != 0x101)
		{
			btnDelet.setText("收藏");
			btnOpen.setText("举报");
		} else
		{
			if (publice == 0)
			{
				btnOpen.setText("公开");
			} else
			{
				btnOpen.setText("转为私密");
			}
		}
		menuWindow = new SelectPicPopupWindow(view, context, new MoreAllButtonListener(), more);
		menuWindow.showAtLocation(more, Gravity.BOTTOM, 0, 0);
	}

	private PopupWindow maskPopupWindow, deletePopupWindow, reportPopupWindow;
	private String reportString;
	private EditText reportEditText;

	public void initMask()
	{
		View v = LayoutInflater.from(context).inflate(R.layout.delete_mask, null);
		maskPopupWindow = new PopupWindow(v);
		maskPopupWindow.setWidth(LayoutParams.MATCH_PARENT);
		maskPopupWindow.setHeight(LayoutParams.MATCH_PARENT);
		maskPopupWindow.setFocusable(true);
		// A background drawable must be set for outside touches to dismiss a PopupWindow on older
		// Android versions.
		maskPopupWindow.setOutsideTouchable(true);
		// 设置窗体背景
		maskPopupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
	}

	public class MoreAllButtonListener implements View.OnClickListener
	{
		private SharePopuWindow shareWindow;

		@Override
		public void onClick(View v)
		{
			// The clicked button is kept in bnt. Branches compare its label, not just its id, so
			// one id acts differently depending on its text.
			bnt = (Button) v;
			// The menu always closes before the chosen action runs.
			menuWindow.dismiss();
			switch (v.getId())
			{
				case R.id.btn_share:
					popupwindowShow(LayoutInflater.from(context).inflate(R.layout.piece_share, null));
					break;
				case R.id.btn_delet:
					if (bnt.getText().equals("删除"))
					{
						// The mask is shown first so it lies beneath the delete dialog. The dialog
						// is rebuilt each time.
						maskPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
						initDeletePopupWindow();
						deletePopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
					} else if (bnt.getText().equals("收藏"))
					{
						CangUtils.addCang("content", data.content_id, data.user_id);
						if (bnt.getText().equals("已收藏"))
						{
						}
					}
					break;
				case R.id.btn_Open:
					if (bnt.getText().equals("举报"))
					{
						maskPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
						initReportPopupWindow();
						reportPopupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
					} else if (bnt.getText().equals("公开"))
					{
						// This toggles both the flag and the label. Example: publice 0 with label
						// "公开" becomes publice 1 with label "转为私密".
						publice = 1;
						bnt.setText("转为私密");
					} else if (bnt.getText().equals("转为私密"))
					{
						publice = 0;
						bnt.setText("公开");
					}
					// Message code 3, carrying the current publice, is sent after every btn_Open
					// branch, including report, where publice stays unchanged.
					Message msgpublic = handler.obtainMessage();
					msgpublic.what = 3;
					msgpublic.obj = publice;
					handler.sendMessage(msgpublic);
					break;
			}
		}

		public void popupwindowShow(View view)
		{
			shareWindow = new SharePopuWindow(view, context, more, Storage.mainActivity, data.cont_contenttitle, data.cont_content, data.cont_cover_url);
			shareWindow.showAtLocation(more, Gravity.BOTTOM, 0, 0);
		}

		private void initReportPopupWindow()
		{
			View v = LayoutInflater.from(context).inflate(R.layout.report_popupwindow, null);
			reportEditText = (EditText) v.findViewById(R.id.report_content_et);
			Button reportSure = (Button) v.findViewById(R.id.report_sure_btn);
			Button reportCancel = (Button) v.findViewById(R.id.report_cancel_btn);
			reportString = reportEditText.getText().toString();

			ReportBntListener reportListener = new ReportBntListener();
			reportSure.setOnClickListener(reportListener);
			reportCancel.setOnClickListener(reportListener);

			reportPopupWindow = new PopupWindow(v);
			// Both dialogs use fixed pixel sizes: 800x500 for report and 500x200 for delete.
			reportPopupWindow.setWidth(800);
			reportPopupWindow.setHeight(500);
			// A focusable popup is needed so the EditText can take keyboard input.
			reportPopupWindow.setFocusable(true);
			// 设置窗体背景
			reportPopupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
		}

		private void initDeletePopupWindow()
		{
			View v = LayoutInflater.from(context).inflate(R.layout.delete_popupwindow, null);
			TextView deleteCancel = (TextView) v.findViewById(R.id.delete_cancel_tv);
			TextView deleteSure = (TextView) v.findViewById(R.id.delete_sure_tv);

			DeleteOnClickListener listener = new DeleteOnClickListener();
			deleteCancel.setOnClickListener(listener);
			deleteSure.setOnClickListener(listener);

			deletePopupWindow = new PopupWindow(v);
			deletePopupWindow.setWidth(500);
			deletePopupWindow.setHeight(200);
			// 设置窗体背景
			deletePopupWindow.setBackgroundDrawable(new BitmapDrawable(context.getResources()));
		}

		class DeleteOnClickListener implements View.OnClickListener
		{

			@Override
			public void onClick(View v)
			{
				// Cancel closes both the dialog and the mask. Otherwise the mask would stay over
				// the screen.
				if (v.getId() == R.id.delete_cancel_tv)
				{
					deletePopupWindow.dismiss();
					maskPopupWindow.dismiss();
				} else if (v.getId() == R.id.delete_sure_tv)
				{
					// The result arrives through ResultInterface. On false, nothing is dismissed
					// and no toast is shown.
					DeleteUtils.addDelete("content", data.content_id, new ResultInterface(){

						@Override
						public void sendResult(boolean b)
						{
							if (b)
							{
								deletePopupWindow.dismiss();
								ToastUtils.centerToast(Storage.mainActivity, "已删除");
								// TimerTask runs on a background thread, so it posts to
								// handlerMask instead of touching the popup directly. Cancelling
								// the timer ends its thread after this single run.
								final Timer timer = new Timer();
								timer.schedule(new TimerTask(){

									@Override
									public void run()
									{
										handlerMask.sendEmptyMessage(0x01);
										timer.cancel();
									}

								}, 2100);
							}
						}

					});
				}
			}

		}

		class ReportBntListener implements View.OnClickListener
		{
			@Override
			public void onClick(View v)
			{
				if (v.getId() == R.id.report_cancel_btn)
				{
					reportPopupWindow.dismiss();
					maskPopupWindow.dismiss();
				} else if (v.getId() == R.id.report_sure_btn)
				{
					// 提交时读取用户输入的举报内容
					reportString = reportEditText.getText().toString();
					// Empty input shows a "请重新输入" toast and leaves the report dialog open for
					// another try.
					if (reportString == null || reportString.length() == 0)
					{
						ToastUtils.centerToast(Storage.mainActivity, "请重新输入");
					} else
					{
						// The report is sent without waiting for a result, and the dialog closes
						// right away.
						ReportUtils.addReport("content", data.content_id, reportString);
						reportPopupWindow.dismiss();
						ToastUtils.centerToast(Storage.mainActivity, "已举报");
						final Timer timer = new Timer();
						timer.schedule(new TimerTask(){

							@Override
							public void run()
							{
								handlerMask.sendEmptyMessage(0x01);
								timer.cancel();
							}

						}, 2100);
					}
				}
			}
		}
	}

	/**
	 * This Handler binds to the Looper of the thread that constructs the listener, so the mask is
	 * dismissed on that thread.
	 */
	private Handler handlerMask = new Handler(new Handler.Callback(){

		@Override
		public boolean handleMessage(Message msg)
		{
			if (msg.what == 0x01)
			{
				maskPopupWindow.dismiss();
			}
			// Returning false lets Handler.handleMessage run as well after this callback.
			return false;
		}
	});
}
