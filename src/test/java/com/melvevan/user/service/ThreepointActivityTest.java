/*
 * Signs in, opens the three-point page by class name and checks that back returns to the main
 * screen beneath it.
 */
package com.melvevan.user.service;

import static org.junit.Assert.assertEquals;

import com.melvevan.AppTest;

import java.util.Collections;

import org.junit.Test;

/** The declared three-point page: a plain page that back leaves. */
public class ThreepointActivityTest extends AppTest {

	@Test
	public void opensAndBackLeaves() {
		login("13800000003", "123456");
		// start tries the string as a manifest action first and, when none resolves, as a class
		// name.
		device.start("com.melvevan.user.service.ThreepointActivity", Collections.emptyMap());
		assertEquals(ThreepointActivity.class, device.top().getClass());
		device.back();
		assertEquals("com.melvevan.main.MainActivity", device.top().getClass().getName());
	}
}
