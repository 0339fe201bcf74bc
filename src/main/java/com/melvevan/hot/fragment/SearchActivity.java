/*
 * Hosts the search screen, where four label TextViews act as tabs over the find_frame container,
 * which starts out holding a UserFindFragment. Clicking any label greys all four, highlights the
 * clicked one and puts the fragment held in the fragment field into the frame again.
 */
package com.melvevan.hot.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.melvevan.jintian.R;

public class SearchActivity extends FragmentActivity {

	Fragment fragment;
	private View.OnClickListener listener;
	/**
	 * Slots hold the user, city, topic and time labels in that order; init fills all four before
	 * listeners are attached, and onClick loops over every slot.
	 */
	private TextView[] tvs = new TextView[4];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_activity);
		init();
	}

	private void init() {
		listener = new MyOnClickListener();
		fragment = new UserFindFragment();
		tvs[0]=(TextView) findViewById(R.id.find_user);
		tvs[1]=(TextView) findViewById(R.id.find_city);
		tvs[2]=(TextView) findViewById(R.id.find_topic);
		tvs[3]=(TextView) findViewById(R.id.find_time);
		for (int i = 0; i < tvs.length; i++) {
			tvs[i].setOnClickListener(listener);
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace( R.id.find_frame, fragment);
		ft.commit();
	}

	public void back(View v){
			finish();
	}
	
	class MyOnClickListener implements View.OnClickListener{

		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			TextView tv = (TextView) v;
			for (int i = 0; i < tvs.length; i++) {
				// Every label is reset first, so only the clicked one keeps the highlight drawable
				// and white text.
				tvs[i].setTextColor(Color.rgb(200, 200, 200));
				tvs[i].setBackground(null);
			}
			tv.setBackground(getResources().getDrawable(R.drawable.label_background));
			tv.setTextColor(Color.WHITE);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			// The frame is refilled with the one fragment made in init, whichever label was
			// clicked.
			ft.replace(R.id.find_frame, fragment);
			ft.commit();
		}
		
	}
	
}
