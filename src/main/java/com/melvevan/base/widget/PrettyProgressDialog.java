/*
 * A ProgressDialog subclass whose static factory only calls the constructor and adds no behaviour
 * of its own.
 */
package com.melvevan.base.widget;

import android.app.ProgressDialog;
import android.content.Context;

public class PrettyProgressDialog extends ProgressDialog {
	
	public PrettyProgressDialog(Context context) {
		super(context);
	}
	
	public static PrettyProgressDialog createDialog(Context context) {
		return new PrettyProgressDialog(context);
	}
}
