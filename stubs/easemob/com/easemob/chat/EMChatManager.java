/*
 * Stand-in for EaseMob's com.easemob.chat.EMChatManager, written for this app from its callers.
 * There is no chat server: accounts and messages live in one SQLite database in the app's private
 * storage ("easemob_chat.db"), shared by every account used on this device. A message sent is
 * stored at once; the other user finds it when signed in here later, and the signed-in user only
 * receives what other accounts of this store sent to it.
 */
package com.easemob.chat;

import android.app.ActivityThread;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.exceptions.EaseMobException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public class EMChatManager {
	/** SDK error codes. */
	static final int UNKNOW_ERROR = -999;
	static final int INVALID_PASSWORD_USERNAME = -1005;
	static final int USER_ALREADY_EXISTS = -1015;

	private static final String TAG = "EMChatManager";
	private static EMChatManager instance;

	private final Application app;

	private Store store;
	private String currentUser;
	/** Conversations of the signed-in user read so far, by the other user's name. */
	private final HashMap<String, EMConversation> conversations = new HashMap<String, EMConversation>();
	private final LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>> listeners = new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>();
	/** Events that came before EMChat.setAppInited(). */
	private final ArrayList<EMNotifierEvent> pendingEvents = new ArrayList<EMNotifierEvent>();

	/** The instance of the running application (one per process). */
	public static synchronized EMChatManager getInstance() {
		Application app = ActivityThread.currentApplication();
		if (instance == null || instance.app != app) {
			instance = new EMChatManager(app);
		}
		return instance;
	}

	private EMChatManager(Application app) {
		this.app = app;
	}

	/**
	 * Registers a user; blocks. Throws EaseMobException with USER_ALREADY_EXISTS (-1015) when the
	 * name is taken.
	 */
	public synchronized void createAccountOnServer(String userName, String password) throws EaseMobException {
		if (TextUtils.isEmpty(userName)) {
			throw new EaseMobException(UNKNOW_ERROR, "illegal user name: " + userName);
		}
		if (passwordOf(userName) != null) {
			throw new EaseMobException(USER_ALREADY_EXISTS, "user already exists: " + userName);
		}
		ContentValues values = new ContentValues();
		values.put("name", userName);
		values.put("password", password);
		db().insert("account", null, values);
		Log.d(TAG, "account created: " + userName);
	}

	/** Signs in on a background thread; callback.onSuccess, or onError when name or password is wrong. */
	public void login(final String userName, final String password, final EMCallBack callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String stored = userName == null ? null : passwordOf(userName);
				if (stored == null || !stored.equals(password)) {
					callback.onError(INVALID_PASSWORD_USERNAME, "invalid password or username");
					return;
				}
				synchronized (EMChatManager.this) {
					currentUser = userName;
					conversations.clear();
				}
				callback.onSuccess();
			}
		}).start();
	}

	/** Reads every conversation of the signed-in user from the store. */
	public synchronized void loadAllConversations() {
		conversations.clear();
		if (currentUser == null) {
			return;
		}
		LinkedHashSet<String> others = new LinkedHashSet<String>();
		Cursor c = db().query("message", new String[] { "from_user", "to_user" }, "from_user = ? OR to_user = ?",
				new String[] { currentUser, currentUser }, null, null, "msg_time, rowid");
		try {
			while (c.moveToNext()) {
				others.add(currentUser.equals(c.getString(0)) ? c.getString(1) : c.getString(0));
			}
		} finally {
			c.close();
		}
		for (String other : others) {
			getConversation(other);
		}
	}

	/** The conversation of the signed-in user with userName (empty when nobody is signed in). */
	public synchronized EMConversation getConversation(String userName) {
		EMConversation conversation = conversations.get(userName);
		if (conversation == null) {
			conversation = new EMConversation(loadMessages(userName));
			if (currentUser != null) {
				conversations.put(userName, conversation);
			}
		}
		return conversation;
	}

	/**
	 * Sends: the message is stored with status SUCCESS (FAIL when nobody is signed in); the
	 * callback and, when it goes to the signed-in user, EventNewMessage follow on a background
	 * thread.
	 */
	public void sendMessage(final EMMessage message, final EMCallBack callback) {
		final String me = currentUser();
		if (me == null) {
			message.status = EMMessage.Status.FAIL;
		} else {
			message.from = me;
			message.status = EMMessage.Status.SUCCESS;
			saveMessage(message);
			Log.d(TAG, message.from + " -> " + message.to + ": " + message.body.getMessage());
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (me == null) {
					callback.onError(UNKNOW_ERROR, "not logged in");
					return;
				}
				callback.onSuccess();
				if (me.equals(message.to)) {
					notifyEvent(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message));
				}
			}
		}).start();
	}

	/** Registers listener for the given events (none given: all events). */
	public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
		listeners.put(listener, Arrays.asList(events));
	}

	public synchronized void unregisterEventListener(EMEventListener listener) {
		listeners.remove(listener);
	}

	synchronized String currentUser() {
		return currentUser;
	}

	/** Stores the message, or updates it when its id is stored already. */
	synchronized void saveMessage(EMMessage message) {
		ContentValues values = new ContentValues();
		values.put("from_user", message.from);
		values.put("to_user", message.to);
		values.put("msg_time", message.msgTime);
		values.put("type", message.type.name());
		values.put("body", message.body == null ? null : message.body.getMessage());
		values.put("attributes", new JSONObject(message.attributes).toString());
		values.put("status", message.status.name());
		SQLiteDatabase db = db();
		if (db.update("message", values, "msg_id = ?", new String[] { message.msgId }) == 0) {
			values.put("msg_id", message.msgId);
			db.insert("message", null, values);
		}
	}

	void deliverPendingEvents() {
		ArrayList<EMNotifierEvent> events;
		synchronized (this) {
			events = new ArrayList<EMNotifierEvent>(pendingEvents);
			pendingEvents.clear();
		}
		for (EMNotifierEvent event : events) {
			notifyEvent(event);
		}
	}

	private void notifyEvent(EMNotifierEvent event) {
		ArrayList<EMEventListener> targets = new ArrayList<EMEventListener>();
		synchronized (this) {
			if (!EMChat.getInstance().isAppInited()) {
				pendingEvents.add(event);
				return;
			}
			for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> e : listeners.entrySet()) {
				if (e.getValue().isEmpty() || e.getValue().contains(event.getEvent())) {
					targets.add(e.getKey());
				}
			}
		}
		for (EMEventListener listener : targets) {
			listener.onEvent(event);
		}
	}

	private synchronized SQLiteDatabase db() {
		if (store == null) {
			store = new Store(app);
		}
		return store.getWritableDatabase();
	}

	private synchronized String passwordOf(String userName) {
		Cursor c = db().query("account", new String[] { "password" }, "name = ?", new String[] { userName }, null, null, null);
		try {
			return c.moveToFirst() ? c.getString(0) : null;
		} finally {
			c.close();
		}
	}

	private synchronized List<EMMessage> loadMessages(String other) {
		ArrayList<EMMessage> messages = new ArrayList<EMMessage>();
		if (currentUser == null || other == null) {
			return messages;
		}
		Cursor c = db().query("message", null, "(from_user = ? AND to_user = ?) OR (from_user = ? AND to_user = ?)",
				new String[] { currentUser, other, other, currentUser }, null, null, "msg_time, rowid");
		try {
			while (c.moveToNext()) {
				EMMessage message = new EMMessage(EMMessage.Type.valueOf(c.getString(c.getColumnIndexOrThrow("type"))));
				message.msgId = c.getString(c.getColumnIndexOrThrow("msg_id"));
				message.from = c.getString(c.getColumnIndexOrThrow("from_user"));
				message.to = c.getString(c.getColumnIndexOrThrow("to_user"));
				message.msgTime = c.getLong(c.getColumnIndexOrThrow("msg_time"));
				message.body = new TextMessageBody(c.getString(c.getColumnIndexOrThrow("body")));
				message.status = EMMessage.Status.valueOf(c.getString(c.getColumnIndexOrThrow("status")));
				message.direct = currentUser.equals(message.from) ? EMMessage.Direct.SEND : EMMessage.Direct.RECEIVE;
				readAttributes(c.getString(c.getColumnIndexOrThrow("attributes")), message);
				messages.add(message);
			}
		} finally {
			c.close();
		}
		return messages;
	}

	private static void readAttributes(String json, EMMessage message) {
		try {
			JSONObject attributes = new JSONObject(json);
			Iterator<String> names = attributes.keys();
			while (names.hasNext()) {
				String name = names.next();
				message.attributes.put(name, attributes.getString(name));
			}
		} catch (JSONException e) {
			Log.e(TAG, "bad attributes of message " + message.msgId, e);
		}
	}

	/** The chat store: accounts and messages. */
	private static class Store extends SQLiteOpenHelper {

		Store(Context context) {
			super(context, "easemob_chat.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE account (name TEXT PRIMARY KEY, password TEXT)");
			db.execSQL("CREATE TABLE message (msg_id TEXT PRIMARY KEY, from_user TEXT, to_user TEXT, msg_time INTEGER,"
					+ " type TEXT, body TEXT, attributes TEXT, status TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS account");
			db.execSQL("DROP TABLE IF EXISTS message");
			onCreate(db);
		}
	}
}
