/*
 * Walks the app from login through a photo and a 3.5-second press of the record button. It then
 * starts RecordPeriodPhotoFourth on that recording, taps four effects, and checks both the written
 * files and the sound handed to the publish screen.
 */
package com.example.soundtouchdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.edmodo.cropper.util.CommonFinal;
import com.melvevan.AppTest;
import com.melvevan.record.pack.PackPublishActivity;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/** The older voice-effect step, started with the recording just made. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordPeriodPhotoFourthTest extends AppTest {

	@Test
	public void triesTheEffectsOfARecordingAndGoesOn() {
		login("13800000001", "123456");
		device.tap("\"拍照\"");
		device.tap("record_pack");
		device.press("recrod_photo_take", 100);
		device.waitIdle(5000);
		device.tap("tv_photo_next");
		device.press("btn_sounding_record", 3500);
		String dir = CommonFinal.SAVE_SD_C_S;
		File recording = new File(dir + CommonFinal.SOUND_O_F_N);
		assertTrue(recording.isFile());
		Map<String, String> extras = new LinkedHashMap<>();
		extras.put("savePath", recording.getPath());
		extras.put("dataPath", dir);
		device.start("com.example.soundtouchdemo.RecordPeriodPhotoFourth", extras);
		// The rows are tapped in this order, so rl_jiasu is the last row tapped before next.
		for (String effect : new String[] { "rl_yuansheng", "rl_xiaohuangren", "rl_dashu", "rl_jiasu" }) {
			device.tap(effect);
		}
		// each effect is written beside the recording; the faster one is shorter
		File fast = new File(dir + CommonFinal.SOUND_C_F_N);
		assertTrue(new File(dir + CommonFinal.SOUND_A_F_N).isFile() && new File(dir + CommonFinal.SOUND_B_F_N).isFile());
		// The first 44 bytes of each file are left out of the comparison. Example: a 170,044-byte
		// recording expects 100,000 bytes after them in the fast file, give or take 8,502.2.
		assertEquals((recording.length() - 44) / 1.7, fast.length() - 44, recording.length() / 20.0);
		device.tap("record_fourth_next");
		assertTrue(device.top() instanceof PackPublishActivity);
		assertEquals(fast.getPath(), device.top().getIntent().getStringExtra(CommonFinal.SOUND_I));
	}
}
