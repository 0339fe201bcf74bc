/*
 * Drives the settings screen as a logged-in user under Robolectric. It seeds one file in the image
 * cache folder and one cached list entry, taps the clear-cache row, and checks that both are gone.
 * It then opens About and Help in turn and checks what each web view was given to load. For Help,
 * the test fires the web view client's page-finished callback by hand and checks the JavaScript
 * call that follows and the bound interface.
 */
package com.melvevan.me.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import com.melvevan.base.utils.PathUtils;
import com.melvevan.data.CacheDataUtils;
import com.melvevan.data.CacheEntity;
import com.melvevan.jintian.R;
import com.melvevan.main.AboutActivity;
import com.melvevan.main.HelpActivity;
import com.melvevan.main.jsandandroidintafce.JsBindAndroidIntafce;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SetMainActivityTest extends SettingsTest {

	/** Clearing the cache empties the image cache and the cached lists; About and Help show their pages. */
	@Test
	public void clearCacheThenAboutAndHelp() throws Exception {
		login("13800000001", "123456");
		Application app = RuntimeEnvironment.getApplication();
		File cached = new File(PathUtils.getCachePath(app, app.getString(R.string.cache_image_name)), "picture");
		// A small non-empty file is enough, because the checks only need it to exist before the
		// tap and to be gone after it.
		Files.write(cached.toPath(), new byte[] { 1, 2, 3 });
		CacheEntity list = new CacheEntity();
		list.setType(99);
		list.setData("[]");
		CacheDataUtils.savaCacheEntity(list);
		// The lookup by type 99 right after the save proves the entry was stored, so the null
		// after the tap can only come from the clear.
		assertNotNull(CacheDataUtils.getCacheEntity(99));
		openSettings();
		device.tap("me_set_cache_relat");
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
		assertFalse(cached.exists());
		assertNull(CacheDataUtils.getCacheEntity(99));

		device.tap("me_set_about_relat");
		assertEquals(AboutActivity.class, device.top().getClass());
		assertEquals("关于我们", text("general_bar_tittle"));
		// About is loaded as data with a base URL rather than as a URL, so its text is read from
		// the last data load.
		assertTrue(shadowOf((WebView) device.find("about_wb")).getLastLoadDataWithBaseURL().data.contains("记录今天的美好"));
		// Leaves About through the bar's left button to get back to the settings rows.
		device.tap("general_bar_left");
		device.tap("me_set_help_relat");
		assertEquals(HelpActivity.class, device.top().getClass());
		WebView help = (WebView) device.find("help_wb");
		// the page is loaded from the assets, and once it has finished loading its aBtn is called
		assertEquals("file:///android_asset/help.html", shadowOf(help).getLastLoadedUrl());
		// Robolectric does not finish page loads, so the client's callback is invoked directly;
		// the activity's handler then loads the javascript URL checked next.
		shadowOf(help).getWebViewClient().onPageFinished(help, "file:///android_asset/help.html");
		assertEquals("javascript:aBtn(Object)", shadowOf(help).getLastLoadedUrl());
		assertTrue(shadowOf(help).getJavascriptInterface("help") instanceof JsBindAndroidIntafce);
		// Reads the bundled page itself. This shows that the function called above exists there
		// and calls back into the interface registered as help.
		try (InputStream page = app.getAssets().open("help.html")) {
			String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
			assertTrue(html.contains("function aBtn(") && html.contains("help.showToast("));
		}
		device.tap("general_bar_left");
		assertEquals(SetMainActivity.class, device.top().getClass());
	}
}
