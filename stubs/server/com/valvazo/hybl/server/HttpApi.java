/*
 * Maps each API path to a handler that reads request parameters through Req, reads or changes the
 * shared state in ReplacementServers (seed JSON, users, cards, sessions, codes, messages) and
 * answers with an object built by ok or fail. Paths registered through user are wrapped so they
 * answer 401 unless the request carries a logged-in user. Lists are filtered from seed arrays, cut
 * into pages of ROWS entries and reduced to chosen keys with pick. Account flows need an order of
 * calls: a code route sends an SMS code, then a login, binding or password route checks it with
 * checkCode, and a login opens a session. page renders a few HTML pages from the same state.
 */
package com.valvazo.hybl.server;

import static com.valvazo.hybl.server.ReplacementServers.DAY;
import static com.valvazo.hybl.server.ReplacementServers.GSON;
import static com.valvazo.hybl.server.ReplacementServers.TIME;
import static com.valvazo.hybl.server.ReplacementServers.now;
import static com.valvazo.hybl.server.ReplacementServers.pages;
import static com.valvazo.hybl.server.ReplacementServers.pick;
import static com.valvazo.hybl.server.ReplacementServers.slice;
import static com.valvazo.hybl.server.ReplacementServers.str;
import static com.valvazo.hybl.server.ReplacementServers.toInt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.valvazo.hybl.server.ReplacementServers.Card;
import com.valvazo.hybl.server.ReplacementServers.Req;
import com.valvazo.hybl.server.ReplacementServers.User;

import java.math.BigInteger;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * The HTTP JSON API, in the envelope util/HttpUtils reads: payload keys beside "success", "msg"
 * on every failure, and "isRegister" true on a third-party login that must bind a mobile. The
 * user is known by the JSESSIONID cookie set at each login or registration; user calls without a
 * session answer 401. Called under the state lock.
 */
final class HttpApi {
	/**
	 * One handler per path; a handler may also set r.status, as the user wrapper does for 401.
	 */
	interface Route {
		JsonObject call(Req r);
	}

	/**
	 * Rows per page for every paged list built here.
	 */
	static final int ROWS = 5;
	/**
	 * Used with String.matches, so the whole string must fit: 1, then a digit from 3 to 9, then
	 * nine digits, eleven digits in all.
	 */
	private static final String MOBILE = "1[3-9]\\d{9}";
	/**
	 * Keys kept from each campaign in the home page reply and the campaign list.
	 */
	private static final String[] CAMPAIGN = { "aid", "activityTitle", "photopath", "starttime", "endtime", "redirect" };
	/**
	 * Handlers change its maps and lists directly and take no lock of their own.
	 */
	private final ReplacementServers s;
	/**
	 * Keys look like app/goodsList.do; the map is filled once, in the constructor.
	 */
	private final Map<String, Route> routes = new HashMap<>();

	HttpApi(ReplacementServers s) {
		this.s = s;
		routes.put("app/startupPageData.do", this::startup);
		// Lists only popups whose endtime is still ahead of now(), with no paging.
		routes.put("app/activityIndexList.do", r -> with(ok(""), "list", array(filter("popups", o -> o.get("endtime").getAsLong() > now()))));
		routes.put("app/indexAll.do", this::indexAll);
		routes.put("app/indexPhotoList.do", r -> with(ok(""), "indexPhotoList", banners(r.p("position"))));
		// Both goods lists filter by the gtype parameter; the position argument only chooses which
		// banners are attached, and the two lists use differently cased keys.
		routes.put("app/goodsList.do", r -> goodsList(r, "2", "GoodsList", "gid", "gcode", "gname", "thumbnail", "price", "memberPrice"));
		routes.put("app/integralGoods.do", r -> goodsList(r, "3", "goodsList", "gid", "gcode", "gname", "memberPrice", "price",
				"exchanges", "thumbnail", "tickettyp"));
		routes.put("app/goodsDetail.do", this::goodsDetail);
		routes.put("app/activityList.do", this::activityList);
		routes.put("app/activityDetail.do", this::activityDetail);
		// Lists every questionnaire, whether it is running or not, paged by pageon.
		routes.put("app/questionList.do", r -> {
			List<JsonObject> all = filter("questionnaires", o -> true);
			int page = page(r.p("pageon"));
			return paged(ok(""), page, pages(all.size(), ROWS), "questionNaireList",
					slice(all, page, ROWS), "qname", "starttime", "endtime", "redirect");
		});
		// Login and binding codes go to any well-formed mobile; registration refuses a mobile
		// already in users.
		routes.put("app/login/codeForLogin.do", r -> code(r.p("mobile"), null));
		routes.put("app/login/register.do", r -> code(r.p("mobile"), s.users.containsKey(r.p("mobile")) ? "该手机号已注册，请直接登录" : null));
		routes.put("app/login/bindMobile.do", r -> code(r.p("mobile"), null));
		routes.put("app/login/updatePwdCode.do", this::passwordCode);
		// This route only checks the code and leaves it in s.codes, so a later login or password
		// call can check it again.
		routes.put("app/login/checkCode.do", r -> {
			String bad = s.checkCode(r.p("mobile"), r.p("code"));
			return bad == null ? ok("验证成功") : fail(bad);
		});
		routes.put("app/login/valForLogin.do", r -> codeLogin(r, false));
		routes.put("app/login/userRegister.do", r -> codeLogin(r, true));
		routes.put("app/login/pwdForLogin.do", this::passwordLogin);
		routes.put("app/login/updatePwd.do", this::setPassword);
		routes.put("app/login/openidLogin.do", this::openidLogin);
		// integrate is the card's remaining points as a string.
		user("app/user/info.do", (r, u) -> with(with(ok(""), "user", GSON.toJsonTree(u)), "integrate",
				new JsonPrimitive("" + s.cards.get(u.card).rest)));
		user("app/user/updateHeadPath.do", this::headPath);
		// Only "1" or "2" is accepted.
		user("app/user/updateSex.do", (r, u) -> set(r.p("sex").matches("[12]"), "性别只能为男或女", () -> u.sex = r.p("sex"), "设置性别成功"));
		user("app/user/updateBirthday.do", this::birthday);
		user("app/user/changeName.do", this::nickname);
		// The address must contain valvazo and something besides separators and spaces. For
		// example "valvazo" alone splits into two empty parts, which passes the first test, but
		// after removing the separator it is blank and is refused.
		user("app/user/updateAddress.do", (r, u) -> set(r.p("address").split("valvazo", -1).length >= 2
				&& !r.p("address").replace("valvazo", "").trim().isEmpty(), "请填写完整地址", () -> u.address = r.p("address"), "设置地址成功"));
		// Ends only this request's token.
		user("app/user/exit.do", (r, u) -> {
			s.sessions.remove(r.token);
			return ok("已退出登录");
		});
		user("app/user/feedback.do", this::feedback);
		user("app/user/inviteFriends.do", this::invite);
		user("app/integralExchange.do", this::exchange);
		user("app/messageList.do", this::messageList);
		user("app/messageDetail.do", this::messageDetail);
	}

	private interface UserRoute {
		JsonObject call(Req r, User u);
	}

	/**
	 * A request without r.user gets status 401 and a fail reply, and the handler never runs.
	 */
	private void user(String path, UserRoute route) {
		routes.put(path, r -> {
			if (r.user != null) return route.call(r, r.user);
			r.status = 401;
			return fail("请先登录");
		});
	}

	/** The JSON reply of an API path, or null for an unknown path. */
	JsonObject call(String path, Req r) {
		Route route = routes.get(path);
		return route == null ? null : route.call(r);
	}

	static JsonObject ok(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("success", true);
		o.addProperty("msg", msg);
		return o;
	}

	static JsonObject fail(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("success", false);
		o.addProperty("msg", msg);
		return o;
	}

	/**
	 * Adds the key in place and returns the same object, so calls can nest.
	 */
	private static JsonObject with(JsonObject o, String key, JsonElement value) {
		o.add(key, value);
		return o;
	}

	/**
	 * change runs only when valid is true, so an invalid value leaves the user untouched.
	 */
	private static JsonObject set(boolean valid, String invalid, Runnable change, String done) {
		if (!valid) return fail(invalid);
		change.run();
		return ok(done);
	}

	/**
	 * Reads the named seed array on each call and returns the seed's own objects, so a caller that
	 * adds keys copies them first, as counted does.
	 */
	private List<JsonObject> filter(String list, Predicate<JsonObject> p) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : s.seed.getAsJsonArray(list)) if (p.test(e.getAsJsonObject())) out.add(e.getAsJsonObject());
		return out;
	}

	/**
	 * With no keys each object goes in whole; otherwise pick keeps only those keys.
	 */
	private static JsonArray array(List<JsonObject> list, String... keys) {
		JsonArray a = new JsonArray();
		for (JsonObject o : list) a.add(keys.length == 0 ? o : pick(o, keys));
		return a;
	}

	/**
	 * Puts the requested page number and the page count under page, and the rows under key.
	 */
	private static JsonObject paged(JsonObject o, int page, int count, String key, List<JsonObject> rows, String... keys) {
		JsonObject p = new JsonObject();
		p.addProperty("pageon", page);
		p.addProperty("pagecount", count);
		o.add("page", p);
		o.add(key, array(rows, keys));
		return o;
	}

	private JsonArray banners(String position) {
		return array(filter("banners", o -> position.equals(str(o, "position"))), "title", "redirect", "photopath");
	}

	private static int page(String pageon) {
		// Page numbers start at 1: zero or a negative value becomes 1, and 1 is also the fallback
		// passed to toInt.
		return Math.max(1, toInt(pageon, 1));
	}

	// ---- start-up, home, goods, points ----

	private JsonObject startup(Req r) {
		// Turns each entry of the seed's variables object into a vname/vvalue pair.
		JsonArray vars = new JsonArray();
		for (Map.Entry<String, JsonElement> e : s.seed.getAsJsonObject("variables").entrySet()) {
			JsonObject v = new JsonObject();
			v.addProperty("vname", e.getKey());
			v.add("vvalue", e.getValue());
			vars.add(v);
		}
		return with(with(ok(""), "indexPhotoList", s.seed.get("splash")), "variableList", vars);
	}

	private JsonObject indexAll(Req r) {
		JsonObject o = with(ok(""), "indexPhotoList", banners("1"));
		o.add("indexColumnList", s.seed.get("columns"));
		// Only running campaigns (status "0") are listed, and at most the first three.
		List<JsonObject> live = filter("campaigns", a -> "0".equals(status(a)));
		o.add("activityList", array(live.subList(0, Math.min(3, live.size())), CAMPAIGN));
		o.addProperty("islogin", r.user != null);
		// true only for a logged-in user with no unread messages; an anonymous request gets false.
		o.addProperty("isread", r.user != null && unread(r.user) == 0);
		// An anonymous request sees the rest value of the seed's card.
		o.addProperty("integrate", r.user != null ? "" + s.cards.get(r.user.card).rest : str(s.seed.getAsJsonObject("card"), "rest"));
		return o;
	}

	private JsonObject goodsList(Req r, String position, String key, String... keys) {
		List<JsonObject> all = new ArrayList<>();
		// Each goods is a counted copy, so adding exchanges never changes the seed.
		for (JsonObject g : filter("goods", g -> r.p("gtype").equals(str(g, "gtype")))) all.add(counted(g));
		// This list reads its page from Pageon with a capital P, unlike the other lists.
		int page = page(r.p("Pageon"));
		return with(paged(ok(""), page, pages(all.size(), ROWS), key, slice(all, page, ROWS), keys), "indexPhotoList", banners(position));
	}

	/** A goods with its exchange count including the exchanges made here. */
	private JsonObject counted(JsonObject g) {
		JsonObject c = g.deepCopy();
		// The seed count plus the exchanges made here; for example, a seed count of 12 and 2 local
		// exchanges give 14.
		c.addProperty("exchanges", g.get("exchanges").getAsInt() + s.exchanged.getOrDefault(str(g, "gid"), 0));
		return c;
	}

	private JsonObject goodsDetail(Req r) {
		// A non-empty gid is looked up first; otherwise the lookup goes by gcode.
		JsonObject g = r.p("gid").isEmpty() ? s.goods("gcode", r.p("gcode")) : s.goods("gid", r.p("gid"));
		if (g == null) return fail("商品不存在或已下架");
		JsonObject d = pick(counted(g), "gid", "gcode", "gname", "memberPrice", "price", "starttime", "endtime", "conditions",
				"exchanges", "tickettyp");
		// Each photo path becomes an object with a single photopath key.
		d.add("topPhotoList", photos(g.getAsJsonArray("top")));
		d.add("photoList", photos(g.getAsJsonArray("photos")));
		return with(ok(""), "goods", d);
	}

	private static JsonArray photos(JsonArray paths) {
		JsonArray a = new JsonArray();
		for (JsonElement p : paths) {
			JsonObject o = new JsonObject();
			o.add("photopath", p);
			a.add(o);
		}
		return a;
	}

	/** JFDH: turns a points deduction made on the member service (use_vipcnt) into a coupon. */
	private JsonObject exchange(Req r, User u) {
		JsonObject g = s.goods("gid", r.p("gid"));
		// Only goods of gtype "1" count as points goods.
		if (g == null || !"1".equals(str(g, "gtype"))) return fail("积分商品不存在");
		Card c = s.cards.get(u.card);
		// A deduction must already be pending on the card for this gcode, and removing it uses it
		// up, so another exchange needs another deduction.
		if (!c.pending.remove(str(g, "gcode"))) return fail("请先扣减兑换所需积分");
		// Counts the exchange per gid; the first one stores 1.
		s.exchanged.merge(str(g, "gid"), 1, Integer::sum);
		JsonObject t = s.ticket(g, LocalDate.now(), 30, false);
		// The new coupon goes to the front of the card's ticket list.
		c.tickets.add(0, t);
		// The points in the message come from memberPrice, or 0 when it does not parse.
		s.message(u, "积分兑换成功", "您已用" + toInt(str(g, "memberPrice"), 0) + "积分兑换" + str(g, "gname") + "，礼券号" + str(t, "TicketNo") + "。");
		return ok("兑换成功");
	}

	// ---- campaigns, questionnaires, messages ----

	/** "0" running, "1" ended, "" not started. */
	private static String status(JsonObject a) {
		// The end is checked first. For example, with start 100 and end 200, now 150 gives "0",
		// now 250 gives "1" and now 50 gives "".
		long now = now();
		return a.get("endtime").getAsLong() < now ? "1" : a.get("starttime").getAsLong() <= now ? "0" : "";
	}

	private JsonObject campaign(String aid) {
		// Returns the first campaign with that aid, or null.
		List<JsonObject> l = filter("campaigns", a -> str(a, "aid").equals(aid));
		return l.isEmpty() ? null : l.get(0);
	}

	private JsonObject activityList(Req r) {
		// A status parameter of "0", "1" or "" selects running, ended or not-started campaigns.
		List<JsonObject> all = filter("campaigns", a -> r.p("status").equals(status(a)));
		int page = page(r.p("pageon"));
		return paged(ok(""), page, pages(all.size(), ROWS), "activityList", slice(all, page, ROWS), CAMPAIGN);
	}

	private JsonObject activityDetail(Req r) {
		JsonObject a = campaign(r.p("aid"));
		if (a == null) return fail("活动不存在");
		return with(ok(""), "activityPhotoResolutionList", photos(a.getAsJsonArray("photos")));
	}

	private int unread(User u) {
		int n = 0;
		// Counts the user's messages whose mid is not in the read set.
		for (JsonObject m : s.messages(u)) if (!u.read.contains(str(m, "mid"))) n++;
		return n;
	}

	private JsonObject messageList(Req r, User u) {
		List<JsonObject> all = new ArrayList<>();
		for (JsonObject m : s.messages(u)) {
			JsonObject c = m.deepCopy();
			// mstatus is 1 for a read message and 0 for an unread one.
			c.addProperty("mstatus", u.read.contains(str(m, "mid")) ? 1 : 0);
			all.add(c);
		}
		int page = page(r.p("pageon"));
		return paged(ok(""), page, pages(all.size(), ROWS), "messageComplexList", slice(all, page, ROWS));
	}

	/** Shows a message and marks it read for this user. */
	private JsonObject messageDetail(Req r, User u) {
		for (JsonObject m : s.messages(u)) {
			if (!str(m, "mid").equals(r.p("mid"))) continue;
			// The message is marked read as soon as it is shown.
			u.read.add(str(m, "mid"));
			JsonObject o = ok("");
			// Only content and redirect are copied into the reply.
			for (String k : new String[] { "content", "redirect" }) o.add(k, m.get(k));
			return o;
		}
		return fail("消息不存在");
	}

	// ---- account ----

	private JsonObject code(String mobile, String refused) {
		// The format is checked before the refusal, so a malformed mobile gets the format message
		// even when it would also be refused.
		if (!mobile.matches(MOBILE)) return fail("请输入正确的手机号");
		if (refused != null) return fail(refused);
		// sendCode issues the code that checkCode later tests.
		s.sendCode(mobile);
		return ok("验证码已发送");
	}

	private JsonObject passwordCode(Req r) {
		String mobile = r.p("mobile");
		// With an openId the code goes to the mobile bound to the QQ user with that openid, or
		// else the WeChat user, and the mobile parameter is ignored.
		if (!r.p("openId").isEmpty()) {
			User u = s.userByOpenid("qq", r.p("openId"));
			u = u != null ? u : s.userByOpenid("wx", r.p("openId"));
			if (u == null || u.mobile.isEmpty()) return fail("该账号未绑定手机号");
			mobile = u.mobile;
		} else if (mobile.matches(MOBILE) && !s.users.containsKey(mobile)) {
			return fail("该手机号未注册");
		}
		return code(mobile, null);
	}

	private JsonObject codeLogin(Req r, boolean register) {
		// The code is checked before the duplicate test and removed only after both pass, so a
		// refused registration leaves the code usable for a login.
		String mobile = r.p("mobile"), bad = s.checkCode(mobile, r.p("code"));
		if (bad != null) return fail(bad);
		if (register && s.users.containsKey(mobile)) return fail("该手机号已注册，请直接登录");
		s.codes.remove(mobile);
		// s.member gives the user for this mobile, which the openidLogin note says is created when
		// new.
		return login(r, s.member(mobile), register ? "注册成功" : "登录成功");
	}

	private JsonObject passwordLogin(Req r) {
		User u = s.users.get(r.p("mobile"));
		if (u == null) return fail("该手机号未注册");
		// An empty stored password always fails, so an empty password parameter can never log in.
		if (u.password.isEmpty()) return fail("密码错误，该账号还未设置密码");
		// The comparison ignores case.
		if (!u.password.equalsIgnoreCase(r.p("password"))) return fail("密码错误，请重新输入");
		return login(r, u, "登录成功");
	}

	private JsonObject setPassword(Req r) {
		// The code is checked but not removed, so it stays valid for later calls.
		String bad = s.checkCode(r.p("mobile"), r.p("code"));
		if (bad != null) return fail(bad);
		User u = s.users.get(r.p("mobile"));
		if (u == null) return fail("该手机号未注册");
		if (r.p("password").isEmpty()) return fail("密码不能为空");
		u.password = r.p("password");
		return ok("密码设置成功");
	}

	/** QQ/WeChat login; with "mobile" and its SMS "code" it binds the openid to that mobile's user (created if new). */
	private JsonObject openidLogin(Req r) {
		// loginSource "1" means QQ and "2" WeChat; any other value fails.
		String openid = r.p("openid"), field = "1".equals(r.p("loginSource")) ? "qq" : "2".equals(r.p("loginSource")) ? "wx" : null;
		if (openid.isEmpty() || field == null) return fail("第三方授权信息不完整");
		User owner = s.userByOpenid(field, openid);
		// Without a mobile, a bound openid logs in; otherwise the reply fails with isRegister so
		// the app asks for a mobile.
		if (r.p("mobile").isEmpty()) {
			if (owner != null) return login(r, owner, "登录成功");
			JsonObject o = fail("请绑定手机号");
			o.addProperty("isRegister", true);
			return o;
		}
		if (!r.p("mobile").matches(MOBILE)) return fail("请输入正确的手机号");
		String bad = s.checkCode(r.p("mobile"), r.p("code"));
		if (bad != null) return fail(bad);
		// An openid already bound to a different mobile is refused.
		if (owner != null && !owner.mobile.equals(r.p("mobile"))) return fail("该账号已绑定其他手机号");
		User u = s.member(r.p("mobile"));
		String had = "qq".equals(field) ? u.qqopenid : u.wxopenid;
		// A mobile whose user holds a different openid of the same kind is refused; the same
		// openid passes.
		if (!had.isEmpty() && !had.equals(openid)) return fail("该手机号已绑定其他账号");
		if ("qq".equals(field)) u.qqopenid = openid;
		else u.wxopenid = openid;
		// The code is used up only after every check has passed.
		s.codes.remove(u.mobile);
		// An empty nickname takes the first 10 code points of the nickname parameter, so a
		// surrogate pair counts as one; for example, 12 emoji keep 10.
		if (u.nickname.isEmpty()) u.nickname = r.p("nickname").codePoints().limit(10)
				.collect(StringBuilder::new, StringBuilder::appendCodePoint, StringBuilder::append).toString();
		return login(r, u, "绑定成功");
	}

	/** A new session for the user (ending any other one: "logged in elsewhere") and the user object. */
	private JsonObject login(Req r, User u, String msg) {
		// Removing every session mapped to this mobile ends logins on other devices before the new
		// token is stored.
		s.sessions.values().removeIf(u.mobile::equals);
		// 128 random bits written as hex: up to 32 characters, since toString drops leading zeros.
		String token = new BigInteger(128, s.random).toString(16);
		s.sessions.put(token, u.mobile);
		r.ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + token + "; Path=/");
		// The previous login time moves to lastlogintime before the new time is stamped.
		u.lastlogintime = u.logintime;
		u.logintime = LocalDateTime.now().format(TIME);
		u.device = r.p("device", u.device);
		u.devicecode = r.p("devicecode", u.devicecode);
		u.currentVersion = r.p("currentVersion", u.currentVersion);
		u.systemVersion = r.p("systemVersion", u.systemVersion);
		return with(ok(msg), "user", GSON.toJsonTree(u));
	}

	// ---- profile ----

	private JsonObject headPath(Req r, User u) {
		byte[] b = r.files.get("userheadpath");
		// A missing or empty multipart file under userheadpath is refused.
		if (b == null || b.length == 0) return fail("请选择头像图片");
		// nextNo makes each path unique, for example head/42_7.jpg, and the earlier upload stays
		// in uploads.
		String path = "head/" + u.userid + "_" + s.nextNo++ + ".jpg";
		s.uploads.put(path, b);
		u.userheadpath = path;
		return ok("头像上传成功");
	}

	private JsonObject birthday(Req r, User u) {
		try {
			// The date is parsed with DAY; today is allowed and any later day is refused. The
			// stored value is formatted again with DAY.
			LocalDate d = LocalDate.parse(r.p("birthday"), DAY);
			return set(!d.isAfter(LocalDate.now()), "生日不能晚于今天", () -> u.birthday = d.format(DAY), "设置生日成功");
		} catch (DateTimeParseException e) {
			return fail("生日格式不正确");
		}
	}

	private JsonObject nickname(Req r, User u) {
		String n = r.p("nickname");
		int len = n.codePointCount(0, n.length());
		// A nickname can be set only while it is empty, and the openid login may already have
		// filled it.
		if (!u.nickname.isEmpty()) return fail("昵称只能修改一次");
		// Length is counted in code points, from 1 to 10, and spaces alone are refused.
		return set(len >= 1 && len <= 10 && !n.trim().isEmpty(), "昵称为1-10个字符", () -> u.nickname = n, "修改成功");
	}

	private JsonObject feedback(Req r, User u) {
		// The trimmed text must be 10 to 500 code points long, but the stored content is the
		// untrimmed parameter.
		String c = r.p("content").trim();
		int len = c.codePointCount(0, c.length());
		if (len < 10 || len > 500) return fail("反馈内容为10-500个字");
		JsonObject f = new JsonObject();
		f.addProperty("userid", u.userid);
		for (String k : new String[] { "content", "currentVersion", "systemVersion", "device" }) f.addProperty(k, r.p(k));
		f.addProperty("time", LocalDateTime.now().format(TIME));
		s.feedback.add(f);
		return ok("感谢您的反馈");
	}

	private JsonObject invite(Req r, User u) {
		String m = r.p("mobile");
		if (!m.matches(MOBILE)) return fail("请输入正确的手机号");
		if (m.equals(u.mobile)) return fail("不能邀请自己");
		if (s.users.containsKey(m)) return fail("该手机号已是会员");
		// Duplicates are checked per inviter, so another user may invite the same mobile.
		for (JsonObject i : s.invites)
			if (str(i, "userid").equals(u.userid) && str(i, "mobile").equals(m)) return fail("您已邀请过该手机号");
		JsonObject i = new JsonObject();
		i.addProperty("userid", u.userid);
		i.addProperty("mobile", m);
		i.addProperty("time", LocalDateTime.now().format(TIME));
		s.invites.add(i);
		// The invitation is only written to standard output.
		System.out.println("[sms] " + m + " invited by " + u.mobile);
		return ok("邀请成功");
	}

	// ---- web pages ----

	/** The HTML pages the app opens, or null for an unknown one. */
	String page(String name, Req r) {
		String title, body;
		switch (name) {
			// The seed page key is the part between page/ and .html: page/help.html gives help,
			// whose first element is the title and second the body.
			case "page/help.html", "page/about.html", "page/download.html" -> {
				JsonArray p = s.seed.getAsJsonObject("pages").getAsJsonArray(name.substring(5, name.length() - 5));
				title = p.get(0).getAsString();
				body = p.get(1).getAsString();
			}
			case "page/campaign.html" -> {
				JsonObject a = campaign(r.p("aid"));
				if (a == null) return null;
				title = str(a, "activityTitle");
				// Anything not running reads as ended, including a campaign that has not started.
				body = "活动时间：" + day(a, "starttime") + " 至 " + day(a, "endtime") + "\n"
						+ ("0".equals(status(a)) ? "活动进行中" : "活动已结束");
			}
			case "page/survey.html" -> {
				List<JsonObject> q = filter("questionnaires", o -> str(o, "id").equals(r.p("id")));
				if (q.isEmpty()) return null;
				title = str(q.get(0), "qname");
				body = "调查时间：" + day(q.get(0), "starttime") + " 至 " + day(q.get(0), "endtime");
			}
			// A .do path served as a page; its body depends on whether the request has a logged-in
			// user.
			case "app/benefit/indexInfo.do" -> {
				title = "会员权益 " + r.p("biid");
				body = r.user == null ? "登录后查看您的会员权益" : "会员卡 " + r.user.card + "，当前积分 " + s.cards.get(r.user.card).rest;
			}
			default -> {
				return null;
			}
		}
		// Newlines in the body become <br> line breaks.
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1><p>" + body.replace("\n", "<br>") + "</p></body></html>";
	}

	private static String day(JsonObject o, String key) {
		// Reads the value as epoch seconds and formats the date in the server's default time zone
		// with DAY.
		return java.time.Instant.ofEpochSecond(o.get(key).getAsLong()).atZone(java.time.ZoneId.systemDefault()).toLocalDate().format(DAY);
	}
}
