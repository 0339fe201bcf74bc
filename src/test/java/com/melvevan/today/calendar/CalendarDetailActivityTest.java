package com.melvevan.today.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.melvevan.AppTest;
import com.melvevan.jintian.R;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The declared calendar detail: the entry that its contentId names, under a bar whose back leaves it. */
public class CalendarDetailActivityTest extends AppTest {

	@Test
	public void showsTheEntryAndItsBackLeaves() {
		login("13800000003", "123456");
		device.start("com.melvevan.today.calendar.CalendarDetailActivity", Collections.singletonMap("contentId", "2"));
		device.waitIdle(3000);
		String screen = device.screen();
		assertTrue(screen, screen.contains("[general_bar_tittle] 今天") && screen.contains("[base_refresh_list] <ListView 1 rows>")
				&& screen.contains("[piece_detail_text_title] 午后咖啡"));
		device.tap("general_bar_back");
		assertEquals("com.melvevan.main.MainActivity", device.top().getClass().getName());
	}

	/** Turned, it comes back with the same entry, which comes over https. */
	@Test
	public void turnedItShowsTheSameEntryOverHttps() {
		login("13800000003", "123456");
		// plain http no longer reaches the server
		System.clearProperty("http.proxyHost");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalendarDetailActivity.class).putExtra("contentId", "2");
		ActivityController<CalendarDetailActivity> turned = Robolectric.buildActivity(CalendarDetailActivity.class, intent).setup().recreate();
		device.waitIdle(3000);
		TextView title = (TextView) turned.get().findViewById(R.id.piece_detail_text_title);
		assertEquals("午后咖啡", title.getText().toString());
	}
}
