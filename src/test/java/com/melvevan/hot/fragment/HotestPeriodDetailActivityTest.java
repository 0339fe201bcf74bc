/*
 * Builds the detail intent the way the hot list would and checks the rendered screen dump. It
 * fetches the first row of the hot list, fetches its periods from the path that follows "/api/" in
 * the row's content URL, and wraps both in a FullHotItemEntity under the "detail" extra.
 */
package com.melvevan.hot.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ImageView;

import com.melvevan.AppTest;
import com.melvevan.hot.entity.FullHotItemEntity;
import com.melvevan.hot.entity.HotItemEntity;
import com.melvevan.hot.entity.PhotoEntity;
import com.melvevan.jintian.R;

import java.util.List;

import org.junit.Test;

public class HotestPeriodDetailActivityTest extends AppTest {

	/** The detail as HotestFragment opens it: a hot.php row with the periods read from its content URL. */
	@Test
	public void showsTheHotPackWithItsPeriods() throws Exception {
		login("13800000001", "123456");
		HotItemEntity item = api("hot.php?page=1&num=3&type=0").getObject(0, HotItemEntity.class);
		// The greedy ".*" drops everything up to and including the last "/api/", leaving a
		// relative path that api can request.
		List<PhotoEntity> periods = api(item.getContent().replaceFirst(".*/api/", "")).toJavaList(PhotoEntity.class);
		Intent intent = new Intent("com.melvevan.hot.fragment.HotestPeriodDetailActivity");
		intent.putExtra("detail", new FullHotItemEntity(item, periods));
		device.top().startActivity(intent);
		// Gives the started activity time to finish its loads before the dump is read.
		device.waitIdle(3000);

		String screen = device.screen();
		for (String shown : new String[] {"[piece_detail_publisher_name] 阿天", "[hotest_period_title] 上海的春天", "[piece_detail_text_title] 春游",
				"[piece_detail_zambia_number] 1", "[zambia_number] 1"}) {
			assertEquals(shown, true, screen.contains(shown));
		}
		// Splitting on the id gives one more piece than there are occurrences, so subtracting one
		// counts the period pictures, two here.
		assertEquals(2, screen.split("general_period_picture_number").length - 1);
		device.tap("piece_detail_music_state");
		// After the tap, the state image must be created from the player drawable resource.
		assertEquals(R.drawable.todaymusic_player, org.robolectric.Shadows.shadowOf(((ImageView) device.find("piece_detail_music_state")).getDrawable()).getCreatedFromResId());
	}
}
