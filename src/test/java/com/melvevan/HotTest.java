package com.melvevan;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Job tests that start on the hot tab: its entries by id ("c5" a content, "d1" a ten-year entry) and its rows. */
public abstract class HotTest extends AppTest {

	/** The hot list's entries, top to bottom (row 0, the banner, left out). */
	protected List<String> shown() {
		ListAdapter a = ((ListView) device.find("hot_composite_list")).getAdapter();
		List<String> ids = new ArrayList<>();
		for (int i = 1; i < a.getCount(); i++) {
			JSONObject o = (JSONObject) a.getItem(i);
			ids.add(o.containsKey("de_id") ? "d" + o.getString("de_id") : "c" + o.getString("content_id"));
		}
		return ids;
	}

	/** Scrolls the hot list to put that entry's row at the top. */
	protected void scrollTo(String entry) {
		((ListView) device.find("hot_composite_list")).setSelection(shown().indexOf(entry) + 1);
		device.waitIdle(500);
	}

	/** Taps the hot list's row of that entry. */
	protected void open(String entry) {
		device.row("hot_composite_list", shown().indexOf(entry) + 1);
		device.waitIdle(3000);
	}

	/** The code of a server endpoint's answer (200, 404 ...), asked as the app asks it. */
	protected static int code(String call) throws IOException {
		try (InputStream in = new URL("http://www.server.example/app/api/" + call + "&format=json").openStream()) {
			return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getIntValue("code");
		}
	}
}
