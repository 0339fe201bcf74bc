/*
 * Support fragment with show/close helpers for a progress dialog. Closing dismisses only the most
 * recently shown dialog, and does nothing if none has been shown.
 */
package com.melvevan.base;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
	private ProgressDialog dialog;

	protected final void showProgressDialog(String message) {
		this.dialog = new ProgressDialog(getActivity());
		this.dialog.setMax(100);
		this.dialog.setMessage(message);
		this.dialog.show();
	}

	protected final void closeProgressDialog() {
		if (BaseFragment.this.dialog != null)
			this.dialog.dismiss();
	}

	
}
