package com.melvevan.main;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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

	/** The tab bar holds the camera button between today and message; it opens the camera, no tab. */
	private static final int CAMERA_TAB = 2;

	private FragmentTabHost tabHost;
	private View messageBadge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Storage.mainActivity = this;
		getassets = getAssets();

		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(), R.id.realcontent);
		addTab("hot", R.layout.tab_item, R.drawable.icon_tab_hot, R.string.tab_hot_text, CompositeFragment.class);
		addTab("today", R.layout.tab_item, R.drawable.icon_tab_today, R.string.tab_today_text, TodayMainFragment.class);
		View camera = addTab("camera", R.layout.tab_item_camera, R.drawable.tab_photo, 0, CompositeFragment.class);
		View message = addTab("message", R.layout.tab_item_message, R.drawable.icon_tab_message, R.string.tab_message_text, MessageFragment.class);
		addTab("me", R.layout.tab_item, R.drawable.icon_tab_me, R.string.tab_me_text, MeMainFragment.class);
		messageBadge = message.findViewById(R.id.tab_item_notice);
		camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, RecordMainActivity.class));
			}
		});

		Intent intent = getIntent();
		new Update(this, intent.getStringExtra("version"), intent.getStringExtra("updateUrl"));
		saveAdImage(intent.getStringExtra("adImagePath"));
	}

	private View addTab(String tag, int layout, int icon, int text, Class<?> fragment) {
		View view = LayoutInflater.from(this).inflate(layout, null);
		((ImageView) view.findViewById(R.id.tab_item_icon)).setImageResource(icon);
		if (text != 0) {
			((TextView) view.findViewById(R.id.tab_item_text)).setText(text);
		}
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(view), fragment, null);
		return view;
	}

	/**
	 * Keeps the login reply's ad image where LoginAdActivity shows it at the next start.
	 */
	private void saveAdImage(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		DownloadUtils.downloadImage(this, url, new OnResponseHandlerListener() {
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
		tabHost.setCurrentTab(tab < CAMERA_TAB ? tab : tab + 1);
	}
}
