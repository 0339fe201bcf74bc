package com.melvevan.piece;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import com.melvevan.HotTest;
import com.melvevan.base.network.DownloadUtils;
import com.melvevan.base.utils.PathUtils;
import com.melvevan.main.Storage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** An entry's photos: swipe, tags shown and hidden, saved to the gallery with the watermark when it is on. */
public class ImageDetailActivityTest extends HotTest {

	private int tags() {
		return device.screen().split("\\[tvPictureTagLabel\\]", -1).length - 1;
	}

	/** Taps the save button and gives the one photo it adds to the gallery folder. */
	private Bitmap save() {
		File dir = new File(PathUtils.getImageDirectory(RuntimeEnvironment.getApplication(), null));
		List<String> before = Arrays.asList(dir.list());
		DownloadUtils.SaveImgOk = false;
		device.tap("download_image");
		device.waitIdle(3000);
		// the watermarked copy is written on a thread of its own
		for (int i = 0; i < 100 && Storage.waterFlag && !DownloadUtils.SaveImgOk; i++) {
			device.waitIdle(50);
		}
		List<File> added = new ArrayList<>();
		for (File f : dir.listFiles()) {
			if (!before.contains(f.getName())) {
				added.add(f);
			}
		}
		assertEquals(1, added.size());
		return BitmapFactory.decodeFile(added.get(0).getPath());
	}

	@Test
	public void swipesShowsAndHidesTagsAndSavesWithTheWatermark() {
		login("13800000001", "123456");
		open("c1");
		device.tap("piece_cover_img");
		assertEquals("1/2", ((TextView) device.find("image_pages")).getText().toString());
		assertTrue(device.screen().contains("[tvPictureTagLabel] 世纪公园"));
		device.swipe("image_detail_view_pager", "left");
		assertEquals("2/2", ((TextView) device.find("image_pages")).getText().toString());
		assertEquals(2, tags());
		device.tap("hide_button");
		assertEquals("显示标签", ((TextView) device.find("hide_button")).getText().toString());
		assertEquals(0, tags());

		Bitmap saved = save();
		// the mark sits in the lower left corner of the one-colour photo
		assertNotEquals(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2), saved.getPixel(20, saved.getHeight() - 20));
	}

	@Test
	public void withoutTheWatermarkThePhotoIsSavedAsItCame() {
		Storage.waterFlag = false;
		login("13800000001", "123456");
		open("c1");
		device.tap("piece_cover_img");
		Bitmap saved = save();
		assertEquals(saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2), saved.getPixel(20, saved.getHeight() - 20));
		assertEquals(320, saved.getWidth());
	}
}
