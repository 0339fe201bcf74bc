// Stand-in for the app's PHP server: the account endpoints (register, login, profile, password, privacy, bindings, follows, people).
package stub.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import stub.server.StubServer.Api;
import stub.server.StubServer.Fail;
import stub.server.StubServer.Req;

import static stub.server.StubServer.code;
import static stub.server.StubServer.list;
import static stub.server.StubServer.ok;

/** One method per endpoint; each reads the fields its service class sends. */
final class AccountApi {

	private AccountApi() {
	}

	static void register(Map<String, Api> m) {
		m.put("Register.php", AccountApi::registerUser);
		m.put("checklogin.php", AccountApi::checkLogin);
		m.put("userinfo.php", AccountApi::userInfo);
		m.put("tuserinfo.php", AccountApi::userInfo);
		m.put("huanxinapi.php", AccountApi::huanxin);
		m.put("tpartylogin.php", AccountApi::tPartyLogin);
		m.put("tlogin.php", AccountApi::tLogin);
		m.put("forgetpwd.php", AccountApi::forgetPwd);
		m.put("updateinfo.php", AccountApi::updateInfo);
		m.put("updatesetup.php", AccountApi::updateSetup);
		m.put("insertpwd.php", AccountApi::insertPwd);
		m.put("updatepwd.php", AccountApi::updatePwd);
		m.put("updateyinsi.php", AccountApi::updateYinsi);
		m.put("updatechannelid.php", AccountApi::updateChannel);
		m.put("tpartybinding.php", AccountApi::tPartyBinding);
		m.put("bindphone.php", AccountApi::bindPhone);
		m.put("numlist.php", AccountApi::numList);
		m.put("friendlist.php", AccountApi::friendList);
		m.put("selectuser.php", AccountApi::selectUser);
		m.put("insertfriend.php", AccountApi::insertFriend);
		m.put("invitationapi.php", AccountApi::invitation);
	}

	// ---- who is asking ----

	/**
	 * The user a request acts for: the session's user when it carries a session (405 when the
	 * session is unknown), else its user_id or meuser_id (402 when there is none).
	 */
	static String actor(Req r, Store s) {
		String sid = r.session();
		if (sid != null) {
			String u = s.session(sid);
			if (u == null) {
				throw new Fail(405);
			}
			return u;
		}
		for (String k : new String[] { "user_id", "meuser_id" }) {
			if (s.users.containsKey(r.param(k))) {
				return r.param(k);
			}
		}
		throw new Fail(402);
	}

	/** The viewer of public data, where an unknown or missing session is no error: null when nobody. */
	static String viewer(Req r, Store s) {
		String sid = r.session();
		if (sid != null && s.session(sid) != null) {
			return s.session(sid);
		}
		return s.users.containsKey(r.param("meuser_id")) ? r.param("meuser_id") : s.users.containsKey(r.param("user_id")) ? r.param("user_id") : null;
	}

	static JSONObject user(Store s, String id) {
		JSONObject u = s.users.get(id);
		if (u == null) {
			throw new Fail(400);
		}
		return u;
	}

	/** What a login answers with: the session and the app settings (version, ad image, update address). */
	private static JSONObject loginData(Store s, JSONObject u) {
		JSONObject d = new JSONObject(true);
		d.put("user_id", u.getString("user_id"));
		d.put("user_account", u.getString("user_account"));
		d.put("sessionid", s.login(u.getString("user_id")));
		d.put("anzhuobanben", s.app.getString("version"));
		d.put("hasAdImg", s.app.getString("adImage"));
		d.put("hasAdImgurl", s.app.getString("updateBase"));
		return d;
	}

	private static boolean third(String ttype) {
		return "qq".equals(ttype) || "weixin".equals(ttype) || "weibo".equals(ttype);
	}

	// ---- register and log in ----

	static JSONObject registerUser(Req r, Store s) {
		String phone = r.need("telphone");
		String pwd = r.need("user_pwd");
		if (s.userBy("telphone", phone) != null) {
			return code(401);
		}
		JSONObject f = new JSONObject();
		f.put("telphone", phone);
		f.put("user_pwd", pwd);
		JSONObject u = s.newUser(f);
		u.put("user_nickname", u.getString("user_account"));
		JSONObject d = new JSONObject(true);
		d.put("user_id", u.getString("user_id"));
		d.put("user_account", u.getString("user_account"));
		d.put("telphone", phone);
		return ok(d);
	}

	/** By phone, or by the "jt" account number (loginaction "account", or no phone); the password as the app hashes it. */
	static JSONObject checkLogin(Req r, Store s) {
		String pwd = r.need("user_pwd");
		String phone = r.param("telphone");
		String account = r.param("user_account");
		if (phone.isEmpty() && account.isEmpty()) {
			throw new Fail(402);
		}
		JSONObject u = "account".equals(r.param("loginaction")) || phone.isEmpty() ? s.userBy("user_account", account) : s.userBy("telphone", phone);
		if (u == null && !account.isEmpty()) {
			u = s.userBy("user_account", account);
		}
		if (u == null || u.getString("user_pwd").isEmpty() || !u.getString("user_pwd").equalsIgnoreCase(pwd)) {
			return code(400);
		}
		u.put("user_pwd", pwd);
		List<JSONObject> d = new ArrayList<>();
		d.add(loginData(s, u));
		return ok(d);
	}

	/** QQ, WeChat or Weibo: the user with that key, made on its first login (nickname and avatar as sent). */
	static JSONObject tPartyLogin(Req r, Store s) {
		String ttype = r.need("ttype");
		String key = r.need("key");
		if (!third(ttype)) {
			throw new Fail(402);
		}
		JSONObject u = s.userBy(ttype, key);
		if (u == null) {
			JSONObject f = new JSONObject();
			f.put(ttype, key);
			u = s.newUser(f);
			u.put("user_nickname", r.param("user_nickname").isEmpty() ? u.getString("user_account") : r.param("user_nickname"));
			if (r.files.containsKey("user_img_url")) {
				u.put("user_img_url", s.upload(r.files.get("user_img_url"), r.fileNames.get("user_img_url")));
			}
		}
		return ok(loginData(s, u));
	}

	static JSONObject tLogin(Req r, Store s) {
		JSONObject u = s.userBy(r.need("ttype"), r.need("key"));
		if (u == null || !third(r.param("ttype"))) {
			return code(400);
		}
		List<JSONObject> d = new ArrayList<>();
		d.add(loginData(s, u));
		return ok(d);
	}

	static JSONObject forgetPwd(Req r, Store s) {
		JSONObject u = s.userBy("telphone", r.need("telphone"));
		if (u == null) {
			return code(400);
		}
		u.put("user_pwd", r.need("newpwd"));
		return code(200);
	}

	// ---- profile ----

	/**
	 * A user: one's own (with the password hash and the session the request carries, which the
	 * app keeps as its sessionId), or another's for the viewer (meuser_id), with friends (the
	 * viewer follows them) and friendstate (they follow the viewer).
	 */
	static JSONObject userInfo(Req r, Store s) {
		JSONObject u = user(s, r.need("user_id"));
		String sid = r.session();
		String viewer = sid == null ? null : s.session(sid);
		if (sid != null && viewer == null) {
			return code(405);
		}
		if (viewer == null) {
			viewer = r.param("meuser_id").isEmpty() ? null : r.param("meuser_id");
		}
		List<JSONObject> d = new ArrayList<>();
		d.add(own(s, u, viewer, sid));
		return ok(d);
	}

	private static JSONObject own(Store s, JSONObject u, String viewer, String sid) {
		JSONObject v = s.userView(u, viewer);
		if (viewer == null || viewer.equals(u.getString("user_id"))) {
			v.put("sessionId", sid);
		}
		return v;
	}

	static JSONObject huanxin(Req r, Store s) {
		JSONObject u = s.userBy("user_huanxin", r.need("user_huanxin"));
		if (u == null) {
			return code(400);
		}
		List<JSONObject> d = new ArrayList<>();
		d.add(s.userView(u, viewer(r, s) == null ? "" : viewer(r, s)));
		return ok(d);
	}

	/** The complete-profile step after registering: nickname, sex, address, avatar file. */
	static JSONObject updateInfo(Req r, Store s) {
		JSONObject u = user(s, actor(r, s));
		for (String k : new String[] { "user_nickname", "sex", "address" }) {
			if (r.params.containsKey(k)) {
				u.put(k, r.param(k));
			}
		}
		if (r.files.containsKey("user_img_url")) {
			u.put("user_img_url", s.upload(r.files.get("user_img_url"), r.fileNames.get("user_img_url")));
		}
		u.put("user_edittime", Store.now());
		List<JSONObject> d = new ArrayList<>();
		d.add(own(s, u, null, r.session()));
		return ok(d);
	}

	/**
	 * The profile editor (over https): nickname, sex, address, birthday, signature, the "jt"
	 * account (changeable once: 401 when another user has it), and the avatar when sftouxiang is 1.
	 */
	static JSONObject updateSetup(Req r, Store s) {
		JSONObject u = user(s, actor(r, s));
		String account = r.param("user_account");
		if (!account.isEmpty() && !account.equals(u.getString("user_account"))) {
			JSONObject other = s.userBy("user_account", account);
			if (other != null || !"0".equals(u.getString("edti_username"))) {
				return code(401);
			}
			u.put("user_account", account);
			u.put("edti_username", "1");
		}
		for (String k : new String[] { "user_nickname", "sex", "address", "user_signature" }) {
			if (r.params.containsKey(k)) {
				u.put(k, r.param(k));
			}
		}
		if (!r.param("birthday").isEmpty()) {
			u.put("birthday", Store.time(r.param("birthday")));
		}
		if ("1".equals(r.param("sftouxiang")) && r.files.containsKey("user_img_url")) {
			u.put("user_img_url", s.upload(r.files.get("user_img_url"), r.fileNames.get("user_img_url")));
		}
		u.put("user_edittime", Store.now());
		return code(200);
	}

	static JSONObject insertPwd(Req r, Store s) {
		user(s, actor(r, s)).put("user_pwd", r.need("newpwd"));
		return code(200);
	}

	/** The old password must match (400 otherwise). */
	static JSONObject updatePwd(Req r, Store s) {
		JSONObject u = user(s, actor(r, s));
		String old = r.need("oldpwd");
		String pwd = r.need("newpwd");
		if (!u.getString("user_pwd").equalsIgnoreCase(old)) {
			return code(400);
		}
		u.put("user_pwd", pwd);
		return code(200);
	}

	/** yinsi 1: the user's page is hidden from others. */
	static JSONObject updateYinsi(Req r, Store s) {
		String v = r.need("yinsi");
		if (!v.equals("0") && !v.equals("1")) {
			throw new Fail(402);
		}
		user(s, actor(r, s)).put("yinsi", v);
		return code(200);
	}

	static JSONObject updateChannel(Req r, Store s) {
		user(s, actor(r, s)).put("channelid", r.param("channelid"));
		return code(200);
	}

	/** Binds (key given) or unbinds (empty key) qq, weixin, weibo, or telphone; 401 when another user holds the key. */
	static JSONObject tPartyBinding(Req r, Store s) {
		String ttype = r.need("ttype");
		if (!third(ttype) && !"telphone".equals(ttype)) {
			throw new Fail(402);
		}
		return bind(r, s, ttype, r.param("key"));
	}

	/** The phone binding: user_id, telphone. */
	static JSONObject bindPhone(Req r, Store s) {
		return bind(r, s, "telphone", r.need("telphone"));
	}

	private static JSONObject bind(Req r, Store s, String field, String key) {
		JSONObject u = user(s, actor(r, s));
		JSONObject other = s.userBy(field, key);
		if (other != null && other != u) {
			return code(401);
		}
		u.put(field, key);
		return code(200);
	}

	// ---- follows and people ----

	/** guanzhu (follows), fensi (followers), jilu (entries the viewer may see: none of a hidden page's), zan (likes on them). */
	static JSONObject numList(Req r, Store s) {
		String viewer = actor(r, s);
		String id = user(s, r.need("user_id")).getString("user_id");
		boolean hidden = "1".equals(s.users.get(id).getString("yinsi")) && !id.equals(viewer);
		List<JSONObject> ps = s.piecesWhere(p -> !hidden && p.getString("user_id").equals(id) && Store.visible(p, "cont_publice", viewer));
		List<JSONObject> ds = s.desWhere(e -> !hidden && e.getString("user_id").equals(id) && Store.visible(e, "de_publice", viewer));
		int zan = 0;
		for (JSONObject p : ps) {
			zan += Store.of(s.praises, "content", p.getString("content_id")).size();
		}
		for (JSONObject e : ds) {
			zan += Store.of(s.praises, "de", e.getString("de_id")).size();
		}
		JSONObject d = new JSONObject(true);
		d.put("guanzhu", String.valueOf(s.follows.stream().filter(f -> f.getString("user_id").equals(id)).count()));
		d.put("fensi", String.valueOf(s.follows.stream().filter(f -> f.getString("touserid").equals(id)).count()));
		d.put("jilu", String.valueOf(ps.size() + ds.size()));
		d.put("zan", String.valueOf(zan));
		return ok(d);
	}

	/** The users user_id follows: friends_id is the follow (to unfollow by), friend_id the user, friendstate 1 when they follow back. */
	static JSONObject friendList(Req r, Store s) {
		actor(r, s);
		String id = user(s, r.need("user_id")).getString("user_id");
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject f : s.follows) {
			JSONObject u = s.users.get(f.getString("touserid"));
			if (f.getString("user_id").equals(id) && u != null) {
				JSONObject row = new JSONObject(true);
				row.put("friends_id", f.getString("friends_id"));
				row.put("friend_id", u.getString("user_id"));
				row.put("user_id", u.getString("user_id"));
				row.put("user_nickname", u.getString("user_nickname"));
				row.put("user_img_url", u.getString("user_img_url"));
				row.put("user_account", u.getString("user_account"));
				row.put("user_huanxin", u.getString("user_huanxin"));
				row.put("friendstate", s.follows(u.getString("user_id"), id) ? "1" : "0");
				row.put("time", f.getString("time"));
				rows.add(row);
			}
		}
		return list(rows);
	}

	/** Users whose nickname or account holds selectcontent, or whose phone it is; 10 a page; listrow is the rows on this page. */
	static JSONObject selectUser(Req r, Store s) {
		String me = actor(r, s);
		String q = r.need("selectcontent").toLowerCase();
		List<JSONObject> found = s.users.values().stream()
				.filter(u -> !u.getString("user_id").equals(me) && (u.getString("user_nickname").toLowerCase().contains(q)
						|| u.getString("user_account").toLowerCase().contains(q) || u.getString("telphone").equals(q)))
				.map(u -> brief(s, u, me)).collect(Collectors.toList());
		return list(ContentApi.page(found, r, 10));
	}

	private static JSONObject brief(Store s, JSONObject u, String viewer) {
		JSONObject row = new JSONObject(true);
		for (String k : new String[] { "user_id", "user_nickname", "user_img_url", "user_account", "user_huanxin", "sex", "address" }) {
			row.put(k, u.getString(k));
		}
		row.put("friends", s.follows(viewer, u.getString("user_id")) ? "1" : "0");
		return row;
	}

	/** Follow touserid: 404 when already followed, 402 for oneself or nobody. */
	static JSONObject insertFriend(Req r, Store s) {
		String me = actor(r, s);
		String to = r.need("touserid");
		if (to.equals(me) || !s.users.containsKey(to)) {
			throw new Fail(402);
		}
		if (s.follows(me, to)) {
			return code(404);
		}
		s.follow(me, to, Store.now());
		return code(200);
	}

	/** The users among the phone book's numbers ('138..','139..'); telphone comes back as it was sent. */
	static JSONObject invitation(Req r, Store s) {
		String me = actor(r, s);
		List<JSONObject> rows = new ArrayList<>();
		for (String sent : r.param("telphone").split(",")) {
			String number = sent.replace("'", "").trim();
			String digits = number.replaceAll("\\D", "");
			for (JSONObject u : s.users.values()) {
				if (!digits.isEmpty() && digits.equals(u.getString("telphone").replaceAll("\\D", "")) && !u.getString("user_id").equals(me)) {
					JSONObject row = brief(s, u, me);
					row.put("telphone", number);
					rows.add(row);
				}
			}
		}
		return list(rows);
	}
}
