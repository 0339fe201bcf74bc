/*
 * Runs the today tab's calendar against the stub server through the device helper, reading the
 * month title, grid cells and started intents. The helpers share one rule: day d of the shown
 * month is grid child d + 6, both for reading pictures and for tapping rows. Several tests depend
 * on today's date, so each guards cases where yesterday, two or three days ago, or tomorrow falls
 * outside the shown month, or skips them. A right swipe goes back one month, and a left swipe goes
 * forward, but never past the current month.
 */
package com.melvevan.today.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;
import com.melvevan.AppTest;
import com.melvevan.base.JinTianApplication;
import com.melvevan.jintian.R;
import com.melvevan.record.pack.OptimizeCutActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/**
 * The today tab's calendar: the month grid, the wheel, a day's entries, "+" and the day's photos.
 */
public class CalendarFragment2Test extends AppTest {

	/**
	 * Expected picture tags are this prefix plus the stub's file name, such as coffee.jpg.
	 */
	private static final String THUMB = "http://www.server.example/upload/_thumb_";

	private void openCalendar() {
		login("13800000001", "123456");
		device.tap("hot_actionbar_today_linear");
	}

	/** Opens the calendar on yesterday's month, and gives yesterday. */
	private Calendar openCalendarOnYesterday() {
		openCalendar();
		Calendar yesterday = daysAgo(1);
		// On the first of a month yesterday lies in the previous month, so one right swipe is
		// needed to show it.
		if (yesterday.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
			device.swipe("calendar_container", "right");
		}
		return yesterday;
	}

	private static Calendar daysAgo(int n) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -n);
		return c;
	}

	/** The grid cell of a day of the shown month: seven lead cells come before day 1. */
	private View cell(int day) {
		// Seven lead cells take children 0 to 6, so day 1 is child 7; for example, day 12 is child
		// 18.
		return ((GridView) device.find("calendar_container")).getChildAt(day + 6);
	}

	private Object picture(int day) {
		View image = cell(day).findViewById(R.id.calendar_square_image);
		// A hidden image counts as no picture and gives null, whatever tag it holds.
		return image.getVisibility() == View.VISIBLE ? image.getTag() : null;
	}

	private String shownMonth() {
		return ((TextView) device.find("today_calendar_date_message_area")).getText().toString();
	}

	private static String monthText(Calendar c) {
		// Calendar months are zero-based, so MONTH 4 becomes 5 here.
		return c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月";
	}

	@Test
	public void monthShowsPicturesFlingsAndWheelPicks() {
		openCalendar();
		Calendar now = Calendar.getInstance();
		assertEquals(monthText(now), shownMonth());
		// The application's map is keyed by zero-padded dates, and the first image listed for
		// today must be the one today's cell shows.
		String key = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(now.getTime());
		assertEquals(JinTianApplication.map.get(key).get(0), picture(now.get(Calendar.DAY_OF_MONTH)));

		device.swipe("calendar_container", "left");
		assertEquals("已经是当前月，不能再往后划了哦", ShadowToast.getTextOfLatestToast());
		device.swipe("calendar_container", "right");
		Calendar before = Calendar.getInstance();
		before.add(Calendar.MONTH, -1);
		assertEquals(monthText(before), shownMonth());
		device.swipe("calendar_container", "left");
		assertEquals(monthText(now), shownMonth());

		device.tap("today_calendar_date_message_area");
		device.swipe("year", "down");
		device.tap("done");
		// Only the year changes in the wheel, so the title differs from now but keeps this month.
		assertNotEquals(monthText(now), shownMonth());
		assertTrue(shownMonth().endsWith("年" + (now.get(Calendar.MONTH) + 1) + "月"));
	}

	/** Offline, another year shows none of the entries cached for this one. */
	@Test
	public void offlineAnotherYearShowsNoEntriesOfThisOne() {
		Calendar yesterday = openCalendarOnYesterday();
		assertEquals(THUMB + "coffee.jpg", picture(yesterday.get(Calendar.DAY_OF_MONTH)));
		// With the server stopped, the other year's data cannot load, so a picture still showing
		// would have to come from this year's cache.
		StubServer.stop();
		device.tap("today_calendar_date_message_area");
		device.swipe("year", "down");
		device.tap("done");
		device.waitIdle(2000);
		assertTrue(shownMonth(), !shownMonth().startsWith(yesterday.get(Calendar.YEAR) + "年"));
		assertNull(picture(yesterday.get(Calendar.DAY_OF_MONTH)));
	}

	/** A day shows its own entry's cover before a photo of the gallery, the photo when it has no entry, else nothing. */
	@Test
	public void dayPictureRule() {
		Calendar yesterday = openCalendarOnYesterday(), twoDaysAgo = daysAgo(2);
		assertEquals(THUMB + "coffee.jpg", picture(yesterday.get(Calendar.DAY_OF_MONTH)));
		// Two and three days ago are checked only when they fall in the shown month.
		if (twoDaysAgo.get(Calendar.MONTH) == yesterday.get(Calendar.MONTH)) {
			assertEquals(THUMB + "desk.jpg", picture(twoDaysAgo.get(Calendar.DAY_OF_MONTH)));
		}
		// three days ago only another user has an entry, and the gallery has no photo
		Calendar empty = daysAgo(3);
		if (empty.get(Calendar.MONTH) == yesterday.get(Calendar.MONTH)) {
			assertNull(picture(empty.get(Calendar.DAY_OF_MONTH)));
		}
	}

	@Test
	public void dayEntriesOpenAndPlusStartsCameraWithDate() {
		Calendar yesterday = openCalendarOnYesterday();
		device.row("calendar_container", yesterday.get(Calendar.DAY_OF_MONTH) + 6);
		assertTrue(device.screen().contains("[tv_title] 午后咖啡"));
		device.row("today_calendar_content_listview", 0);
		assertEquals("com.melvevan.piece.PieceDetailMainActivity", device.top().getClass().getName());
		device.back();

		// peekNextStartedActivity reads the intent the click started without removing it, and it
		// is null if none was started.
		device.find("iv_add_record").performClick();
		Intent camera = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals("com.melvevan.record.pack.RecordPackPhotoActivity", camera.getAction());
		// The date extra is unpadded, unlike the map key above.
		assertEquals(yesterday.get(Calendar.YEAR) + "年" + (yesterday.get(Calendar.MONTH) + 1) + "月"
				+ yesterday.get(Calendar.DAY_OF_MONTH) + "日", camera.getStringExtra("date"));
	}

	/** Day 31 picked, then a swipe to a shorter month: the date shown and sent is that month's last day. */
	@Test
	public void day31BecomesTheLastDayOfAShorterMonth() {
		openCalendar();
		// back to a 31-day month before a shorter one, that shorter one being a past month
		Calendar month = Calendar.getInstance(), next;
		// Day 1 is set before stepping back by months, so a date such as the 31st cannot roll into
		// the wrong month.
		month.set(Calendar.DAY_OF_MONTH, 1);
		month.add(Calendar.MONTH, -1);
		device.swipe("calendar_container", "right");
		// Each step swipes right once to keep the grid on month. For example, starting in April:
		// next is March and month February (28 is at most 31, so keep going), then next is
		// February and month January (31 is more than 28, so stop).
		do {
			next = (Calendar) month.clone();
			month.add(Calendar.MONTH, -1);
			device.swipe("calendar_container", "right");
		} while (month.getActualMaximum(Calendar.DAY_OF_MONTH) <= next.getActualMaximum(Calendar.DAY_OF_MONTH));
		// Day 31 is child 37 under the day + 6 rule.
		device.row("calendar_container", 31 + 6);
		device.swipe("calendar_container", "left");
		int m = next.get(Calendar.MONTH) + 1, last = next.getActualMaximum(Calendar.DAY_OF_MONTH);
		// The short text is zero-padded; February in a non-leap year shows 02/28.
		assertEquals(String.format("%02d/%02d", m, last), ((TextView) device.find("today_calendar_date_text")).getText().toString());
		device.find("iv_add_record").performClick();
		Intent camera = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
		assertEquals(next.get(Calendar.YEAR) + "年" + m + "月" + last + "日", camera.getStringExtra("date"));
	}

	@Test
	public void futureDayRefused() {
		Calendar now = Calendar.getInstance();
		// On the month's last day no later day is in the grid, so the test is skipped.
		assumeTrue(now.get(Calendar.DAY_OF_MONTH) < now.getActualMaximum(Calendar.DAY_OF_MONTH));
		openCalendar();
		// Child day + 7 is tomorrow's cell.
		device.row("calendar_container", now.get(Calendar.DAY_OF_MONTH) + 7);
		device.find("iv_add_record").performClick();
		assertEquals("暂时还不支持添加未来的记录哦", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
	}

	@Test
	public void dayPhotosPickOneAndCrop() {
		openCalendar();
		device.tap("btn_open_photo");
		Calendar now = Calendar.getInstance();
		// The photo screen's title is today's date in the unpadded form.
		assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月" + now.get(Calendar.DAY_OF_MONTH) + "日",
				((TextView) device.find("tv_photo_time")).getText().toString());
		device.tap("tv_photo_next");
		assertEquals(LocalImageSelectedActivity.class, device.top().getClass());
		device.row("gv_photo", 0);
		device.tap("tv_photo_next");
		assertEquals(OptimizeCutActivity.class, device.top().getClass());
		// A cropped image with a positive width shows that the gallery photo reached the cropper.
		assertTrue(((CropImageView) device.find("record_pack_cut_cropper")).getCroppedImage().getWidth() > 0);
	}
}
