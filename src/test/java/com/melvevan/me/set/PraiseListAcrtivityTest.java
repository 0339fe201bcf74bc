/*
 * Logs in, opens entry c1 through HotTest's open, and taps its like count to reach the liker list.
 * The order check compares where the two names appear in the dump.
 */
package com.melvevan.me.set;

import static org.junit.Assert.assertTrue;

import com.melvevan.HotTest;

import org.junit.Test;

/** Who liked an entry, opened from its detail. */
public class PraiseListAcrtivityTest extends HotTest {

	@Test
	public void listsTheLikersNewestFirst() {
		login("13800000001", "123456");
		open("c1");
		device.tap("zambia_number");
		String screen = device.screen();
		assertTrue(screen.startsWith("screen: com.melvevan.me.set.PraiseListAcrtivity"));
		assertTrue(screen.indexOf("[praise_text] 青禾") < screen.indexOf("[praise_text] 小今"));
		// Along with the order check, this makes both names required: a missing second name gives
		// -1 and fails the comparison above.
		assertTrue(screen.indexOf("[praise_text] 青禾") > 0);
	}
}
