/*
 * Starts the guide pager alone and swipes left twice to reach page index 2. It taps the start
 * image there to reach the login button, then checks that back leaves no activity on top.
 */
package com.melvevan.main;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;

import com.melvevan.AppTest;

import java.util.Collections;

import org.junit.Test;

public class FirstAppActivityTest extends AppTest {

	@Test
	public void guidePagesEndAtTheLoginScreen() {
		device.start("com.melvevan.main.FirstAppActivity", Collections.emptyMap());
		ViewPager pages = (ViewPager) device.find("first_app_vp");
		device.swipe("first_app_vp", "left");
		device.swipe("first_app_vp", "left");
		assertEquals(2, pages.getCurrentItem());
		device.tap("first_app_item_start_image");
		device.find("btn_login");
		device.back();
		assertEquals(null, device.top());
	}
}
