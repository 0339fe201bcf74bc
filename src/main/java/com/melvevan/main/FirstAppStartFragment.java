/*
 * Shows the last guide page. A tap on its image opens the login screen, then reports true through
 * FirstCallBack so the host can close. When no callback was given, it finishes the host activity
 * directly. The layout's "open" image is hidden, so the page image is the only tap target.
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
import com.melvevan.user.LoginActivity;

/**
 * 描述：〈last page〉<br>
 */
@SuppressLint("ValidFragment")
public class FirstAppStartFragment extends Fragment{

	private int image;
	/**
	 * Stays null when the no-argument constructor is used, which is why the click handler checks
	 * it before calling.
	 */
	private FirstCallBack fBack;
	public FirstAppStartFragment() {
		
	}
	public FirstAppStartFragment(int image,FirstCallBack fBack) {
		this.image = image;
		this.fBack = fBack;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.first_app_item_start, null);
		ImageView img = (ImageView) v.findViewById(R.id.first_app_item_start_image);
		ImageView open = (ImageView)v.findViewById(R.id.first_app_item_start_open);
		open.setVisibility(View.GONE);
		img.setImageResource(image);
		img.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A LoginActivity object is built with new only to call show, which receives the
				// host activity as its context.
				LoginActivity loginActivity = new LoginActivity();
				loginActivity.show(getActivity());
				if (fBack != null) {
					fBack.callBack(true);
				} else {
					// A page the system restored has no callback: end the guide as the callback would.
					getActivity().finish();
				}
			}
		});
		return v;
	}
	
	/**
	 * Implemented by the host activity; the guide activity acts only when it receives true.
	 */
	public interface FirstCallBack{
		void callBack(Boolean flags);
	}
	
	
}
