/*
 * Shows one guide page: the drawable id given to the constructor is set on the inflated layout's
 * ImageView.
 */
package com.melvevan.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melvevan.jintian.R;

@SuppressLint("ValidFragment")
public class FirstAppFragment extends Fragment {

	private int image;
	/**
	 * The no-argument constructor leaves image at 0, so a page created through it has no drawable
	 * id to show.
	 */
	public FirstAppFragment() {
		
	}
	public FirstAppFragment(int image) {
		this.image = image;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.first_app_item, null);
		ImageView img = (ImageView) v.findViewById(R.id.first_app_item_image);
		img.setImageResource(image);
		return v;
	}

	
}
