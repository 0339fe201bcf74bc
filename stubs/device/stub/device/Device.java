/*
 * The device stand-in: the phone that the app runs on here. Under Robolectric it is the activity
 * manager (starts what the app starts, explicitly or by action through the manifest, delivers
 * results, goes back on finish, runs started services) and the hardware (camera, gallery, contacts,
 * SMS), and it performs a user's steps on the screen. See README and stubs/device/run.
 */
package stub.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

public class Device {

	/** Where the device's own files (gallery photos, camera picture, contacts) are. */
	public static final File DATA = new File("stubs/device/data");
	/** Log tags whose lines the device shows, as a phone's screen or inbox would. */
	private static final String[] SHOWN_TAGS = {"SMSSDK", "ShareSDK"};

	private static class Entry {
		ActivityController<? extends Activity> controller;
		Activity caller;
		Intent intent;
		int requestCode;
	}

	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Entry> stack = new ArrayList<>();
	private final List<ServiceController<? extends Service>> services = new ArrayList<>();
	private final StringBuilder out = new StringBuilder();
	private Toast lastToast;
	private Object lastSms;
	/** The verification code of the last SMS the SMSSDK stand-in "sent", as the phone's inbox shows it. */
	private String smsCode;
	private int logsSeen;
	private Throwable crash;

	public Device() {
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> crash = e);
		Hardware.install(app);
		Audio.install();
	}

	/** What the device printed since the last call. */
	public String takeOutput() {
		String s = out.toString();
		out.setLength(0);
		return s;
	}

	private void print(String line) {
		out.append(line).append('\n');
	}

	/** Starts the manifest's launcher activity as the home screen would. */
	public void launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
		if (info == null) {
			throw new IllegalStateException("the manifest names no launcher activity");
		}
		intent.setClassName(app, info.activityInfo.name);
		open(intent, null, -1);
		settle();
	}

	/** Starts an activity by action (as the manifest declares it) or by class, with string extras. */
	public void start(String actionOrClass, Map<String, String> extras) {
		Intent intent = new Intent(actionOrClass);
		if (app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
			intent = new Intent().setClassName(app, actionOrClass);
		}
		for (Map.Entry<String, String> e : extras.entrySet()) {
			String v = e.getValue();
			if (v.startsWith("[") && v.endsWith("]")) {
				// [A,B]: a string list
				intent.putStringArrayListExtra(e.getKey(), new ArrayList<>(java.util.Arrays.asList(v.substring(1, v.length() - 1).split(","))));
			} else {
				intent.putExtra(e.getKey(), v);
			}
		}
		open(intent, null, -1);
		settle();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
	}

	// ---- the activity manager ----

	@SuppressWarnings({"unchecked", "rawtypes"})
	private void open(Intent intent, Activity caller, int requestCode) {
		if (Hardware.answers(app, intent)) {
			Hardware.Result r = Hardware.answer(app, intent);
			print("device: " + r.what);
			if (caller != null && requestCode >= 0) {
				shadowOf(caller).receiveResult(intent, r.code, r.data);
			}
			return;
		}
		String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
		if (name == null) {
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (info == null) {
				print("device: nothing on the phone answers " + intent);
				if (caller != null && requestCode >= 0) {
					shadowOf(caller).receiveResult(intent, Activity.RESULT_CANCELED, null);
				}
				return;
			}
			name = info.activityInfo.name;
		}
		Intent asked = intent;
		if (intent.getComponent() == null) {
			// the caller's intent stays as it was sent: its result is matched against it
			intent = new Intent(intent).setClassName(app, name);
		}
		int flags = intent.getFlags();
		if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
			for (Entry e : stack) {
				e.controller.get().finish();
			}
		} else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			for (int i = stack.size() - 1; i >= 0; i--) {
				boolean same = stack.get(i).controller.get().getClass().getName().equals(name);
				for (int j = i; same && j < stack.size(); j++) {
					stack.get(j).controller.get().finish();
				}
				if (same) {
					break;
				}
			}
		}
		Class cls;
		try {
			cls = Class.forName(name, true, app.getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("no activity class " + name);
		}
		Entry previous = stack.isEmpty() ? null : stack.get(stack.size() - 1);
		if (previous != null && !previous.controller.get().isFinishing()) {
			previous.controller.pause();
		}
		Entry entry = new Entry();
		entry.caller = caller;
		entry.intent = asked;
		entry.requestCode = requestCode;
		entry.controller = Robolectric.buildActivity(cls, intent);
		stack.add(entry);
		entry.controller.setup();
		if (previous != null && !previous.controller.get().isFinishing()) {
			previous.controller.stop();
		}
	}

	/** Runs what the app asked of the system: activities and services started, activities finished. */
	private void settle() {
		boolean changed = true;
		while (changed) {
			changed = false;
			Activity top = top();
			IntentForResult started;
			List<IntentForResult> all = new ArrayList<>();
			while ((started = shadowOf(app).getNextStartedActivityForResult()) != null) {
				all.add(0, started);
				// its twin in the list that tests peek at; clearing that list instead could drop
				// an activity that another thread starts meanwhile
				shadowOf(app).getNextStartedActivity();
			}
			for (IntentForResult s : all) {
				open(s.intent, top, s.requestCode);
				changed = true;
			}
			Intent service;
			while ((service = shadowOf(app).getNextStartedService()) != null) {
				startService(service);
				changed = true;
			}
			for (int i = stack.size() - 1; i >= 0; i--) {
				if (stack.get(i).controller.get().isFinishing()) {
					close(i);
					changed = true;
					break;
				}
			}
			ShadowLooper.idleMainLooper();
			report();
		}
	}

	private void close(int index) {
		Entry entry = stack.remove(index);
		Activity activity = entry.controller.get();
		boolean wasTop = index == stack.size();
		entry.controller.pause();
		if (entry.caller != null && entry.requestCode >= 0 && !entry.caller.isDestroyed()) {
			shadowOf(entry.caller).receiveResult(entry.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
		}
		if (wasTop && !stack.isEmpty()) {
			ActivityController<? extends Activity> below = stack.get(stack.size() - 1).controller;
			if (!below.get().isFinishing()) {
				below.restart().resume();
			}
		}
		entry.controller.stop().destroy();
		if (stack.isEmpty()) {
			print("device: the app has no screen left (home screen)");
		}
	}

	@SuppressWarnings({"unchecked", "rawtypes"})
	private void startService(Intent intent) {
		String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
		if (name == null) {
			ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
			if (info == null) {
				print("device: no service answers " + intent);
				return;
			}
			name = info.serviceInfo.name;
		}
		for (ServiceController<? extends Service> s : services) {
			if (s.get().getClass().getName().equals(name)) {
				s.withIntent(intent).startCommand(0, services.size() + 1);
				return;
			}
		}
		try {
			ServiceController c = Robolectric.buildService((Class) Class.forName(name, true, app.getClassLoader()), intent);
			services.add(c);
			c.create().startCommand(0, services.size());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("no service class " + name);
		}
	}

	/** Prints what the phone shows by itself: new toasts, SMS sent, lines of the shown log tags. */
	private void report() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast != null && toast != lastToast) {
			lastToast = toast;
			print("toast: " + toastText(toast));
		}
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		ShadowSmsManager.TextSmsParams p = sms.getLastSentTextMessageParams();
		if (p != null && p != lastSms) {
			lastSms = p;
			print("sms to " + p.getDestinationAddress() + ": " + p.getText());
		}
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; logsSeen < logs.size(); logsSeen++) {
			ShadowLog.LogItem item = logs.get(logsSeen);
			for (String tag : SHOWN_TAGS) {
				if (tag.equals(item.tag)) {
					print("log " + item.tag + ": " + item.msg);
					java.util.regex.Matcher m = java.util.regex.Pattern.compile("^SMS to .*: code (\\d+)$").matcher(item.msg);
					smsCode = m.find() ? m.group(1) : smsCode;
				}
			}
		}
	}

	private static String toastText(Toast toast) {
		String text = ShadowToast.getTextOfLatestToast();
		if (text == null && toast.getView() != null) {
			StringBuilder sb = new StringBuilder();
			for (TextView t : texts(toast.getView())) {
				sb.append(sb.length() > 0 ? " " : "").append(t.getText());
			}
			text = sb.toString();
		}
		return text;
	}

	private void checkCrash() {
		if (crash != null) {
			Throwable t = crash;
			crash = null;
			throw new IllegalStateException("the app crashed", t);
		}
	}

	// ---- waiting ----

	/**
	 * Runs the main looper and lets background work finish until all is quiet, advancing the
	 * clock through delayed tasks by at most maxMs.
	 */
	public void waitIdle(long maxMs) {
		long clockLeft = maxMs;
		long realEnd = System.currentTimeMillis() + Math.max(maxMs, 15000);
		int quiet = 0;
		while (System.currentTimeMillis() < realEnd) {
			settle();
			checkCrash();
			ShadowLooper main = shadowOf(Looper.getMainLooper());
			if (!main.isIdle()) {
				quiet = 0;
				continue;
			}
			sleep(15);
			if (main.isIdle() && !backgroundBusy()) {
				quiet++;
			} else {
				quiet = 0;
			}
			Duration next = main.getNextScheduledTaskTime();
			long due = next.toMillis() - SystemClock.uptimeMillis();
			// the next frame of an animation (due within a frame) needs only a short quiet
			if (quiet < 20 && !(quiet >= 2 && !next.isZero() && due <= 20)) {
				continue;
			}
			if (next.isZero() || due > clockLeft) {
				break;
			}
			long step = Math.max(due, 1);
			main.idleFor(Duration.ofMillis(step));
			clockLeft -= step;
			quiet = 0;
		}
		settle();
		checkCrash();
	}

	/** Packages of the app and the libraries it runs on, whose code on a thread means work. */
	private static final String[] APP_CODE = {"com.melvevan.", "com.example.", "com.lidroid.", "cn.", "com.easemob.",
			"com.baidu.", "net.bither.", "org.taptwo.", "com.edmodo.", "com.nostra13.", "com.mob."};

	/**
	 * True while a thread runs the app's code, or a java.util.Timer holds a one-shot task of the
	 * app's (a repeating one, such as a countdown, never ends and is no pending work).
	 */
	private static boolean backgroundBusy() {
		if (asyncTasksQueued()) {
			return true;
		}
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			Thread t = e.getKey();
			if (t == Thread.currentThread()) {
				continue;
			}
			if (t.getClass().getName().equals("java.util.TimerThread") && timerHasTasks(t)) {
				return true;
			}
			if (t.getState() != Thread.State.RUNNABLE) {
				continue;
			}
			for (StackTraceElement f : e.getValue()) {
				for (String p : APP_CODE) {
					if (f.getClassName().startsWith(p)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** True while an AsyncTask waits in the serial queue behind another that still runs (or sleeps). */
	private static boolean asyncTasksQueued() {
		try {
			Field tasks = android.os.AsyncTask.SERIAL_EXECUTOR.getClass().getDeclaredField("mTasks");
			tasks.setAccessible(true);
			return !((java.util.Collection<?>) tasks.get(android.os.AsyncTask.SERIAL_EXECUTOR)).isEmpty();
		} catch (ReflectiveOperationException | RuntimeException e) {
			return false;
		}
	}

	/**
	 * True when the timer has a one-time task of the app's code queued (the JDK's own timers and
	 * repeating tasks, which never end, do not count).
	 */
	private static boolean timerHasTasks(Thread timer) {
		try {
			Field queue = timer.getClass().getDeclaredField("queue");
			queue.setAccessible(true);
			Object q = queue.get(timer);
			Field tasks = q.getClass().getDeclaredField("queue");
			tasks.setAccessible(true);
			Field period = java.util.TimerTask.class.getDeclaredField("period");
			period.setAccessible(true);
			for (Object task : (Object[]) tasks.get(q)) {
				for (String p : APP_CODE) {
					if (task != null && task.getClass().getName().startsWith(p) && period.getLong(task) == 0) {
						return true;
					}
				}
			}
			return false;
		} catch (ReflectiveOperationException | RuntimeException e) {
			return false;
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	// ---- the screen ----

	/** The windows of the top activity (its own, then its dialogs and pop-ups), topmost last. */
	@SuppressWarnings("unchecked")
	public List<View> windows() {
		List<View> result = new ArrayList<>();
		Activity top = top();
		if (top == null) {
			return result;
		}
		try {
			Class<?> global = Class.forName("android.view.WindowManagerGlobal");
			Object instance = global.getMethod("getInstance").invoke(null);
			Field views = global.getDeclaredField("mViews");
			views.setAccessible(true);
			for (View root : new ArrayList<>((List<View>) views.get(instance))) {
				if (root.isAttachedToWindow() && root.getVisibility() == View.VISIBLE
						&& (root == top.getWindow().getDecorView() || activityOf(root) == top)) {
					result.add(root);
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		// the activity's own window is below its dialogs, even those shown before it was attached
		result.remove(top.getWindow().getDecorView());
		result.add(0, top.getWindow().getDecorView());
		return result;
	}

	private static Activity activityOf(View view) {
		android.content.Context c = view.getContext();
		while (c instanceof ContextWrapper) {
			if (c instanceof Activity) {
				return (Activity) c;
			}
			c = ((ContextWrapper) c).getBaseContext();
		}
		return null;
	}

	/** The top activity, its shown texts with their id names, and the last toast. */
	public String screen() {
		StringBuilder sb = new StringBuilder();
		Activity top = top();
		sb.append("screen: ").append(top == null ? "(home)" : top.getClass().getName()).append('\n');
		List<View> windows = windows();
		for (int w = 0; w < windows.size(); w++) {
			if (w > 0) {
				sb.append("  -- window --\n");
			}
			describe(windows.get(w), sb);
		}
		if (lastToast != null) {
			sb.append("  last toast: ").append(toastText(lastToast)).append('\n');
		}
		return sb.toString();
	}

	private void describe(View view, StringBuilder sb) {
		if (!view.isShown()) {
			return;
		}
		String id = idName(view);
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			String hint = ((TextView) view).getHint() == null ? "" : " (hint: " + ((TextView) view).getHint() + ")";
			String checked = view instanceof Checkable ? (((Checkable) view).isChecked() ? " [x]" : " [ ]") : "";
			if (text.length() > 0 || id != null) {
				sb.append("  [").append(id == null ? "-" : id).append("] ").append(text).append(hint).append(checked).append('\n');
			}
		} else if (id != null && (view.isClickable() || view.isLongClickable() || view instanceof AdapterView)) {
			sb.append("  [").append(id).append("] <").append(view.getClass().getSimpleName())
					.append(view instanceof AdapterView ? " " + ((AdapterView<?>) view).getCount() + " rows" : "")
					.append(view instanceof Checkable ? (((Checkable) view).isChecked() ? " checked" : " unchecked") : "")
					.append(">\n");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				describe(group.getChildAt(i), sb);
			}
		}
	}

	private String idName(View view) {
		int id = view.getId();
		if (id == View.NO_ID || (id >>> 24) != 0x7f) {
			return null;
		}
		try {
			return app.getResources().getResourceEntryName(id);
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static List<TextView> texts(View view) {
		List<TextView> list = new ArrayList<>();
		if (view instanceof TextView) {
			list.add((TextView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				list.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return list;
	}

	/** The shown view with that id name, or showing that text ("quoted"), topmost window first. */
	public View find(String target) {
		List<View> windows = windows();
		for (int w = windows.size() - 1; w >= 0; w--) {
			View found = find(windows.get(w), target);
			if (found != null) {
				return found;
			}
		}
		throw new IllegalStateException("no view " + target + " on the screen");
	}

	private View find(View view, String target) {
		if (!view.isShown()) {
			return null;
		}
		if (target.startsWith("\"")) {
			String text = target.substring(1, target.length() - 1);
			if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
				return view;
			}
		} else if (target.equals(idName(view))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View found = find(group.getChildAt(i), target);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	// ---- the user's steps ----

	public void tap(String target) {
		View view = find(target);
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.getParent() instanceof AdapterView && !v.isClickable()) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				break;
			}
			if (v.isClickable() || v.hasOnClickListeners()) {
				v.performClick();
				break;
			}
		}
		waitIdle(1000);
	}

	public void longTap(String target) {
		View view = find(target);
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.getParent() instanceof AdapterView && !v.isLongClickable()) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.getOnItemLongClickListener().onItemLongClick(list, v, position, list.getItemIdAtPosition(position));
				break;
			}
			if (v.isLongClickable()) {
				v.performLongClick();
				break;
			}
		}
		waitIdle(1000);
	}

	/** Taps row n (from 0) of the list or grid with that id. */
	public void row(String id, int n) {
		AdapterView<?> list = (AdapterView<?>) find(id);
		if (n >= list.getCount()) {
			throw new IllegalStateException(id + " has " + list.getCount() + " rows, no row " + n);
		}
		list.setSelection(n);
		layout(list);
		View child = list.getChildAt(n - list.getFirstVisiblePosition());
		// a finger on the middle of the row: a view there that takes taps gets it, as on a phone
		View hit = clickableAt(child, child.getWidth() / 2f, child.getHeight() / 2f);
		if (hit != null) {
			hit.performClick();
		} else {
			list.performItemClick(child, n, list.getItemIdAtPosition(n));
		}
		waitIdle(1000);
	}

	/** The innermost shown view at x, y (in view's own coordinates) that takes clicks, or null. */
	private static View clickableAt(View view, float x, float y) {
		if (!view.isShown() || x < 0 || y < 0 || x >= view.getWidth() || y >= view.getHeight()) {
			return null;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View c = group.getChildAt(i);
				View hit = clickableAt(c, x + view.getScrollX() - c.getLeft(), y + view.getScrollY() - c.getTop());
				if (hit != null) {
					return hit;
				}
			}
		}
		return view.isClickable() || view.hasOnClickListeners() ? view : null;
	}

	private static void layout(View view) {
		View root = view.getRootView();
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
	}

	/** Types text into a field; "$SMS" types the code of the last verification SMS received. */
	public void type(String id, String text) {
		text = "$SMS".equals(text) ? smsCode : text;
		focus(id).setText(text);
		waitIdle(500);
	}

	/**
	 * Presses the on-screen keyboard's Enter key in a field: the keyboard reports the action that
	 * the field's EditorInfo names, or, where it names none or asks for no Enter action, sends the
	 * Enter key's down and up events to the field.
	 */
	public void enter(String id) {
		TextView field = focus(id);
		EditorInfo info = new EditorInfo();
		InputConnection connection = field.onCreateInputConnection(info);
		int action = info.imeOptions & EditorInfo.IME_MASK_ACTION;
		if (action != EditorInfo.IME_ACTION_NONE && action != EditorInfo.IME_ACTION_UNSPECIFIED
				&& (info.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) == 0) {
			connection.performEditorAction(action);
		} else {
			long now = SystemClock.uptimeMillis();
			for (int a : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
				field.dispatchKeyEvent(new KeyEvent(now, now, a, KeyEvent.KEYCODE_ENTER, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0,
						KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE));
			}
		}
		waitIdle(1000);
	}

	/** The shown text field with that id name, focused. */
	private TextView focus(String id) {
		View view = find(id);
		if (!(view instanceof TextView)) {
			throw new IllegalStateException(id + " is no text field");
		}
		view.requestFocus();
		// Robolectric's Activity.getCurrentFocus answers only what it was told
		if (view.getRootView() == top().getWindow().getDecorView()) {
			shadowOf(top()).setCurrentFocus(view);
		}
		return (TextView) view;
	}

	public void back() {
		List<View> windows = windows();
		View window = windows.get(windows.size() - 1);
		if (window == top().getWindow().getDecorView()) {
			Activity activity = top();
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		} else {
			window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		}
		waitIdle(1000);
	}

	/**
	 * Presses home: the app goes to the background (its process no longer in the foreground, its
	 * screen stopped) for ms of the phone's clock, then comes back from the recent apps.
	 */
	public void home(long ms) {
		ActivityController<? extends Activity> top = stack.get(stack.size() - 1).controller;
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), new String[] {app.getPackageName()});
		ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(android.content.Context.ACTIVITY_SERVICE));
		p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		am.setProcesses(java.util.Collections.singletonList(p));
		top.pause().stop();
		waitIdle(ms);
		p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		am.setProcesses(java.util.Collections.singletonList(p));
		top.restart().resume();
		waitIdle(1000);
	}

	/**
	 * Holds a finger on the view for ms milliseconds: the phone's clock moves with the real one
	 * meanwhile, so work on threads of real time (a recording) lasts as long as the hold.
	 */
	public void press(String target, long ms) {
		View view = find(target);
		long down = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		long start = System.currentTimeMillis();
		for (long held = 0; held < ms;) {
			sleep(Math.min(20, ms - held));
			long now = Math.min(ms, System.currentTimeMillis() - start);
			settle();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - held));
			held = now;
			checkCrash();
		}
		long up = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, x, y, 0));
		waitIdle(1000);
	}

	/** Drags a finger across the view: up, down, left or right. */
	public void swipe(String target, String direction) {
		View view = find(target);
		float w = view.getWidth(), h = view.getHeight();
		float x0 = w / 2, y0 = h / 2, dx = 0, dy = 0;
		switch (direction) {
			case "up": y0 = h * 0.8f; dy = -h * 0.6f; break;
			case "down": y0 = h * 0.2f; dy = h * 0.6f; break;
			case "left": x0 = w * 0.8f; dx = -w * 0.6f; break;
			case "right": x0 = w * 0.2f; dx = w * 0.6f; break;
			default: throw new IllegalStateException("swipe up, down, left or right, not " + direction);
		}
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x0 + dx * i / 10, y0 + dy * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x0 + dx, y0 + dy, 0));
		waitIdle(1000);
	}

	/**
	 * Puts a finger on the middle of the view and drags it by dx, dy (dp); the touch goes through
	 * the window, so a parent that takes such touches over (tags on a photo) gets them.
	 */
	public void drag(String target, float dx, float dy) {
		View view = find(target);
		View root = view.getRootView();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float d = view.getResources().getDisplayMetrics().density;
		float x0 = at[0] + view.getWidth() / 2f, y0 = at[1] + view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
		for (int i = 1; i <= 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x0 + dx * d * i / 10, y0 + dy * d * i / 10, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x0 + dx * d, y0 + dy * d, 0));
		waitIdle(1000);
	}

	/** Saves a picture of the top activity's windows as a PNG file. */
	public void shot(File file) throws IOException {
		View decor = top().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// a first frame starts the fade-ins (TransitionDrawable), which end before the real frame
		for (View window : windows()) {
			window.draw(canvas);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		canvas.drawColor(Color.WHITE);
		for (View window : windows()) {
			int[] at = new int[2];
			window.getLocationOnScreen(at);
			canvas.save();
			if (window != decor) {
				canvas.drawColor(0x80000000);
				canvas.translate(at[0] != 0 ? at[0] : (decor.getWidth() - window.getWidth()) / 2f,
						at[1] != 0 ? at[1] : (decor.getHeight() - window.getHeight()) / 2f);
			}
			window.draw(canvas);
			canvas.restore();
		}
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (OutputStream os = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
	}
}
