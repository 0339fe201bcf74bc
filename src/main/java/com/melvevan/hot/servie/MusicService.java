/*
 * Runs a Service that creates one MusicPlayer when it is created and registers an ActionBroadcast
 * receiver for ActionBroadcast.ACTION. Binding is not offered, because onBind returns null. The
 * receiver's onReceive has an empty body, so the broadcast changes nothing.
 */
package com.melvevan.hot.servie;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

/**
 * 音乐播放Service
 */
public class MusicService extends Service {
	private MusicPlayer mp;
	private String currentStatus;
	public static final String ACTION = "com.melvevan.hot.servie.MusicService";
	private ActionBroadcast actionBroadcast;
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	public class ActionBroadcast extends BroadcastReceiver {
		public static final String ACTION = "com.melvevan.hot.servie.MusicService.ActionBroadcast";

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Log.i("onCreate", "音乐Service启动了");
		if (mp == null) {
			// With a null type, completion in MusicPlayer falls through to setRelease, which
			// receives the null handler.
			mp = MusicPlayer.getInstance(null,null);
		}
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ActionBroadcast.ACTION);
		actionBroadcast = new ActionBroadcast();
		registerReceiver(actionBroadcast, intentFilter);
	}

	
}
