/*
 * Logs in and opens its own avatar from the me tab, and checks that the large view shows a
 * drawable. It then checks that saving shows the saved toast and adds exactly one file to the
 * directory from PathUtils.getImageDirectory.
 */
package com.melvevan.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.melvevan.AppTest;
import com.melvevan.base.utils.PathUtils;

import java.io.File;

import org.junit.Test;

public class UserPhotoActivityTest extends AppTest {

	@Test
	public void ownAvatarOpensLargeAndIsSaved() {
		login("jt100001", "123456");
		device.tap("\"我的\"");
		device.tap("me_main_user_image");
		assertEquals(UserPhotoActivity.class, device.top().getClass());
		assertTrue(device.screen().contains("[general_bar_tittle] 查看头像"));
		assertNotNull(((ImageView) device.find("user_image_show")).getDrawable());
		File dir = new File(PathUtils.getImageDirectory(device.top(), null));
		// The count is taken before the tap, so files already in the directory do not affect the
		// check.
		int before = dir.list().length;
		device.tap("\"保存\"");
		// Gives the save time to finish before the toast and the file count are read.
		device.waitIdle(3000);
		assertTrue(device.screen().contains("last toast: 已保存本地"));
		assertEquals(before + 1, dir.list().length);
	}
}
