/*
 * Checks that the watermark switch in settings decides whether saved images carry a mark.
 * switchWatermark flips the check box and checks that the in-memory flag, the sample image's
 * visibility and the stored preference agree. saveAvatar finds the one new JPEG a save writes by
 * comparing recursive listings of the image folder taken before and after the save. Native
 * graphics mode gives the decoded bitmaps real pixels. The first save must match the avatar bytes
 * fetched from the server exactly, and the second must differ near the bottom-left corner but not
 * near the top.
 */
package com.melvevan.me.set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;

import com.melvevan.base.utils.PathUtils;
import com.melvevan.jintian.R;
import com.melvevan.main.Storage;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetSignActivityTest extends SettingsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Collects every .jpg under dir, depth first. A null listing from a missing or unreadable
	 * folder ends the loop at once, so a folder not yet created gives an empty list.
	 */
	private static void jpegs(File dir, List<File> into) {
		File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].isDirectory()) {
				jpegs(files[i], into);
			} else if (files[i].getName().endsWith(".jpg")) {
				into.add(files[i]);
			}
		}
	}

	/** Opens the own avatar large from the me tab, saves it, and gives the file written. */
	private File saveAvatar() {
		File dir = new File(PathUtils.getImageDirectory(app, null));
		List<File> before = new ArrayList<File>();
		jpegs(dir, before);
		device.tap("me_main_user_image");
		device.tap("general_bar_more_linear");
		// Gives the save time to write before the folder is listed again.
		device.waitIdle(3000);
		device.back();
		List<File> after = new ArrayList<File>();
		jpegs(dir, after);
		// Only files absent before the save remain, and exactly one means the save wrote a single
		// new image.
		after.removeAll(before);
		assertEquals(1, after.size());
		return after.get(0);
	}

	private void switchWatermark() {
		openSettings();
		device.tap("me_set_sign_relat");
		device.tap("set_sign_open_check");
		// After the tap, the check box, the flag, the sample's visibility and the preference
		// stored as text must all agree; the preference is compared with the string form of the
		// flag.
		assertEquals(Storage.waterFlag, ((CheckBox) device.find("set_sign_open_check")).isChecked());
		assertEquals(Storage.waterFlag ? View.VISIBLE : View.INVISIBLE, device.top().findViewById(R.id.water_mark_relat_img).getVisibility());
		assertEquals(String.valueOf(Storage.waterFlag),
				app.getSharedPreferences("user", Context.MODE_PRIVATE).getString("waterFlag", null));
		// Two backs leave the sign page and settings and return to the me tab, where saveAvatar
		// starts.
		device.back();
		device.back();
	}

	/** With the watermark off a saved image is the picture as it was; on, its bottom-left corner carries the mark. */
	@Test
	public void savedImagesFollowTheWatermarkSwitch() throws Exception {
		login("13800000001", "123456");
		switchWatermark();
		// The first switch turns the mark off, so the test relies on it starting on.
		assertFalse(Storage.waterFlag);
		File plain = saveAvatar();
		try (InputStream original = new URL(Storage.user.getUser_img_url()).openStream()) {
			// Byte-for-byte equality shows the unmarked save wrote the downloaded image without
			// re-encoding it.
			assertArrayEquals(original.readAllBytes(), Files.readAllBytes(plain.toPath()));
		}

		switchWatermark();
		assertTrue(Storage.waterFlag);
		File marked = saveAvatar();
		Bitmap before = BitmapFactory.decodeFile(plain.getPath());
		Bitmap after = BitmapFactory.decodeFile(marked.getPath());
		assertEquals(before.getWidth(), after.getWidth());
		// the mark is drawn 10 px in from the left and bottom edges; the top stays the picture
		int x = 20, y = before.getHeight() - 30;
		assertTrue(distance(before.getPixel(x, y), after.getPixel(x, y)) > 60);
		assertTrue(distance(before.getPixel(x, 5), after.getPixel(x, 5)) < 30);
	}

	/**
	 * Sums the absolute red, green and blue differences and ignores alpha, giving 0 to 765; pure
	 * red against black, for example, gives 255.
	 */
	private static int distance(int a, int b) {
		return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b));
	}
}
