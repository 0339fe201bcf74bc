/*
 * Logs in, taps the banner image on the hot tab and checks the opened screen against the
 * BannerEntity in its "banner" intent extra. The bar title must equal the banner title, and the
 * web view must have last loaded the banner URL.
 */
package com.melvevan.hot.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.melvevan.HotTest;
import com.melvevan.hot.entity.BannerEntity;

import org.junit.Test;

/** A banner of the hot tab opens its page. */
public class BannerActivityTest extends HotTest {

	@Test
	public void aBannerOpensItsPage() {
		login("13800000001", "123456");
		device.tap("hotest_banner_image");
		BannerEntity banner = (BannerEntity) device.top().getIntent().getSerializableExtra("banner");
		assertEquals(banner.title, ((TextView) device.find("general_bar_tittle")).getText().toString());
		// The pattern allows exactly one digit before ".html", so a two-digit banner number would
		// fail.
		assertTrue(banner.url.matches("http://www.app-home.example/banner/\\d.html"));
		assertEquals(banner.url, shadowOf((WebView) device.find("hotest_banner_web")).getLastLoadedUrl());
	}
}
