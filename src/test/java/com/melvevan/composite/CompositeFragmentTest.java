/*
 * Runs the hot tab against seed.json after logging in as the same user. It checks the order and
 * kinds of rows, that a banner reload keeps three pages, and that a row deleted on the server only
 * toasts. It also checks that pulling up adds the next page and pulling down reloads. Server state
 * is changed through the API helpers between steps.
 */
package com.melvevan.composite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View.MeasureSpec;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melvevan.HotTest;
import com.melvevan.main.MainActivity;
import com.melvevan.piece.PieceDetailMainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/** The hot tab: public entries and ten-year entries newest first under the banner; refresh and next page. */
public class CompositeFragmentTest extends HotTest {

	@Test
	public void listsPublicEntriesAndTenYearEntriesNewestFirstUnderTheBanner() {
		login("13800000001", "123456");
		// content 4 is private; the two ten-year entries sit among the contents by time
		assertEquals(Arrays.asList("c2", "c1", "d1", "c6", "c3", "c5", "d2", "c7"), shown());
		assertEquals(3, ((ViewPager) device.find("hotest_banner_viewpager")).getAdapter().getCount());
		assertEquals(5, ((TextView) device.find("hotest_banner_viewpager_indic")).getText().length());
		// a ten-year row gets a view of its own
		ListView list = (ListView) device.find("hot_composite_list");
		// shown() leaves out the banner row, so list row 3 is index 2 of shown(), the d1 entry.
		list.setSelection(3);
		device.waitIdle(500);
		assertTrue(device.screen().contains("[ten_add_new_date]"));
	}

	/** A banner reload keeps its pages until the answer replaces them; the lists come over https. */
	@Test
	public void bannerReloadKeepsItsPagesAndListsComeOverHttps() throws Exception {
		login("13800000001", "123456");
		ViewPager pager = (ViewPager) device.find("hotest_banner_viewpager");
		((ComBannerAdapter) pager.getAdapter()).getData();
		int spec = MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY);
		pager.measure(spec, spec);
		device.waitIdle(2000);
		assertEquals(3, pager.getAdapter().getCount());

		// Content 2 is deleted before the pull down. Its absence shows that the list was fetched
		// again, and c1 still being there shows that the list was not just emptied.
		assertEquals(200, code("delete.php?selecttype=content&id=2&user_id=1"));
		// plain http no longer reaches the server
		System.clearProperty("http.proxyHost");
		device.swipe("hot_composite_scrol", "down");
		device.waitIdle(3000);
		assertFalse(shown().contains("c2"));
		assertTrue(shown().contains("c1"));
	}

	@Test
	public void aRowDeletedOnTheServerToastsAndLaterRowsStillOpen() throws Exception {
		login("13800000001", "123456");
		assertEquals(200, code("delete.php?selecttype=content&id=2&user_id=1"));
		open("c2");
		assertEquals("请求数据失败", ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class, device.top().getClass());
		open("c1");
		assertEquals(PieceDetailMainActivity.class, device.top().getClass());
	}

	@Test
	public void pullUpAddsTheNextPageWithoutRepeatsAndPullDownRefreshes() throws Exception {
		// eight more public entries: fourteen, so the second page of ten holds four
		JSONObject data = JSON.parseObject(new String(Files.readAllBytes(new File("stubs/server/data/seed.json").toPath()),
				StandardCharsets.UTF_8));
		for (int i = 8; i <= 15; i++) {
			data.getJSONArray("pieces").add(JSON.parseObject("{content_id:'" + i + "',user_id:'3',cont_contenttitle:'第" + i
					+ "天',cont_contentdate:'-" + i + "d 12:00',cont_address:'',cont_publice:'1',cont_images_url:['sunset.jpg']}"));
		}
		File file = File.createTempFile("hot", ".json");
		Files.write(file.toPath(), data.toJSONString().getBytes(StandardCharsets.UTF_8));
		StubServer.start(file.getPath());
		login("13800000001", "123456");
		List<String> first = shown();
		// Twelve is the first page's ten contents plus the two ten-year entries.
		assertEquals(12, first.size());

		ListView list = (ListView) device.find("hot_composite_list");
		list.setSelection(list.getCount() - 1);
		device.waitIdle(500);
		device.swipe("hot_composite_scrol", "up");
		List<String> all = shown();
		// After the pull up, the fourteen contents and both ten-year entries make sixteen; a set
		// of the same size shows that none came twice.
		assertEquals(16, all.size());
		assertEquals(16, new HashSet<>(all).size());
		assertTrue(all.containsAll(first));

		assertEquals(200, code("delete.php?selecttype=content&id=2&user_id=1"));
		list.setSelection(0);
		device.waitIdle(500);
		device.swipe("hot_composite_scrol", "down");
		// The pull down at the top replaces the rows with a fresh answer, so the entry deleted on
		// the server is gone.
		assertFalse(shown().contains("c2"));
	}
}
