package com.melvevan.main;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvevan.base.Update;
import com.melvevan.base.network.DownloadUtils;
import com.melvevan.base.network.NetWorkUtils;
import com.melvevan.base.network.OnResponseHandlerListener;
import com.melvevan.base.network.RequestStatus;
import com.melvevan.composite.CompositeFragment;
import com.melvevan.jintian.R;
import com.melvevan.me.MeMainFragment;
import com.melvevan.message.MessageFragment;
import com.melvevan.record.RecordMainActivity;
import com.melvevan.today.TodayMainFragment;
import com.melvevan.user.UserUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：热门、今天、拍照按钮、消息、我的
 */
public class MainActivity extends FragmentActivity {

	/** The assets, for the app's font; set when the main screen is created. */
	public static AssetManager getassets;
	/** True while a voice is playing in a list. */
	public static boolean isplayerBol = false;
	/** Unread system notice; NoticeSystemActivity clears it. */
	public static boolean noticeFlag = false;
	/** Unread praise notice; DZMessageActivity clears it. */
	public static boolean dZFlag = false;

	/** The fragments of the tabs hot, today, message and me; the camera button sits before message. */
	private static final Class<?>[] TABS = {CompositeFragment.class, TodayMainFragment.class, MessageFragment.class, MeMainFragment.class};

	private final View[] tabViews = new View[TABS.length];
	private int currentTab = -1;
	private View messageBadge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Storage.mainActivity = this;
		getassets = getAssets();

		ViewGroup bar = (ViewGroup) findViewById(android.R.id.tabs);
		addTab(bar, 0, R.layout.tab_item, R.drawable.icon_tab_hot, R.string.tab_hot_text);
		addTab(bar, 1, R.layout.tab_item, R.drawable.icon_tab_today, R.string.tab_today_text);
		addTab(bar, -1, R.layout.tab_item_camera, R.drawable.tab_photo, 0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, RecordMainActivity.class));
			}
		});
		messageBadge = addTab(bar, 2, R.layout.tab_item_message, R.drawable.icon_tab_message, R.string.tab_message_text)
				.findViewById(R.id.tab_item_notice);
		addTab(bar, 3, R.layout.tab_item, R.drawable.icon_tab_me, R.string.tab_me_text);
		setTab(0);

		Intent intent = getIntent();
		new Update(this, intent.getStringExtra("version"), intent.getStringExtra("updateUrl"));
		saveAdImage(intent.getStringExtra("adImagePath"));
	}

	private View addTab(ViewGroup bar, final int tab, int layout, int icon, int text) {
		View view = LayoutInflater.from(this).inflate(layout, bar, false);
		((ImageView) view.findViewById(R.id.tab_item_icon)).setImageResource(icon);
		if (text != 0) {
			((TextView) view.findViewById(R.id.tab_item_text)).setText(text);
		}
		if (tab >= 0) {
			tabViews[tab] = view;
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setTab(tab);
				}
			});
		}
		bar.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		return view;
	}

	/**
	 * Keeps the login reply's ad image among the app's own files, one file that each login's
	 * download replaces, where LoginAdActivity shows it at the next start.
	 */
	private void saveAdImage(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		File ad = new File(getFilesDir(), "ad_image");
		// a fresh download, not resumed onto the last login's image
		ad.delete();
		DownloadUtils.downloadImage(this, url, ad.getPath(), new OnResponseHandlerListener() {
			@Override
			public void onResponseResult(String result, RequestStatus status) {
				if (status == RequestStatus.SUCCESS) {
					getSharedPreferences("share", Context.MODE_PRIVATE).edit()
							.putString("AdImagePath", result).commit();
				}
			}
		});
	}

	/** As BaseActivity: leaving for the background marks the app inactive. */
	@Override
	protected void onStop() {
		super.onStop();
		List<ActivityManager.RunningAppProcessInfo> processes = ((ActivityManager) getSystemService(ACTIVITY_SERVICE)).getRunningAppProcesses();
		boolean foreground = false;
		for (ActivityManager.RunningAppProcessInfo p : processes == null ? new ArrayList<ActivityManager.RunningAppProcessInfo>() : processes) {
			foreground |= p.processName.equals(getPackageName()) && p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		}
		if (!foreground) {
			Storage.isActive = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// As BaseActivity: back from the background, the session is refreshed.
		if (!Storage.isActive && NetWorkUtils.isNetworkAvailable(this)) {
			Storage.isActive = true;
			UserUtils.resumeAutoLogin(this);
		}
		Storage.mainActivity = this;
		if (Storage.isChangeToHome) {
			Storage.isChangeToHome = false;
			setTab(0);
		}
		messageBadge.setVisibility(noticeFlag || dZFlag ? View.VISIBLE : View.GONE);
	}

	/**
	 * Opens a tab: 0 hot, 1 today, 2 message, 3 me.
	 */
	public void setTab(int tab) {
		if (tab == currentTab) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction t = fm.beginTransaction();
		for (int i = 0; i < TABS.length; i++) {
			Fragment f = fm.findFragmentByTag("tab" + i);
			if (i == tab && f == null) {
				t.add(R.id.realcontent, Fragment.instantiate(this, TABS[i].getName()), "tab" + i);
			} else if (i == tab) {
				t.show(f);
			} else if (f != null) {
				t.hide(f);
			}
			tabViews[i].setSelected(i == tab);
		}
		t.commitAllowingStateLoss();
		currentTab = tab;
	}
}
