// Stand-in for the app's PHP server: the content endpoints (entries, ten-year entries, period packs, comments, likes, collections, lists, uploads, sounds, banners).
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import stub.server.StubServer.Api;
import stub.server.StubServer.Fail;
import stub.server.StubServer.Req;

import static stub.server.AccountApi.actor;
import static stub.server.AccountApi.viewer;
import static stub.server.StubServer.code;
import static stub.server.StubServer.list;
import static stub.server.StubServer.ok;

/** One method per endpoint; selecttype "content", "de" or "pack" names the kind of entry an id belongs to. */
final class ContentApi {

	private ContentApi() {
	}

	static void register(Map<String, Api> m) {
		m.put("slides.php", (r, s) -> list(s.banners));
		m.put("hotcontent.php", ContentApi::hotContent);
		m.put("hotde.php", ContentApi::hotDe);
		m.put("content.php", ContentApi::content);
		m.put("decennium.php", ContentApi::decennium);
		m.put("commentlist.php", ContentApi::commentList);
		m.put("praiselist.php", ContentApi::praiseList);
		m.put("labellist.php", ContentApi::labelList);
		m.put("insertcomment.php", ContentApi::insertComment);
		m.put("insertpraise.php", (r, s) -> once(r, s, s.praises, "praise_id"));
		m.put("insertcollection.php", (r, s) -> once(r, s, s.collections, "collection_id"));
		m.put("delete.php", ContentApi::delete);
		m.put("updatepstate.php", ContentApi::updatePstate);
		m.put("calendar.php", ContentApi::calendar);
		m.put("friendtoday.php", ContentApi::friendToday);
		m.put("square.php", (r, s) -> listPieces(r, s, viewer(r, s), p -> "1".equals(p.getString("cont_publice")), Store.newest("cont_time")));
		m.put("selectcontent.php", ContentApi::ownPieces);
		m.put("userpack.php", ContentApi::ownPieces);
		m.put("medecennium.php", ContentApi::ownDes);
		m.put("userallcontent.php", (r, s) -> userAll(r, s, true));
		m.put("useralldecennium.php", (r, s) -> userAll(r, s, false));
		m.put("selectcollection.php", ContentApi::selectCollection);
		m.put("uploadcontent.php", ContentApi::uploadContent);
		m.put("uploadde.php", ContentApi::uploadDe);
		m.put("uploadpack.php", ContentApi::uploadPack);
		m.put("hot.php", ContentApi::hot);
		m.put("packcontent.php", ContentApi::packContent);
		m.put("sound.php", (r, s) -> list(s.sounds));
		m.put("searchmusic.php", ContentApi::searchMusic);
		m.put("comment.php", (r, s) -> list(page(comments(s, "content", r.need("content_id")), r, 10)));
		m.put("tcommentcontent.php", (r, s) -> list(comments(s, "content", r.need("content_id"))));
		m.put("tcommentdecennium.php", (r, s) -> list(comments(s, "de", r.need("de_id"))));
		m.put("selecttcomment.php", ContentApi::selectTComment);
	}

	// ---- shared helpers ----

	/** Rows page by page: page from 1, num rows each (the request's, else def). */
	static List<JSONObject> page(List<JSONObject> all, Req r, int def) {
		int num = Math.max(1, r.intParam("num", def));
		int from = (Math.max(1, r.intParam("page", 1)) - 1) * num;
		return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + num)));
	}

	private static JSONObject listPieces(Req r, Store s, String viewer, Predicate<JSONObject> f, Comparator<JSONObject> order) {
		List<JSONObject> all = s.piecesWhere(f);
		all.sort(order);
		return list(page(all, r, 10).stream().map(p -> s.pieceView(p, viewer)).collect(Collectors.toList()));
	}

	private static JSONObject listDes(Req r, Store s, String viewer, Predicate<JSONObject> f, Comparator<JSONObject> order) {
		List<JSONObject> all = s.desWhere(f);
		all.sort(order);
		return list(page(all, r, 10).stream().map(e -> s.deView(e, viewer)).collect(Collectors.toList()));
	}

	/** The entry of that kind and id, or null. */
	private static JSONObject entry(Store s, String type, String id) {
		return "content".equals(type) ? s.pieces.get(id) : "de".equals(type) ? s.des.get(id) : "pack".equals(type) ? s.packs.get(id) : null;
	}

	private static String publiceField(String type) {
		return "content".equals(type) ? "cont_publice" : "de".equals(type) ? "de_publice" : "pack_publice";
	}

	private static JSONObject view(Store s, String type, JSONObject e, String viewer) {
		return "content".equals(type) ? s.pieceView(e, viewer) : "de".equals(type) ? s.deView(e, viewer) : s.packView(e, viewer);
	}

	/** The entry the request names by selecttype and id, if the user may see it (400 otherwise). */
	private static JSONObject target(Req r, Store s, String user) {
		JSONObject e = entry(s, r.need("selecttype"), r.need("id"));
		if (e == null || !Store.visible(e, publiceField(r.param("selecttype")), user)) {
			throw new Fail(400);
		}
		return e;
	}

	private static List<JSONObject> comments(Store s, String type, String id) {
		return Store.of(s.comments, type, id).stream().sorted(Comparator.comparing((JSONObject c) -> c.getString("time")))
				.map(s::byView).collect(Collectors.toList());
	}

	// ---- the hot tab and the details ----

	/** Public entries, most liked first, then newest. */
	static JSONObject hotContent(Req r, Store s) {
		return listPieces(r, s, actor(r, s), p -> "1".equals(p.getString("cont_publice")), s.hottest("content", "content_id", "cont_time"));
	}

	static JSONObject hotDe(Req r, Store s) {
		return listDes(r, s, actor(r, s), e -> "1".equals(e.getString("de_publice")), s.hottest("de", "de_id", "de_time"));
	}

	/** An entry with its counts, like state, follow state and its comment, praise and label list URLs; with reportcontent, a report. */
	static JSONObject content(Req r, Store s) {
		String me = actor(r, s);
		if (r.params.containsKey("reportcontent")) {
			return report(r, s, me);
		}
		JSONObject p = s.pieces.get(r.need("content_id"));
		if (p == null || !Store.visible(p, "cont_publice", me)) {
			return code(400);
		}
		return ok(new JSONArray(Arrays.asList(s.pieceView(p, me))));
	}

	/** A report, once per user and entry (404 the second time). */
	private static JSONObject report(Req r, Store s, String me) {
		if (r.param("selecttype").isEmpty()) {
			r.params.put("selecttype", "content");
		}
		target(r, s, me);
		if (Store.by(s.reports, r.param("selecttype"), r.param("id"), me)) {
			return code(404);
		}
		JSONObject rep = new JSONObject(true);
		rep.put("selecttype", r.param("selecttype"));
		rep.put("id", r.param("id"));
		rep.put("user_id", me);
		rep.put("reportcontent", r.param("reportcontent"));
		rep.put("time", Store.now());
		s.add(s.reports, "report_id", rep);
		return code(200);
	}

	static JSONObject decennium(Req r, Store s) {
		String me = actor(r, s);
		JSONObject e = s.des.get(r.need("de_id"));
		if (e == null || !Store.visible(e, "de_publice", me)) {
			return code(400);
		}
		return ok(new JSONArray(Arrays.asList(s.deView(e, me))));
	}

	/** The comments of an entry, oldest first; replies are comments whose text starts "回复NAME: ". */
	static JSONObject commentList(Req r, Store s) {
		return list(comments(s, r.need("selecttype"), r.need("id")));
	}

	/** Who liked an entry, newest first. */
	static JSONObject praiseList(Req r, Store s) {
		return list(Store.of(s.praises, r.need("selecttype"), r.need("id")).stream().sorted(Store.newest("time"))
				.map(s::byView).collect(Collectors.toList()));
	}

	/** The tags on an entry's photos (label, XCoordinate, YCoordinate, imgsubscript, tid), as its upload's labeljson gave them. */
	static JSONObject labelList(Req r, Store s) {
		JSONObject p = s.pieces.get(r.need("content_id"));
		return list(p == null ? new ArrayList<>() : p.getJSONArray("labels").toJavaList(JSONObject.class));
	}

	static JSONObject insertComment(Req r, Store s) {
		String me = actor(r, s);
		JSONObject e = target(r, s, me);
		JSONObject c = new JSONObject(true);
		c.put("selecttype", r.param("selecttype"));
		c.put("id", r.param("id"));
		c.put("user_id", me);
		c.put("touserid", e.getString("user_id"));
		c.put("commentcontent", r.need("commentcontent"));
		c.put("time", Store.now());
		s.add(s.comments, "comment_id", c);
		return ok(s.byView(c));
	}

	/** A like or a collection: once per user and entry, "404" the second time. */
	static JSONObject once(Req r, Store s, List<JSONObject> rel, String idField) {
		String me = actor(r, s);
		JSONObject e = target(r, s, me);
		if (Store.by(rel, r.param("selecttype"), r.param("id"), me)) {
			return code(404);
		}
		JSONObject c = new JSONObject(true);
		c.put("selecttype", r.param("selecttype"));
		c.put("id", r.param("id"));
		c.put("user_id", me);
		c.put("touserid", e.getString("user_id"));
		c.put("time", Store.now());
		s.add(rel, idField, c);
		return code(200);
	}

	/**
	 * Deletes one's own entry (content, de, pack) with its comments, likes and collections, a
	 * follow (friends, by friends_id), a collection (by collection_id) or a comment; 404 when there
	 * is no such thing of the user's.
	 */
	static JSONObject delete(Req r, Store s) {
		String me = actor(r, s);
		String type = r.need("selecttype");
		String id = r.need("id");
		BiFunction<List<JSONObject>, String, Boolean> own = (rel, idField) -> rel
				.removeIf(c -> id.equals(c.getString(idField)) && me.equals(c.getString("user_id")));
		boolean done;
		switch (type) {
			case "friends":
				done = own.apply(s.follows, "friends_id");
				break;
			case "collection":
				done = own.apply(s.collections, "collection_id");
				break;
			case "comment":
				done = s.comments.removeIf(c -> id.equals(c.getString("comment_id"))
						&& (me.equals(c.getString("user_id")) || me.equals(c.getString("touserid"))));
				break;
			default:
				JSONObject e = entry(s, type, id);
				done = e != null && me.equals(e.getString("user_id"));
				if (done) {
					("content".equals(type) ? s.pieces : "de".equals(type) ? s.des : s.packs).remove(id);
					for (List<JSONObject> rel : Arrays.asList(s.comments, s.praises, s.collections, s.reports)) {
						rel.removeIf(c -> type.equals(c.getString("selecttype")) && id.equals(c.getString("id")));
					}
				}
		}
		return code(done ? 200 : 404);
	}

	/** Makes one's own entry public (pstate 1) or private (0). */
	static JSONObject updatePstate(Req r, Store s) {
		String me = actor(r, s);
		String state = r.need("pstate");
		JSONObject e = entry(s, r.need("selecttype"), r.need("id"));
		if (e == null || !me.equals(e.getString("user_id")) || !(state.equals("0") || state.equals("1"))) {
			return code(404);
		}
		e.put(publiceField(r.param("selecttype")), state);
		if (e.containsKey("cont_square")) {
			e.put("cont_square", state);
		}
		return code(200);
	}

	// ---- the today tab ----

	/** One's own entries of the year in date (content_id, cont_cover_url, cont_contentdate), by date. */
	static JSONObject calendar(Req r, Store s) {
		String me = actor(r, s);
		String year = r.param("date").replaceAll("\\D", "");
		String y = year.length() >= 4 ? year.substring(0, 4) : String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject p : s.piecesWhere(p -> me.equals(p.getString("user_id")) && p.getString("cont_contentdate").startsWith(y))) {
			JSONObject row = new JSONObject(true);
			row.put("content_id", p.getString("content_id"));
			row.put("cont_cover_url", p.getString("cont_cover_url"));
			row.put("cont_contentdate", p.getString("cont_contentdate"));
			rows.add(row);
		}
		rows.sort(Comparator.comparing((JSONObject o) -> o.getString("cont_contentdate")));
		return list(rows);
	}

	/** The public entries of the users one follows, newest first. */
	static JSONObject friendToday(Req r, Store s) {
		String me = actor(r, s);
		return listPieces(r, s, me, p -> s.follows(me, p.getString("user_id")) && "1".equals(p.getString("cont_publice")), Store.newest("cont_time"));
	}

	// ---- one's own and other users' lists ----

	/** All one's own entries, private ones too, newest first. */
	static JSONObject ownPieces(Req r, Store s) {
		String me = actor(r, s);
		return listPieces(r, s, me, p -> me.equals(p.getString("user_id")), Store.newest("cont_time"));
	}

	static JSONObject ownDes(Req r, Store s) {
		String me = actor(r, s);
		return listDes(r, s, me, e -> me.equals(e.getString("user_id")), Store.newest("de_time"));
	}

	/** Another user's (user_id) entries as the viewer sees them: public ones, none when the user hides the page (yinsi 1). */
	static JSONObject userAll(Req r, Store s, boolean pieces) {
		String me = actor(r, s);
		JSONObject u = AccountApi.user(s, r.need("user_id"));
		String id = u.getString("user_id");
		if ("1".equals(u.getString("yinsi")) && !id.equals(me)) {
			return list(new ArrayList<>());
		}
		return pieces ? listPieces(r, s, me, p -> id.equals(p.getString("user_id")) && Store.visible(p, "cont_publice", me), Store.newest("cont_time"))
				: listDes(r, s, me, e -> id.equals(e.getString("user_id")) && Store.visible(e, "de_publice", me), Store.newest("de_time"));
	}

	/**
	 * Collections: with no selecttype, the URLs of one's collected contents and ten-year entries
	 * (collectioncontent, collectiondecennium; "" when none); with selecttype, that list (each
	 * row with its collection_id, newest first); with content_id or de_id (ids, comma separated),
	 * those entries.
	 */
	static JSONObject selectCollection(Req r, Store s) {
		String me = actor(r, s);
		String type = r.param("selecttype");
		if (type.isEmpty() && (!r.param("content_id").isEmpty() || !r.param("de_id").isEmpty())) {
			String t = r.param("content_id").isEmpty() ? "de" : "content";
			List<JSONObject> rows = new ArrayList<>();
			for (String id : r.param("content_id").isEmpty() ? r.param("de_id").split(",") : r.param("content_id").split(",")) {
				JSONObject e = entry(s, t, id.trim());
				if (e != null && Store.visible(e, publiceField(t), me)) {
					rows.add(view(s, t, e, me));
				}
			}
			return list(rows);
		}
		if (type.isEmpty()) {
			JSONObject d = new JSONObject(true);
			for (String t : new String[] { "content", "de" }) {
				boolean any = s.collections.stream().anyMatch(c -> me.equals(c.getString("user_id")) && t.equals(c.getString("selecttype")));
				d.put("content".equals(t) ? "collectioncontent" : "collectiondecennium",
						any ? "http://www.collection-api.example/app/api/selectcollection.php?format=json&selecttype=" + t + "&user_id=" + me : "");
			}
			return d.getString("collectioncontent").isEmpty() && d.getString("collectiondecennium").isEmpty() ? code(400)
					: ok(new JSONArray(Arrays.asList(d)));
		}
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject c : s.collections.stream().filter(c -> me.equals(c.getString("user_id")) && type.equals(c.getString("selecttype")))
				.sorted(Store.newest("time")).collect(Collectors.toList())) {
			JSONObject e = entry(s, type, c.getString("id"));
			if (e != null && Store.visible(e, publiceField(type), me)) {
				JSONObject v = view(s, type, e, me);
				v.put("collection_id", c.getString("collection_id"));
				v.put("collection_time", c.getString("time"));
				rows.add(v);
			}
		}
		return list(rows);
	}

	/** Comments others made on one's own entries, newest first. */
	static JSONObject selectTComment(Req r, Store s) {
		String me = actor(r, s);
		return list(s.comments.stream().filter(c -> me.equals(c.getString("touserid")) && !me.equals(c.getString("user_id")))
				.sorted(Store.newest("time")).map(s::byView).collect(Collectors.toList()));
	}

	// ---- publishing ----

	/**
	 * A day's entry as PackService sends a PackEntity: cont_contenttitle, cont_contentdate,
	 * cont_address, cont_publice, cont_type, labeljson ({"listrow":n,"data":[tags]} or "null"),
	 * soundUrl (a sound from sound.php) and the files cont_cover_url, cont_sound_url and the photos
	 * cont_images_url0, cont_images_url1, ... (any file field starting cont_images_url, in the
	 * order of the number in its name).
	 */
	static JSONObject uploadContent(Req r, Store s) {
		String me = actor(r, s);
		List<String> names = r.files.keySet().stream().filter(k -> k.startsWith("cont_images_url"))
				.sorted(Comparator.comparing((String k) -> k.replaceAll("\\D", "").isEmpty() ? -1 : Integer.parseInt(k.replaceAll("\\D", ""))))
				.collect(Collectors.toList());
		List<String> photos = new ArrayList<>();
		for (String k : names) {
			photos.add(s.upload(r.files.get(k), r.fileNames.get(k)));
		}
		String cover = r.files.containsKey("cont_cover_url") ? s.upload(r.files.get("cont_cover_url"), r.fileNames.get("cont_cover_url")) : "";
		if (photos.isEmpty() && cover.isEmpty()) {
			throw new Fail(402);
		}
		if (photos.isEmpty()) {
			photos.add(cover);
		}
		String sound = r.files.containsKey("cont_sound_url") ? s.upload(r.files.get("cont_sound_url"), r.fileNames.get("cont_sound_url"))
				: r.param("soundUrl");
		JSONObject f = new JSONObject();
		for (String k : new String[] { "cont_contenttitle", "cont_content", "cont_contentdate", "cont_address", "cont_publice", "cont_type", "cont_title_font" }) {
			f.put(k, r.param(k));
		}
		f.put("user_id", me);
		String labels = r.param("labeljson");
		if (labels.startsWith("{")) {
			f.put("labels", JSON.parseObject(labels).getJSONArray("data"));
		}
		JSONObject p = s.newPiece(f, photos, cover, sound);
		return ok(new JSONArray(Arrays.asList(s.pieceView(p, me))));
	}

	/** A ten-year collage: the files de_img_url, de_fst_img_url, de_imgqrcode_url; de_fst_time, de_address, de_content, de_publice. */
	static JSONObject uploadDe(Req r, Store s) {
		String me = actor(r, s);
		if (!r.files.containsKey("de_img_url")) {
			throw new Fail(402);
		}
		String[] urls = new String[3];
		String[] keys = { "de_img_url", "de_fst_img_url", "de_imgqrcode_url" };
		for (int i = 0; i < 3; i++) {
			urls[i] = r.files.containsKey(keys[i]) ? s.upload(r.files.get(keys[i]), r.fileNames.get(keys[i])) : "";
		}
		JSONObject f = new JSONObject();
		for (String k : new String[] { "de_fst_time", "de_address", "de_content", "de_publice" }) {
			f.put(k, r.param(k));
		}
		f.put("user_id", me);
		JSONObject e = s.newDe(f, urls[0], urls[1], urls[2]);
		return ok(new JSONArray(Arrays.asList(s.deView(e, me))));
	}

	/** A period pack of one's own entries (content_id "1,2,3") with its cover, title place, time span and music. */
	static JSONObject uploadPack(Req r, Store s) {
		String me = actor(r, s);
		for (String id : r.need("content_id").split(",")) {
			JSONObject p = s.pieces.get(id.trim());
			if (p == null || !me.equals(p.getString("user_id"))) {
				return code(404);
			}
		}
		JSONObject f = new JSONObject();
		f.putAll(r.params);
		f.remove("pack_id");
		f.put("user_id", me);
		f.put("pack_minitime", Store.time(r.param("pack_minitime")));
		f.put("pack_maxtime", Store.time(r.param("pack_maxtime")));
		return ok(new JSONArray(Arrays.asList(s.packView(s.newPack(f), me))));
	}

	// ---- the older hot screens ----

	/** Public period packs, most liked then newest, each with the URL of its entries (content). */
	static JSONObject hot(Req r, Store s) {
		String me = viewer(r, s);
		List<JSONObject> all = s.packs.values().stream().filter(k -> "1".equals(k.getString("pack_publice")))
				.sorted(s.hottest("pack", "pack_id", "pack_time")).collect(Collectors.toList());
		return list(page(all, r, 10).stream().map(k -> s.packView(k, me)).collect(Collectors.toList()));
	}

	/** A pack's entries the viewer may see (cont_images_url, cont_cover_url, img_num, ...). */
	static JSONObject packContent(Req r, Store s) {
		String me = viewer(r, s);
		JSONObject k = s.packs.get(r.need("pack_id"));
		List<JSONObject> rows = new ArrayList<>();
		if (k != null) {
			for (String id : k.getString("content_id").split(",")) {
				JSONObject p = s.pieces.get(id.trim());
				if (p != null && Store.visible(p, "cont_publice", me)) {
					rows.add(s.pieceView(p, me));
				}
			}
		}
		return list(rows);
	}

	// ---- sounds, music, pages ----

	/** The music search in the ShowAPI form (showapi_res_body.pagebean.contentlist), over the sound list: keyword in name or singer, 10 a page. */
	static JSONObject searchMusic(Req r, Store s) {
		String q = r.param("keyword").toLowerCase();
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject o : s.sounds) {
			if (o.getString("soundName").toLowerCase().contains(q) || Store.str(o, "singer").toLowerCase().contains(q)) {
				JSONObject song = new JSONObject(true);
				song.put("songid", o.getString("id"));
				song.put("songname", o.getString("soundName"));
				song.put("singername", Store.str(o, "singer"));
				song.put("m4a", o.getString("soundUrl"));
				song.put("downUrl", o.getString("soundUrl"));
				found.add(song);
			}
		}
		List<JSONObject> rows = page(found, r, 10);
		JSONObject bean = new JSONObject(true);
		bean.put("keyword", r.param("keyword"));
		bean.put("currentPage", Math.max(1, r.intParam("page", 1)));
		bean.put("allNum", found.size());
		bean.put("allPages", (found.size() + 9) / 10);
		bean.put("maxResult", 10);
		bean.put("contentlist", rows);
		JSONObject body = new JSONObject(true);
		body.put("ret_code", 0);
		body.put("pagebean", bean);
		JSONObject o = new JSONObject(true);
		o.put("showapi_res_code", 0);
		o.put("showapi_res_error", "");
		o.put("showapi_res_body", body);
		return o;
	}

	/** A banner's page (/banner/ID.html) or the home page: small HTML made from the banner. */
	static JSONObject page(Req r, Store s) {
		String title = "i今天";
		String img = "";
		for (JSONObject b : s.banners) {
			if (r.path.equals("/banner/" + b.getString("id") + ".html")) {
				title = b.getString("title");
				img = "<img src=\"" + b.getString("imgurl") + "\">";
			}
		}
		JSONObject o = new JSONObject();
		o.put("html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>"
				+ img + "</body></html>");
		return o;
	}
}
