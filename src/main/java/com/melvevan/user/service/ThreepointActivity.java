/*
 * Displays the alert_style1 layout as a plain activity and adds no behavior of its own.
 */
package com.melvevan.user.service;

import android.app.Activity;
import android.os.Bundle;

import com.melvevan.jintian.R;

public class ThreepointActivity extends Activity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_style1);
	}
}
