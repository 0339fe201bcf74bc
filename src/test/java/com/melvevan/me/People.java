package com.melvevan.me;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stub.server.StubServer;

/**
 * The seed with more people: users 4 to 16 (named for the A-Z bar, one "jack" for "#"), all
 * followed by user 1 and the first six following back, and user 2's collections of an entry and a
 * ten-year entry.
 */
public class People {

	public static final String[] NAMES = { "张三", "阿明", "孙悟", "白雪", "王五", "陈晨", "马力", "丁丁", "李四", "方芳", "黄河", "高山", "jack" };

	/** Restarts the stand-in server on this data. */
	public static void start() throws Exception {
		JSONObject d = JSON.parseObject(new String(Files.readAllBytes(new File("stubs/server/data/seed.json").toPath()), StandardCharsets.UTF_8));
		for (int i = 0; i < NAMES.length; i++) {
			String id = String.valueOf(i + 4);
			d.getJSONArray("users").add(JSON.parseObject("{user_id:'" + id + "',telphone:'139000000" + (i + 10) + "',user_account:'jt1000"
					+ (i + 10) + "',password:'123456',user_nickname:'" + NAMES[i] + "',user_regdate:'-5d'}"));
			d.getJSONArray("follows").add(JSON.parseObject("{user_id:'1',touserid:'" + id + "',time:'-1d'}"));
			if (i < 6) {
				d.getJSONArray("follows").add(JSON.parseObject("{user_id:'" + id + "',touserid:'1',time:'-1d'}"));
			}
		}
		d.getJSONArray("collections").add(JSON.parseObject("{selecttype:'content',id:'2',user_id:'2',time:'-1d'}"));
		d.getJSONArray("collections").add(JSON.parseObject("{selecttype:'de',id:'2',user_id:'2',time:'-2d'}"));
		File f = File.createTempFile("people", ".json");
		f.deleteOnExit();
		Files.write(f.toPath(), d.toJSONString().getBytes(StandardCharsets.UTF_8));
		StubServer.start(f.getPath());
	}
}
