/*
 * Stand-in for SMSSDK's cn.smssdk.SMSSDK, written for this app from its callers. No SMS is sent:
 * getVerificationCode writes the 4-digit code it would send to the log (tag "SMSSDK") and keeps it
 * for that phone number; submitVerificationCode checks a code against it. Results reach the
 * registered EventHandlers on a background thread, as the SDK's do.
 */
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class SMSSDK {
	public static final int RESULT_ERROR = 0;
	public static final int RESULT_COMPLETE = -1;
	public static final int EVENT_GET_VERIFICATION_CODE = 2;
	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;

	private static final String TAG = "SMSSDK";

	private static final ArrayList<EventHandler> handlers = new ArrayList<EventHandler>();
	/** The code last sent to each number, by country code and number. */
	private static final HashMap<String, String> codes = new HashMap<String, String>();
	private static final Random random = new Random();

	public static void initSDK(Context context, String appKey, String appSecret) {
		Log.i(TAG, "initSDK " + context.getPackageName() + " appKey=" + appKey);
	}

	public static void registerEventHandler(EventHandler handler) {
		synchronized (handlers) {
			handlers.add(handler);
		}
	}

	public static void unregisterAllEventHandler() {
		synchronized (handlers) {
			handlers.clear();
		}
	}

	/** "Sends" a new code to +country phone. */
	public static void getVerificationCode(final String country, final String phone) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String code = String.format("%04d", random.nextInt(10000));
				synchronized (codes) {
					codes.put(country + " " + phone, code);
				}
				Log.i(TAG, "SMS to +" + country + " " + phone + ": code " + code);
				afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, false);
			}
		}).start();
	}

	/** Checks code against the one last sent to +country phone; a matching code is used up. */
	public static void submitVerificationCode(final String country, final String phone, final String code) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String key = country + " " + phone;
				boolean right;
				synchronized (codes) {
					right = code != null && code.equals(codes.get(key));
					if (right) {
						codes.remove(key);
					}
				}
				if (right) {
					HashMap<String, Object> data = new HashMap<String, Object>();
					data.put("country", country);
					data.put("phone", phone);
					afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
				} else {
					Log.i(TAG, "wrong code " + code + " for +" + country + " " + phone);
					afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR,
							new Throwable("{\"status\":468,\"detail\":\"需要校验的验证码错误\"}"));
				}
			}
		}).start();
	}

	private static void afterEvent(int event, int result, Object data) {
		ArrayList<EventHandler> current;
		synchronized (handlers) {
			current = new ArrayList<EventHandler>(handlers);
		}
		for (EventHandler handler : current) {
			handler.afterEvent(event, result, data);
		}
	}
}
