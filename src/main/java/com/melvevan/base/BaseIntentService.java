/*
 * IntentService base whose intent handler does nothing. It adds a helper that posts a notification
 * that clears itself when tapped.
 */
package com.melvevan.base;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

public class BaseIntentService extends IntentService {

	public BaseIntentService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

	}

	/**
	 * Posting again with the same notificationId replaces the earlier notification. The manager is
	 * returned so callers can update or cancel it.
	 */
	protected NotificationManager updateNotification(String ticker,
			String title, String content, int icon, int notificationId) {

		NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder nb = new NotificationCompat.Builder(this);
		nb.setTicker(ticker);
		nb.setContentTitle(title);
		nb.setContentText(content);
		nb.setSmallIcon(icon);

		Notification notification = nb.build();
		// 点击后自动清除通知
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		nm.notify(notificationId, notification);
		return nm;
	}

}
