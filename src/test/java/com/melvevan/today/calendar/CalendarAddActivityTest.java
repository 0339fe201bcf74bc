/*
 * Starts CalendarAddActivity with a date under its KEY extra and checks that the screen summary
 * reports a toast carrying that same date.
 */
package com.melvevan.today.calendar;

import static org.junit.Assert.assertTrue;

import com.melvevan.AppTest;

import java.util.Collections;

import org.junit.Test;

public class CalendarAddActivityTest extends AppTest {

	@Test
	public void showsTheDateItWasStartedFor() {
		device.start("com.melvevan.today.calendar.CalendarAddActivity", Collections.singletonMap(CalendarAddActivity.KEY, "2024-5-12"));
		device.find("calendar_add_piece_text");
		assertTrue(device.screen().contains("last toast: date:2024-5-12"));
	}
}
