// Stand-in for the app's PHP server: its data, held in memory, and the views the endpoints answer with.
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Users, sessions, follows, contents ("pieces"), ten-year entries ("de"), period packs, comments,
 * praises, collections, reports, uploaded files, sounds and banners. Records are JSON objects that
 * carry the field names the app reads; every id is a string. Callers hold the store's lock.
 */
final class Store {

	/** Host under which media and list URLs are handed out; it comes back through the proxy. */
	static final String BASE = "http://www.server.example";
	static final String API = BASE + "/app/api/";

	final Map<String, JSONObject> users = new LinkedHashMap<>();
	final Map<String, JSONObject> pieces = new LinkedHashMap<>();
	final Map<String, JSONObject> des = new LinkedHashMap<>();
	final Map<String, JSONObject> packs = new LinkedHashMap<>();
	final List<JSONObject> follows = new ArrayList<>();
	final List<JSONObject> comments = new ArrayList<>();
	final List<JSONObject> praises = new ArrayList<>();
	final List<JSONObject> collections = new ArrayList<>();
	final List<JSONObject> reports = new ArrayList<>();
	final List<JSONObject> banners = new ArrayList<>();
	final List<JSONObject> sounds = new ArrayList<>();
	/** session id to user id */
	final Map<String, String> sessions = new HashMap<>();
	/** uploaded files by name, served under /upload/ */
	final Map<String, byte[]> uploads = new HashMap<>();
	/** folders holding the media that the data file names */
	final List<File> mediaDirs = new ArrayList<>();
	/** version, adImage, updateBase: the fields of the login reply */
	final JSONObject app = new JSONObject();
	private final Map<String, Integer> seq = new HashMap<>();

	Store(File dataFile, File homeData) throws IOException {
		app.put("version", "1.0");
		app.put("adImage", "");
		app.put("updateBase", "http://www.app.example");
		if (dataFile != null) {
			mediaDirs.add(dataFile.getAbsoluteFile().getParentFile());
		}
		mediaDirs.add(homeData);
		if (dataFile != null) {
			load(JSON.parseObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)));
		}
	}

	// ---- loading the data file ----

	private void load(JSONObject d) {
		if (d.getJSONObject("app") != null) {
			app.putAll(d.getJSONObject("app"));
			app.put("adImage", media(app.getString("adImage")));
		}
		for (JSONObject u : rows(d, "users")) {
			String pwd = u.containsKey("password") ? md5(u.getString("password")) : str(u, "user_pwd");
			u.remove("password");
			JSONObject n = newUser(u);
			n.put("user_pwd", pwd);
			n.put("user_img_url", media(n.getString("user_img_url")));
			n.put("user_regdate", time(u.getString("user_regdate")));
			n.put("birthday", n.getString("birthday").isEmpty() ? "" : time(n.getString("birthday")));
		}
		for (JSONObject f : rows(d, "follows")) {
			follow(f.getString("user_id"), f.getString("touserid"), time(f.getString("time")));
		}
		for (JSONObject p : rows(d, "pieces")) {
			List<String> photos = p.getJSONArray("cont_images_url") == null ? new ArrayList<>()
					: p.getJSONArray("cont_images_url").toJavaList(String.class).stream().map(Store::media).collect(Collectors.toList());
			p.remove("cont_images_url");
			JSONObject n = newPiece(p, photos, media(str(p, "cont_cover_url")), media(str(p, "cont_sound_url")));
			n.put("cont_time", p.containsKey("cont_time") ? time(p.getString("cont_time")) : n.getString("cont_contentdate"));
		}
		for (JSONObject e : rows(d, "des")) {
			JSONObject n = newDe(e, media(str(e, "de_img_url")), media(str(e, "de_fst_img_url")), media(str(e, "de_imgqrcode_url")));
			n.put("de_time", time(e.getString("de_time")));
		}
		for (JSONObject k : rows(d, "packs")) {
			JSONObject n = newPack(k);
			n.put("pack_cover_url", media(n.getString("pack_cover_url")));
			n.put("pack_mp3_url", media(n.getString("pack_mp3_url")));
			n.put("pack_time", time(k.getString("pack_time")));
			n.put("pack_minitime", time(n.getString("pack_minitime")));
			n.put("pack_maxtime", time(n.getString("pack_maxtime")));
		}
		for (JSONObject c : rows(d, "comments")) {
			add(comments, "comment_id", c).put("time", time(c.getString("time")));
		}
		for (JSONObject c : rows(d, "praises")) {
			add(praises, "praise_id", c).put("time", time(c.getString("time")));
		}
		for (JSONObject c : rows(d, "collections")) {
			add(collections, "collection_id", c).put("time", time(c.getString("time")));
		}
		for (JSONObject b : rows(d, "banners")) {
			add(banners, "id", b).put("imgurl", media(b.getString("imgurl")));
			if (str(b, "url").isEmpty()) {
				b.put("url", "http://www.app-home.example/banner/" + b.getString("id") + ".html");
			}
		}
		for (JSONObject s : rows(d, "sounds")) {
			add(sounds, "id", s).put("soundUrl", media(s.getString("soundUrl")));
		}
	}

	private static List<JSONObject> rows(JSONObject d, String key) {
		JSONArray a = d.getJSONArray(key);
		return a == null ? new ArrayList<>() : a.toJavaList(JSONObject.class);
	}

	// ---- creating records ----

	String next(String table) {
		int n = seq.getOrDefault(table, 1);
		seq.put(table, n + 1);
		return String.valueOf(n);
	}

	/** Takes the row's own id when it has one and keeps the counter above it. */
	private String id(String table, JSONObject row, String field) {
		String id = row.getString(field);
		if (id == null || id.isEmpty()) {
			return next(table);
		}
		try {
			seq.put(table, Math.max(seq.getOrDefault(table, 1), Integer.parseInt(id) + 1));
		} catch (NumberFormatException e) {
			// a non-numeric id stays as it is
		}
		return id;
	}

	JSONObject add(List<JSONObject> list, String idField, JSONObject row) {
		row.put(idField, id(idField, row, idField));
		list.add(row);
		return row;
	}

	JSONObject newUser(JSONObject f) {
		JSONObject u = new JSONObject(true);
		String id = id("user", f, "user_id");
		u.put("user_id", id);
		for (String k : new String[] { "telphone", "user_pwd", "user_nickname", "sex", "user_img_url", "user_signature", "address",
				"birthday", "qq", "weixin", "weibo", "user_qrcode" }) {
			u.put(k, str(f, k));
		}
		String account = str(f, "user_account");
		for (int n = 100000 + users.size() + 1; account.isEmpty() || userBy("user_account", account) != null; n++) {
			account = "jt" + n;
		}
		u.put("user_account", account);
		u.put("user_huanxin", str(f, "user_huanxin").isEmpty() ? "hx" + u.getString("user_account") : f.getString("user_huanxin"));
		u.put("sex", u.getString("sex").isEmpty() ? "0" : u.getString("sex"));
		u.put("yinsi", str(f, "yinsi").isEmpty() ? "0" : f.getString("yinsi"));
		u.put("edti_username", str(f, "edti_username").isEmpty() ? "0" : f.getString("edti_username"));
		u.put("user_state", "1");
		u.put("user_regdate", now());
		u.put("user_edittime", now());
		users.put(id, u);
		return u;
	}

	JSONObject newPiece(JSONObject f, List<String> photos, String cover, String sound) {
		JSONObject p = new JSONObject(true);
		String id = id("content", f, "content_id");
		p.put("content_id", id);
		p.put("user_id", str(f, "user_id"));
		p.put("cont_type", str(f, "cont_type").isEmpty() ? "1" : f.getString("cont_type"));
		p.put("cont_contenttitle", str(f, "cont_contenttitle"));
		p.put("cont_content", str(f, "cont_content").isEmpty() ? str(f, "cont_contenttitle") : f.getString("cont_content"));
		p.put("cont_contentdate", time(str(f, "cont_contentdate")));
		p.put("cont_time", now());
		p.put("cont_address", str(f, "cont_address"));
		p.put("cont_publice", str(f, "cont_publice").equals("0") ? "0" : "1");
		StringBuilder urls = new StringBuilder();
		for (String u : photos) {
			urls.append(u).append(',');
		}
		p.put("cont_images_url", urls.toString());
		p.put("img_num", String.valueOf(photos.size()));
		p.put("cont_cover_url", cover.isEmpty() && !photos.isEmpty() ? photos.get(0) : cover);
		p.put("cont_sound_url", sound);
		p.put("cont_title_font", str(f, "cont_title_font"));
		p.put("cont_state", "1");
		p.put("cont_square", p.getString("cont_publice"));
		JSONArray labels = f.getJSONArray("labels");
		p.put("labels", labels == null ? new JSONArray() : labels);
		pieces.put(id, p);
		return p;
	}

	JSONObject newDe(JSONObject f, String img, String firstImg, String qrcode) {
		JSONObject e = new JSONObject(true);
		String id = id("de", f, "de_id");
		e.put("de_id", id);
		e.put("user_id", str(f, "user_id"));
		e.put("de_content", str(f, "de_content"));
		e.put("de_contenttitle", str(f, "de_contenttitle").isEmpty() ? str(f, "de_content") : f.getString("de_contenttitle"));
		e.put("de_fst_time", str(f, "de_fst_time"));
		e.put("de_img_url", img);
		e.put("de_fst_img_url", firstImg.isEmpty() ? img : firstImg);
		e.put("de_imgqrcode_url", qrcode);
		e.put("de_address", str(f, "de_address"));
		e.put("de_publice", str(f, "de_publice").equals("0") ? "0" : "1");
		e.put("de_sound_url", "");
		e.put("de_time", now());
		des.put(id, e);
		return e;
	}

	JSONObject newPack(JSONObject f) {
		JSONObject k = new JSONObject(true);
		String id = id("pack", f, "pack_id");
		k.put("pack_id", id);
		k.put("user_id", str(f, "user_id"));
		k.put("content_id", str(f, "content_id"));
		for (String key : new String[] { "pack_type", "pack_content", "pack_packgetitle", "pack_address", "pack_cover_url", "pack_mp3_url",
				"pack_mp3_name", "pack_mp3_author", "pack_minitime", "pack_maxtime", "pack_title_font" }) {
			k.put(key, str(f, key));
		}
		k.put("pack_title_x", str(f, "pack_title_x").isEmpty() ? "0" : f.getString("pack_title_x").replaceAll("\\..*", ""));
		k.put("pack_title_y", str(f, "pack_title_y").isEmpty() ? "0" : f.getString("pack_title_y").replaceAll("\\..*", ""));
		k.put("pack_publice", str(f, "pack_publice").equals("0") ? "0" : "1");
		k.put("pack_time", now());
		packs.put(id, k);
		return k;
	}

	void follow(String from, String to, String time) {
		JSONObject f = new JSONObject(true);
		f.put("user_id", from);
		f.put("touserid", to);
		f.put("time", time);
		add(follows, "friends_id", f);
	}

	// ---- questions about the data ----

	boolean follows(String from, String to) {
		return from != null && follows.stream().anyMatch(f -> f.getString("user_id").equals(from) && f.getString("touserid").equals(to));
	}

	static List<JSONObject> of(List<JSONObject> rel, String type, String id) {
		return rel.stream().filter(c -> type.equals(c.getString("selecttype")) && id.equals(c.getString("id"))).collect(Collectors.toList());
	}

	static boolean by(List<JSONObject> rel, String type, String id, String user) {
		return of(rel, type, id).stream().anyMatch(c -> c.getString("user_id").equals(user));
	}

	/** The session's user, or null when the session is unknown. */
	String session(String sid) {
		return sessions.get(sid);
	}

	String login(String userId) {
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, userId);
		return sid;
	}

	JSONObject userBy(String field, String value) {
		if (value == null || value.isEmpty()) {
			return null;
		}
		return users.values().stream().filter(u -> value.equals(u.getString(field))).findFirst().orElse(null);
	}

	/** Whether the viewer may see an entry: its owner always, others when it is public. */
	static boolean visible(JSONObject entry, String publiceField, String viewer) {
		return entry.getString("user_id").equals(viewer) || "1".equals(entry.getString(publiceField));
	}

	List<JSONObject> piecesWhere(Predicate<JSONObject> p) {
		return pieces.values().stream().filter(p).collect(Collectors.toList());
	}

	List<JSONObject> desWhere(Predicate<JSONObject> p) {
		return des.values().stream().filter(p).collect(Collectors.toList());
	}

	/** Newest first by a time field. */
	static Comparator<JSONObject> newest(String field) {
		return Comparator.comparing((JSONObject o) -> o.getString(field)).reversed();
	}

	/** Most liked first, then newest: what is hot. */
	Comparator<JSONObject> hottest(String type, String idField, String timeField) {
		return Comparator.comparing((JSONObject o) -> of(praises, type, o.getString(idField)).size()).reversed()
				.thenComparing(newest(timeField));
	}

	// ---- views: the records as the app reads them ----

	JSONObject userView(JSONObject u, String viewer) {
		JSONObject v = new JSONObject(true);
		v.putAll(u);
		v.remove("channelid");
		if (viewer != null && !viewer.equals(u.getString("user_id"))) {
			v.remove("user_pwd");
			v.remove("qq");
			v.remove("weixin");
			v.remove("weibo");
			v.put("friends", follows(viewer, u.getString("user_id")) ? "1" : "0");
			v.put("friendstate", follows(u.getString("user_id"), viewer) ? "1" : "0");
		}
		return v;
	}

	private void author(JSONObject v, String userId) {
		JSONObject u = users.get(userId);
		v.put("user_nickname", u == null ? "" : u.getString("user_nickname"));
		v.put("user_img_url", u == null ? "" : u.getString("user_img_url"));
		v.put("user_account", u == null ? "" : u.getString("user_account"));
	}

	JSONObject pieceView(JSONObject p, String viewer) {
		JSONObject v = new JSONObject(true);
		v.putAll(p);
		v.remove("labels");
		String id = p.getString("content_id");
		author(v, p.getString("user_id"));
		v.put("cont_commentnum", String.valueOf(of(comments, "content", id).size()));
		v.put("cont_praisenum", String.valueOf(of(praises, "content", id).size()));
		v.put("cont_collectionnum", String.valueOf(of(collections, "content", id).size()));
		v.put("cont_hot", of(praises, "content", id).isEmpty() ? "0" : "1");
		v.put("praisestate", by(praises, "content", id, viewer) ? "1" : "0");
		v.put("friends", follows(viewer, p.getString("user_id")) ? "1" : "0");
		v.put("comment", API + "commentlist.php?format=json&selecttype=content&id=" + id);
		v.put("praise", API + "praiselist.php?format=json&selecttype=content&id=" + id);
		v.put("imageslabel", API + "labellist.php?format=json&content_id=" + id);
		return v;
	}

	JSONObject deView(JSONObject e, String viewer) {
		JSONObject v = new JSONObject(true);
		v.putAll(e);
		String id = e.getString("de_id");
		author(v, e.getString("user_id"));
		v.put("de_commentnum", String.valueOf(of(comments, "de", id).size()));
		v.put("de_praisenum", String.valueOf(of(praises, "de", id).size()));
		v.put("de_collectionnum", String.valueOf(of(collections, "de", id).size()));
		v.put("praisestate", by(praises, "de", id, viewer) ? "1" : "0");
		v.put("friends", follows(viewer, e.getString("user_id")) ? "1" : "0");
		v.put("comment", API + "commentlist.php?format=json&selecttype=de&id=" + id);
		v.put("praise", API + "praiselist.php?format=json&selecttype=de&id=" + id);
		return v;
	}

	JSONObject packView(JSONObject k, String viewer) {
		JSONObject v = new JSONObject(true);
		v.putAll(k);
		String id = k.getString("pack_id");
		author(v, k.getString("user_id"));
		v.put("content_id", k.getString("content_id").split(",")[0]);
		v.put("pack_privatee", "1".equals(k.getString("pack_publice")) ? "1" : "2");
		v.put("pack_square", v.getString("pack_privatee"));
		v.put("pack_state", "1");
		v.put("pack_hot", of(praises, "pack", id).isEmpty() ? "2" : "1");
		v.put("pack_commentnum", String.valueOf(of(comments, "pack", id).size()));
		v.put("pack_praisenum", String.valueOf(of(praises, "pack", id).size()));
		v.put("pack_collectionnum", String.valueOf(of(collections, "pack", id).size()));
		v.put("praisestate", by(praises, "pack", id, viewer) ? "1" : "0");
		v.put("content", API + "packcontent.php?format=json&pack_id=" + id);
		v.put("comment", API + "commentlist.php?format=json&selecttype=pack&id=" + id);
		v.put("praise", API + "praiselist.php?format=json&selecttype=pack&id=" + id);
		return v;
	}

	/** A comment or a praise with the name and avatar of the user who made it. */
	JSONObject byView(JSONObject c) {
		JSONObject v = new JSONObject(true);
		v.putAll(c);
		author(v, c.getString("user_id"));
		return v;
	}

	// ---- small helpers ----

	static String str(JSONObject o, String k) {
		String v = o.getString(k);
		return v == null ? "" : v;
	}

	/** A stored media name as the URL the app loads; full URLs stay as they are. */
	static String media(String name) {
		if (name == null || name.isEmpty() || name.startsWith("http://") || name.startsWith("https://")) {
			return name == null ? "" : name;
		}
		return BASE + "/upload/" + name;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static final Pattern RELATIVE = Pattern.compile("-(\\d+)([dh])(?:\\s+(\\d{1,2}):(\\d{2})(?::(\\d{2}))?)?");
	private static final Pattern DATE = Pattern.compile("(\\d{4})\\D(\\d{1,2})\\D(\\d{1,2})(?:\\D+(\\d{1,2})\\D(\\d{1,2})(?:\\D(\\d{1,2}))?)?.*");

	/**
	 * A time as "yyyy-MM-dd HH:mm:ss", the form the app parses: empty gives now, "-3d" or
	 * "-3d 09:30" a time that many days (or "-5h" hours) ago, and any y-M-d[ H:m[:s]] date with
	 * any separators ("2024.5.1", "2024-05-01 08:00") is padded out; anything else stays as given.
	 */
	static String time(String v) {
		if (v == null || v.trim().isEmpty()) {
			return now();
		}
		v = v.trim();
		Matcher m = RELATIVE.matcher(v);
		if (m.matches()) {
			long back = Long.parseLong(m.group(1)) * ("d".equals(m.group(2)) ? 86400000L : 3600000L);
			String t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - back));
			if (m.group(3) != null) {
				t = t.substring(0, 11) + String.format("%02d:%s:%s", Integer.parseInt(m.group(3)), m.group(4), m.group(5) == null ? "00" : m.group(5));
			}
			return t;
		}
		m = DATE.matcher(v);
		if (m.matches()) {
			return String.format("%s-%02d-%02d %02d:%02d:%02d", m.group(1), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
					m.group(4) == null ? 0 : Integer.parseInt(m.group(4)), m.group(5) == null ? 0 : Integer.parseInt(m.group(5)),
					m.group(6) == null ? 0 : Integer.parseInt(m.group(6)));
		}
		return v;
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Bytes of a served file: an upload, or a media file of the data folders. */
	byte[] file(String name) throws IOException {
		if (name.contains("/") || name.contains("\\") || name.startsWith(".")) {
			return null;
		}
		if (uploads.containsKey(name)) {
			return uploads.get(name);
		}
		for (File dir : mediaDirs) {
			File f = new File(dir, name);
			if (f.isFile()) {
				return Files.readAllBytes(f.toPath());
			}
		}
		return null;
	}

	/** Stores an uploaded file under a fresh name with its extension and returns its URL. */
	String upload(byte[] data, String fileName) {
		String ext = fileName == null || fileName.lastIndexOf('.') < 0 ? "" : fileName.substring(fileName.lastIndexOf('.')).toLowerCase();
		String name = "f" + next("file") + ext;
		uploads.put(name, data);
		return media(name);
	}
}
