/*
 * Logs in, opens the search screen directly through device.start with no extras, and checks the
 * dumped text. It then taps the city tab and goes back to the main activity.
 */
package com.melvevan.hot.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melvevan.AppTest;

import java.util.Collections;

import org.junit.Test;

/** The declared search screen: its four tabs over one user list, one tab shown chosen; back leaves it. */
public class SearchActivityTest extends AppTest {

	@Test
	public void showsItsTabsAndListAndBackLeaves() {
		login("13800000003", "123456");
		device.start("com.melvevan.hot.fragment.SearchActivity", Collections.emptyMap());
		String screen = device.screen();
		// The whole dump is the message and the checks are joined, so one failure shows everything
		// on screen.
		assertTrue(screen, screen.contains("[find_user] 用户") && screen.contains("[find_time] 时间")
				&& screen.contains("[user_fragment_lv] <ListView 1 rows>") && screen.contains("[user_item_id] JT号：000001"));
		device.tap("find_city");
		// The user tab losing its background is taken as the sign that the chosen tab moved to the
		// city tab.
		assertNull(device.find("find_user").getBackground());
		assertTrue(device.screen().contains("[user_item_name] 示例用户"));
		device.back();
		assertEquals("com.melvevan.main.MainActivity", device.top().getClass().getName());
	}
}
