/*
 * Seeds the media store with eight pictures in a DCIM/Trip folder, then walks the ten-year picker
 * opened from the camera tab. It checks the minimum message, picks that add up over two folders,
 * the message at the cap, and the ten rows that reach TenAddActivity.
 */
package com.melvevan.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;

import com.melvevan.AppTest;
import com.melvevan.record.ten.TenAddActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.device.Device;

public class ImgsActivityTest extends AppTest {

	/**
	 * With a second folder of 8 photos on the phone, the ten-year picker (2 to 10 photos): one
	 * photo is too few; picks add up across folders, and the eleventh is refused.
	 */
	@Test
	public void pickAcrossFoldersWithinLimits() throws Exception {
		File trip = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM + "/Trip");
		trip.mkdirs();
		for (int i = 0; i < 8; i++) {
			File f = new File(trip, "trip" + i + ".jpg");
			// i % 3 + 1 cycles 1, 2, 3, so the eight files reuse three sample photos; for example,
			// i = 0, 3 and 6 all copy photo1.
			Files.copy(new File(Device.DATA, "gallery/photo" + (i % 3 + 1) + ".jpg").toPath(), f.toPath());
			ContentValues v = new ContentValues();
			v.put(MediaStore.Images.Media.DATA, f.getPath());
			// 1000 + i gives each row its own increasing date.
			v.put(MediaStore.Images.Media.DATE_ADDED, 1000 + i);
			RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		}
		login("jt100001", "123456");
		device.tap("\"拍照\"");
		device.tap("record_decade");
		// The new folder is listed first with all eight images.
		assertTrue(device.screen().contains("[filename_textview] Trip\n  [filecount_textview] 8张"));
		device.row("images_file_listview", 0);
		device.row("images_show_grid", 0);
		device.tap("btn_finish");
		// After one pick, finishing is refused with the minimum message.
		assertEquals("请选择2张", ShadowToast.getTextOfLatestToast());
		device.row("images_show_grid", 1);
		device.row("images_show_grid", 2);
		device.back();
		// Three picks are kept; back returns to the folder list, and row 1 opens the other folder.
		device.row("images_file_listview", 1);
		// Three picks plus eight taps: the seventh tap reaches 10 and the eighth, an eleventh
		// photo, is refused with the cap message.
		for (int i = 0; i < 8; i++) {
			device.row("images_show_grid", i);
		}
		assertEquals("最多只能选取10张图片", ShadowToast.getTextOfLatestToast());
		device.tap("btn_finish");
		assertEquals(TenAddActivity.class, device.top().getClass());
		// Exactly the ten kept picks arrive as rows.
		assertEquals(10, ((ListView) device.find("listview")).getCount());
	}
}
