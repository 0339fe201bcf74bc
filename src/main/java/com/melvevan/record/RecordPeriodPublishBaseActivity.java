/*
 * Base for the period publishing screens: when any screen it starts returns 257, it also sets 257
 * and finishes, so one successful publish closes the whole chain.
 */
package com.melvevan.record;

import android.content.Intent;

import com.melvevan.base.BaseActivity;

public class RecordPeriodPublishBaseActivity extends BaseActivity {

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode== 257){
			setResult(257);
			finish();
		}
	}
}
