package com.melvevan.record.pack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvevan.AppTest;
import com.melvevan.piece.PieceDetailMainActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.device.Device;

/** The camera's preview surface and its pictures need the phone's graphics. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PackPublishActivityTest extends AppTest {

	/** One's own entry with that title, as one's own list (selectcontent.php) has it, or null. */
	private static JSONObject own(String title) throws IOException {
		for (Object o : api("selectcontent.php?user_id=1&num=50")) {
			if (title.equals(((JSONObject) o).getString("cont_contenttitle"))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private static byte[] fetch(String url) throws IOException {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/**
	 * The camera button: a photo, cropped and turned, a caption, a voice (too short first, then
	 * 4 s) tried with the effects, a place; the entry is public, on today in the calendar, in the
	 * hot list, with its photos and the last effect tried as its voice, which its detail plays.
	 */
	@Test
	public void publishFromCameraWithVoice() throws Exception {
		login("jt100001", "123456");
		device.tap("\"拍照\"");
		device.tap("record_pack");
		device.press("recrod_photo_take", 200);
		device.tap("tv_photo_change");
		device.tap("tv_photo_next");
		device.type("et_record_publish_desc", "西湖边的早晨");
		device.press("btn_sounding_record", 1500);
		assertEquals("请多录一会,记得要3秒哦！", ShadowToast.getTextOfLatestToast());
		device.press("btn_sounding_record", 4000);
		device.tap("rl_dashu");
		device.tap("rl_xiaohuangren");
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(device.top(), "mediaPlayer")).isPlaying());
		device.tap("record_fourth_next");
		device.tap("ll_show_location");
		device.row("location_lv", 1);
		device.tap("location_sure_btn");
		device.tap("tv_post");
		device.waitIdle(3000);

		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("发布成功", shadowOf(shadowOf(nm).getNotification(532)).getContentText());
		JSONObject p = own("西湖边的早晨");
		assertEquals("文三路90号", p.getString("cont_address"));
		assertEquals("2", p.getString("img_num"));
		byte[] voice = fetch(p.getString("cont_sound_url"));
		assertEquals("RIFF", new String(voice, 0, 4));
		// the small yellow man's voice: 9 semitones up, marked to play at 55000 Hz
		assertEquals(55000, (voice[24] & 0xff) | (voice[25] & 0xff) << 8 | (voice[26] & 0xff) << 16);
		String id = p.getString("content_id");
		assertTrue(api("hotcontent.php?user_id=1&num=50").toString().contains("\"content_id\":\"" + id + "\""));
		device.tap("\"今天\"");
		assertTrue(device.screen().contains("[tv_title] 西湖边的早晨"));
		device.row("today_calendar_content_listview", 0);
		assertEquals(PieceDetailMainActivity.class, device.top().getClass());
		assertNotNull(((ImageView) device.find("piece_cover_img")).getDrawable());
		assertTrue(PieceDetailMainActivity.mp.isPlaying());
	}

	/** From the album (a gallery photo) with a sound of the server's list, in its second tab, private: not in the hot list. */
	@Test
	public void publishFromAlbumWithListedSound() throws Exception {
		login("jt100001", "123456");
		device.tap("\"拍照\"");
		device.tap("record_pack");
		device.tap("recrod_photo_latest");
		device.row("images_file_listview", 0);
		device.row("images_show_grid", 1);
		device.tap("btn_finish");
		device.tap("tv_photo_next");
		device.type("et_record_publish_desc", "方言");
		device.tap("btn_sounding_music");
		device.tap("rb_popu");
		assertTrue(device.screen().contains("[tv_music_title] 巴适得很"));
		device.row("lv_music_selected", 1);
		device.tap("tv_photo_next");
		device.tap("record_visibility_switch");
		device.tap("tv_post");
		device.waitIdle(3000);

		JSONObject p = own("方言");
		assertEquals("0", p.getString("cont_publice"));
		assertFalse(api("hotcontent.php?user_id=1&num=50").toString().contains("方言"));
		assertEquals("http://www.server.example/upload/tone3.wav", p.getString("cont_sound_url"));
		// the cut photo first, then the original: the gallery's second newest photo
		String original = p.getString("cont_images_url").split(",")[1];
		assertTrue(Arrays.equals(Files.readAllBytes(new File(Device.DATA, "gallery/photo2.jpg").toPath()), fetch(original)));
	}

	/**
	 * The calendar's "+" on a past day: the entry, with no sound (a track picked in one tab is
	 * dropped when another tab is opened), takes that day.
	 */
	@Test
	public void publishOnPastDayFromCalendar() throws Exception {
		login("jt100001", "123456");
		device.tap("\"今天\"");
		Calendar day = Calendar.getInstance();
		if (day.get(Calendar.DAY_OF_MONTH) == 1) {
			device.swipe("calendar_container", "right");
			day.add(Calendar.MONTH, -1);
		}
		day.set(Calendar.DAY_OF_MONTH, 1);
		device.tap("\"1\"");
		device.tap("iv_add_record");
		device.press("recrod_photo_take", 200);
		device.tap("tv_photo_next");
		String date = new SimpleDateFormat("yyyy.MM.dd").format(day.getTime());
		assertTrue(device.screen().contains("[tv_record_publish_time] " + date));
		device.tap("btn_sounding_music");
		device.row("lv_music_selected", 1);
		device.tap("rb_popu");
		device.tap("tv_photo_next");
		device.tap("tv_post");
		device.waitIdle(3000);

		JSONObject p = own("记录今天的美好");
		assertNotNull(p);
		assertEquals(date.replace('.', '-') + " 00:00:00", p.getString("cont_contentdate"));
		assertEquals("", p.getString("cont_sound_url"));
		assertTrue(api("calendar.php?user_id=1&date=" + day.get(Calendar.YEAR)).toString().contains(p.getString("content_id")));
	}

	/** The date dialog offers the days of the month it shows. */
	@Test
	public void publishDateOffersTheDaysOfItsMonth() throws Exception {
		login("jt100001", "123456");
		device.tap("\"拍照\"");
		device.tap("record_pack");
		device.press("recrod_photo_take", 200);
		device.tap("tv_photo_next");
		// February, kept; then January, cancelled; then the last day of February
		device.tap("tv_record_publish_time");
		device.drag("month", 0, 2000);
		device.drag("month", 0, -30);
		device.tap("done");
		device.tap("tv_record_publish_time");
		device.drag("month", 0, 2000);
		device.tap("back");
		device.tap("tv_record_publish_time");
		device.drag("day", 0, -2000);
		device.tap("done");
		String shown = ((TextView) device.find("tv_record_publish_time")).getText().toString();
		assertTrue(shown, shown.matches("\\d{4}\\.02\\.2[89]"));
	}
}
