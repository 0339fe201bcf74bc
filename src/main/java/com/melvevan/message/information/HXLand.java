package com.melvevan.message.information;

import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;

/**
 *环信登陆，注册类
 *
 */
public class HXLand {
	/**
	 * 登陆环信聊天服务器
	 */
	public static void land(final String userName, final String password) {
		Log.d("com.melvevan.message.information.HXLand", "环信ID" + userName);
		// Login is asynchronous. After success, groups and conversations are loaded so
		// getConversation can find the local history.
		EMChatManager.getInstance().login(userName, password, new EMCallBack() {
			public void onSuccess() {
				EMGroupManager.getInstance().loadAllGroups();
				EMChatManager.getInstance().loadAllConversations();
				Log.d("com.melvevan.message.information.HXLand", "登陆聊天服务器成功！");
			}

			@Override
			public void onProgress(int progress, String status) {
				Log.d("com.melvevan.message.information.HXLand", "正在登陆聊天服务器");
			}

			@Override
			public void onError(int code, String message) {
				Log.d("com.melvevan.message.information.HXLand", "登陆聊天服务器失败！");
				// On a login error an account is created; register logs in again once it exists.
				register(userName, password);
			}
		});
	}

	public static void register(final String userName, final String password) {
		// createAccountOnServer blocks, so it runs on a new thread; a new account is then logged
		// in. Failures (the account exists, so the password was wrong) are only logged.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// 注册失败会抛出EaseMobException
					EMChatManager.getInstance().createAccountOnServer(userName, password);
					land(userName, password);
				} catch (EaseMobException e) {
					// 注册失败
					int errorCode = e.getErrorCode();
					if (errorCode == -1001) {
						Log.d("注册环信账号", "网络异常，请检查网络！");
					} else if (errorCode == -1015) {
						Log.d("注册环信账号", "用户已存在！");
					} else if (errorCode == -1021) {
						Log.d("注册环信账号", "注册失败，无权限！");
					} else {
						Log.d("注册环信账号", "注册失败: " + e.getMessage());
					}
				}
			}
		}).start();

	}

}
