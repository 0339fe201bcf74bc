/*
 * A ProgressDialog subclass that only passes the context to its parent.
 */
package com.melvevan.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 圈
 */
public class Circle extends ProgressDialog{

	public Circle(Context context) {
		super(context);
	}

	
}
