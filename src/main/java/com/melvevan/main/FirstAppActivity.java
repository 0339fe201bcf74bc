/*
 * Runs a first-launch guide of three pager pages: two image pages and a last page whose callback
 * closes this activity. Both page changes and the close request go through one Handler. Message 2
 * shows texts[arg1] as the caption. Message 1 finishes only if flag was set. initFrags must run
 * before the adapter is attached, because the adapter reads frags directly.
 */
package com.melvevan.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.melvevan.jintian.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：〈第一次启动应用〉<br>
 */
@SuppressLint("HandlerLeak")
public class FirstAppActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener {

	private ViewPager vp;
	private TextView text;
	private FirstPageAdapter adapter;

	/**
	 * imgs and texts are indexed by page position, so each must keep one entry per fragment in
	 * frags, three here.
	 */
	private int[] imgs = { R.drawable.first_app_1, R.drawable.first_app_2,
			R.drawable.first_app_3 };
	private String[] texts = { " ", " ", " " };
	private List<Fragment> frags = new ArrayList<Fragment>();
	private boolean flag = false;
	/**
	 * The Handler is created with the activity on the main thread, so caption updates and finish
	 * run on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (flag)
					finish();
			} else if (msg.what == 2) {
				text.setText(texts[msg.arg1]);
			}
		}
	};

	/**
	 * Order sets page order; only the third page gets the callback that ends the guide.
	 */
	public void initFrags() {
		frags.add(new FirstAppFragment(imgs[0]));
		frags.add(new FirstAppFragment(imgs[1]));
		frags.add(new FirstAppStartFragment(imgs[2],new FirstAppStartFragment.FirstCallBack() {
			@Override
			public void callBack(Boolean flags) {
				// Only true sets flag and posts message 1; false is ignored, so the guide stays
				// open.
				if(flags){
					flag = flags;
					handler.sendEmptyMessage(1);
				}
			}
		}));
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.first_app);
		initFrags();
		vp = (ViewPager) findViewById(R.id.first_app_vp);
		text = (TextView) findViewById(R.id.first_app_text);
		text.setText(texts[0]);
		adapter = new FirstPageAdapter(getSupportFragmentManager());
		vp.setAdapter(adapter);
		vp.setOnPageChangeListener(this);
	}

	class FirstPageAdapter extends FragmentPagerAdapter {

		public FirstPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// The pager asks for positions 0 to getCount()-1, so it always takes fragments from
			// the shared list and never creates new ones.
			return frags.get(position);
		}

		@Override
		public int getCount() {
			return frags.size();
		}

	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// The position travels in arg1; for example, selecting page 2 leads handleMessage to show
		// texts[2].
		Message m = handler.obtainMessage();
		m.what = 2;
		m.arg1 = position;
		handler.sendMessage(m);
	}

}
