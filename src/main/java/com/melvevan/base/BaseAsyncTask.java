/*
 * Runs one AsyncCallBack's doInAsync on a background thread. It can show a progress dialog before
 * the work, and dismisses it after the work finishes or is cancelled. The result passed on is
 * always null.
 */
package com.melvevan.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

public class BaseAsyncTask extends AsyncTask<AsyncCallBack, Integer, String> {
	private ProgressDialog dialog;
	private String dialogMessage;
	private Activity avtivity;
	private boolean showDialog;

	public BaseAsyncTask(Activity avtivity, boolean showDialog,
			String dialogMessage) {
		super();
		this.avtivity = avtivity;
		this.dialogMessage = dialogMessage;
		this.showDialog = showDialog;
	}
	

	@Override
	protected void onPreExecute() {
		// When showDialog is false, dialog stays null and the dismiss checks below skip it.
		if (showDialog) {
			dialog = new ProgressDialog(avtivity);
			dialog.setMax(100);
			dialog.setMessage(dialogMessage);
			dialog.show();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onCancelled() {
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onCancelled();
	}

	@Override
	protected String doInBackground(AsyncCallBack... params) {
		// Only the first callback is run, and a null one is skipped.
		if (params[0] != null) {
			params[0].doInAsync();
		}
		return null;
	}

}
