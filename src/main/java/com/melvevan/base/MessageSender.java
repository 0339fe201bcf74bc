package com.melvevan.base;

import android.content.Context;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

/**
 * 发送短信
 */
public class MessageSender {

	/**
	 * Messages go out through the phone's default SMS service, which needs no context.
	 */
	public MessageSender(Context context) {
	}

	/**
	 * Sends the text to the number; a text longer than one message goes out in parts.
	 */
	public void sendSMS(String phone, String message) {
		SmsManager manager = SmsManager.getDefault();
		if (SmsMessage.calculateLength(message, false)[0] > 1) {
			manager.sendMultipartTextMessage(phone, null, manager.divideMessage(message), null, null);
		} else {
			manager.sendTextMessage(phone, null, message, null, null);
		}
	}
}
