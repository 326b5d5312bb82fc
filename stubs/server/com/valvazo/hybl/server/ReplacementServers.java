package com.valvazo.hybl.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Replacement for the app's two back ends, which cannot be had: the HTTP JSON API (read by
 * util/HttpUtils) and the TCP member service (spoken by util/SocketUtil). Both listen on 127.0.0.1
 * on free ports (or given ones) and share one in-memory state: seed.json beside this class
 * (shops, goods, campaigns, ...) plus users, sessions, SMS codes, cards, coupons, messages read,
 * feedback, invites and uploads made at run time. Tests use {@link #shared()} (one per class
 * loader, i.e. per Robolectric sandbox); a run uses {@link #main}.
 */
public final class ReplacementServers {
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final String SIGN_KEY = "YOUR_SIGN_KEY";
	public static final String SEED_MOBILE = "13800000001", SEED_PASSWORD = "123456";
	static final int CODE_MINUTES = 5;
	private static ReplacementServers shared;

	final HttpServer http;
	final ServerSocket memberSocket;
	final String host;
	final Random random = new SecureRandom();
	final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "replacement-server");
		t.setDaemon(true);
		return t;
	});
	private final HttpApi api = new HttpApi(this);
	private final MemberService member = new MemberService(this);
	private final Map<String, byte[]> images = new ConcurrentHashMap<>();

	// state, guarded by this
	JsonObject seed;
	String signKey;
	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, String> sessions = new HashMap<>();
	final Map<String, String[]> codes = new HashMap<>();
	final Map<String, Card> cards = new HashMap<>();
	final Map<String, byte[]> uploads = new HashMap<>();
	final Map<String, Integer> exchanged = new HashMap<>();
	final List<JsonObject> feedback = new ArrayList<>(), invites = new ArrayList<>();
	final List<String> log = new ArrayList<>();
	int nextUserId, nextNo;
	/** The most rows a page of any list holds (no cap at the seed). */
	static volatile int pageCap = Integer.MAX_VALUE;

	/** A user as the "user" object of the login and USERINFO replies; transient fields stay here. */
	static final class User {
		String userid, ugid = "", nickname = "", mobile, password = "", securekey = "", userheadpath = "",
				addtime, lastlogintime = "", logintime = "", ipaddress = "127.0.0.1", gold = "0", device = "",
				devicecode = "", card, currentVersion = "", systemVersion = "", sex = "", birthday = "",
				address = "", qqopenid = "", wxopenid = "";
		transient final Set<String> read = new HashSet<>();
		transient final List<JsonObject> messages = new ArrayList<>();
	}

	/** A member card: balance, points, points use, shop visits, coupons, deductions awaiting JFDH. */
	static final class Card {
		String vipno, amt;
		int rest;
		final List<JsonObject> uses = new ArrayList<>(), visits = new ArrayList<>(), tickets = new ArrayList<>();
		final List<String> pending = new ArrayList<>();
	}

	private ReplacementServers(int httpPort, int memberPort) throws IOException {
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
		http.createContext("/", this::serve);
		http.setExecutor(pool);
		memberSocket = new ServerSocket(memberPort, 50, lo);
		host = "127.0.0.1:" + http.getAddress().getPort();
		reset();
		http.start();
		pool.execute(() -> member.acceptLoop(memberSocket));
	}

	public static ReplacementServers start(int httpPort, int memberPort) throws IOException {
		return new ReplacementServers(httpPort, memberPort);
	}

	/** The servers of this class loader, started on the first call. */
	public static synchronized ReplacementServers shared() {
		if (shared == null) {
			try {
				shared = start(0, 0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return shared;
	}

	/** Points the app's settings (read once by YYGConstant) at these servers. */
	public ReplacementServers applySystemProperties() {
		System.setProperty("hybl.base_url", baseUrl());
		System.setProperty("hybl.member_host", "127.0.0.1");
		System.setProperty("hybl.member_port", String.valueOf(memberPort()));
		return this;
	}

	public String baseUrl() {
		return "http://" + host + "/hybl/";
	}

	public int httpPort() {
		return http.getAddress().getPort();
	}

	public int memberPort() {
		return memberSocket.getLocalPort();
	}

	/** Back to the seed: seeded users with fresh cards, no sessions, codes, uploads or requests. */
	public synchronized void reset() {
		try (InputStream in = ReplacementServers.class.getResourceAsStream("seed.json")) {
			seed = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)
					.replace("{host}", host)).getAsJsonObject();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		signKey = SIGN_KEY;
		for (Map<?, ?> m : List.of(users, sessions, codes, cards, uploads, exchanged)) m.clear();
		feedback.clear();
		invites.clear();
		log.clear();
		nextUserId = 1001;
		nextNo = 1;
		pageCap = Integer.MAX_VALUE;
		for (JsonElement e : seed.getAsJsonArray("users")) addUser(GSON.fromJson(e, User.class));
	}

	// ---- access for tests ----

	/** The SMS code last sent to a mobile and still valid, or null. */
	public synchronized String smsCode(String mobile) {
		String[] c = codes.get(mobile);
		return c == null || Instant.parse(c[1]).isBefore(Instant.now()) ? null : c[0];
	}

	/** The server's view of a user (the "user" object it sends), or null. */
	public synchronized JsonObject user(String mobile) {
		User u = users.get(mobile);
		return u == null ? null : GSON.toJsonTree(u).getAsJsonObject();
	}

	/** Points on the card of a user, or -1. */
	public synchronized int points(String mobile) {
		User u = users.get(mobile);
		return u == null ? -1 : cards.get(u.card).rest;
	}

	/** Coupons held by a user's card (query_ticket rows, with Vstatus). */
	public synchronized List<JsonObject> coupons(String mobile) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject t : cards.get(users.get(mobile).card).tickets) out.add(MemberService.ticketRow(t));
		return out;
	}

	/** Takes back every coupon a user's card holds (to see an empty coupon list). */
	public synchronized void clearCoupons(String mobile) {
		cards.get(users.get(mobile).card).tickets.clear();
	}

	/** What the server received: "feedback" or "invites". */
	public synchronized List<JsonObject> received(String kind) {
		return new ArrayList<>("feedback".equals(kind) ? feedback : invites);
	}

	/** Requests served so far, e.g. "POST app/indexAll.do" or "query_vip". */
	public synchronized List<String> requests() {
		return new ArrayList<>(log);
	}

	/** Caps every list's page at that many rows (to see a short list span pages). */
	public synchronized void setPageCap(int rows) {
		pageCap = rows;
	}

	/** The sign key the member service checks (to see the app's signature refused); null: the app's again. */
	public synchronized void setSignKey(String key) {
		signKey = key == null ? SIGN_KEY : key;
	}

	/** Issues n more usable coupons of a goods (by gid) to a user's card, valid from today for 30 days. */
	public synchronized void addCoupons(String mobile, String gid, int n) {
		for (int i = 0; i < n; i++) cards.get(users.get(mobile).card).tickets.add(ticket(goods("gid", gid), LocalDate.now(), 30, false));
	}

	/** Adds an entry to the activity pop-ups the main screen asks for (as in seed.json's "popups"). */
	public synchronized void addPopup(JsonObject popup) {
		seed.getAsJsonArray("popups").add(popup);
	}

	// ---- state helpers ----

	User addUser(User u) {
		u.userid = String.valueOf(nextUserId++);
		u.addtime = LocalDateTime.now().format(TIME);
		JsonObject t = seed.getAsJsonObject("card");
		Card c = new Card();
		c.vipno = "8800" + u.userid;
		c.amt = str(t, "amt");
		c.rest = t.get("rest").getAsInt();
		LocalDate today = LocalDate.now();
		for (JsonElement e : t.getAsJsonArray("tickets")) {
			JsonObject s = e.getAsJsonObject();
			c.tickets.add(ticket(goods("gid", str(s, "gid")), today.plusDays(s.get("from").getAsInt()),
					s.get("days").getAsInt(), s.get("used").getAsBoolean()));
		}
		for (JsonElement e : t.getAsJsonArray("visits")) {
			JsonObject s = e.getAsJsonObject(), v = new JsonObject();
			v.addProperty("vdate", LocalDateTime.now().minusDays(s.get("daysAgo").getAsInt()).format(TIME));
			v.addProperty("shpname", str(shop(s.get("shop").getAsInt()), "shpname"));
			v.addProperty("vamt", str(s, "vamt"));
			c.visits.add(v);
		}
		cards.put(c.vipno, c);
		u.card = c.vipno;
		users.put(u.mobile, u);
		message(u, "欢迎加入会员", str(seed, "welcome").replace("{rest}", String.valueOf(c.rest)));
		return u;
	}

	/** The user of a mobile, made a new member when unknown. */
	User member(String mobile) {
		User u = users.get(mobile);
		if (u != null) return u;
		u = new User();
		u.mobile = mobile;
		return addUser(u);
	}

	void message(User u, String title, String content) {
		JsonObject m = new JsonObject();
		m.addProperty("mid", 1000 + nextNo++);
		m.addProperty("title", title);
		m.addProperty("content", content);
		m.addProperty("pushtime", Instant.now().getEpochSecond());
		m.addProperty("redirect", "");
		u.messages.add(m);
	}

	/** A coupon of a goods, valid from a day for some days. */
	JsonObject ticket(JsonObject g, LocalDate from, int days, boolean used) {
		JsonObject t = new JsonObject();
		t.addProperty("TicketNo", String.format("T%08d", nextNo++));
		t.addProperty("pluno", str(g, "gcode"));
		t.addProperty("pluname", str(g, "gname"));
		t.addProperty("Ticketamt", str(g, "price"));
		t.addProperty("Ticketdate", from.format(DAY) + "至" + from.plusDays(days).format(DAY));
		t.addProperty("used", used);
		return t;
	}

	JsonObject goods(String key, String value) {
		for (JsonElement e : seed.getAsJsonArray("goods"))
			if (str(e.getAsJsonObject(), key).equals(value) && !value.isEmpty()) return e.getAsJsonObject();
		return null;
	}

	JsonObject shop(int id) {
		for (JsonElement e : seed.getAsJsonArray("shops"))
			if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
		return null;
	}

	User userByOpenid(String field, String openid) {
		for (User u : users.values())
			if (openid.equals("qq".equals(field) ? u.qqopenid : u.wxopenid)) return u;
		return null;
	}

	/** Seed messages plus the user's own, newest first. */
	List<JsonObject> messages(User u) {
		List<JsonObject> all = new ArrayList<>(u.messages);
		for (JsonElement e : seed.getAsJsonArray("messages")) all.add(e.getAsJsonObject());
		all.sort((a, b) -> Long.compare(b.get("pushtime").getAsLong(), a.get("pushtime").getAsLong()));
		return all;
	}

	/** Sends a fresh random code to a mobile (printed, as the SMS gateway would deliver it). */
	void sendCode(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, new String[] { code, Instant.now().plusSeconds(CODE_MINUTES * 60).toString() });
		System.out.println("[sms] " + mobile + " code " + code);
	}

	/** null when the code is the valid one of that mobile, else the reason. */
	String checkCode(String mobile, String code) {
		String[] c = codes.get(mobile);
		if (c == null) return "请先获取验证码";
		if (Instant.parse(c[1]).isBefore(Instant.now())) return "验证码已过期，请重新获取";
		return c[0].equals(code) ? null : "验证码错误";
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static JsonObject pick(JsonObject o, String... keys) {
		JsonObject r = new JsonObject();
		for (String k : keys) if (o.has(k)) r.add(k, o.get(k));
		return r;
	}

	static long now() {
		return Instant.now().getEpochSecond();
	}

	static int pages(int count, int rows) {
		rows = Math.min(rows, pageCap);
		return Math.max(1, (count + rows - 1) / rows);
	}

	static <T> List<T> slice(List<T> all, int page, int rows) {
		rows = Math.min(rows, pageCap);
		int from = Math.max(0, (page - 1) * rows);
		return from >= all.size() ? Collections.emptyList() : all.subList(from, Math.min(all.size(), from + rows));
	}

	static int toInt(String s, int dflt) {
		try {
			return (int) Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	// ---- HTTP plumbing ----

	/** One HTTP request: form/query/multipart params, uploaded files, session. */
	static final class Req {
		final HttpExchange ex;
		final Map<String, String> params = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();
		String token;
		User user;
		int status = 200;

		Req(HttpExchange ex) throws IOException {
			this.ex = ex;
			form(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/")) multipart(body, type);
			else form(new String(body, StandardCharsets.UTF_8));
			for (String h : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
				for (String c : h.split(";"))
					if (c.trim().startsWith("JSESSIONID=")) token = c.trim().substring(11);
		}

		String p(String key) {
			return params.getOrDefault(key, "");
		}

		/** The param, or dflt when it is absent or empty. */
		String p(String key, String dflt) {
			return p(key).isEmpty() ? dflt : p(key);
		}

		private void form(String q) {
			if (q == null) return;
			for (String kv : q.split("&")) {
				int i = kv.indexOf('=');
				if (!kv.isEmpty()) params.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
			}
		}

		private void multipart(byte[] body, String type) {
			String all = new String(body, StandardCharsets.ISO_8859_1);
			Pattern name = Pattern.compile("name=\"([^\"]*)\"");
			for (String part : all.split(Pattern.quote("--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")))) {
				int h = part.indexOf("\r\n\r\n");
				Matcher m = name.matcher(h < 0 ? "" : part.substring(0, h));
				if (!m.find()) continue;
				String data = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
				byte[] b = data.getBytes(StandardCharsets.ISO_8859_1);
				if (part.substring(0, h).contains("filename=")) files.put(m.group(1), b);
				else params.put(m.group(1), new String(b, StandardCharsets.UTF_8));
			}
		}

		private static String dec(String s) {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		}
	}

	private void serve(HttpExchange ex) {
		try (ex) {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/img/")) {
				byte[] up;
				synchronized (this) {
					up = uploads.get(path.substring(5));
				}
				send(ex, 200, up != null ? "image/jpeg" : "image/png", up != null ? up : image(path.substring(5)));
				return;
			}
			String name = path.startsWith("/hybl/") ? path.substring(6) : path;
			Req r = new Req(ex);
			byte[] out;
			String type = "application/json;charset=UTF-8";
			synchronized (this) {
				log.add(ex.getRequestMethod() + " " + name);
				String mobile = r.token == null ? null : sessions.get(r.token);
				r.user = mobile == null ? null : users.get(mobile);
				if (name.startsWith("download/")) {
					out = apk(name);
					type = "application/vnd.android.package-archive";
				} else if (name.startsWith("page/") || name.equals("app/benefit/indexInfo.do")) {
					String html = api.page(name, r);
					out = html == null ? null : html.getBytes(StandardCharsets.UTF_8);
					type = "text/html;charset=UTF-8";
				} else {
					JsonObject o = api.call(name, r);
					out = o == null ? null : GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
				}
			}
			if (out == null) send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
			else send(ex, r.status, type, out);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (IOException ignored) {
				// the client went away
			}
		}
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
	}

	/** A solid PNG whose size comes from "_WxH" in the name (else 96x96), colour from the name. */
	byte[] image(String name) {
		return images.computeIfAbsent(name, n -> {
			Matcher m = Pattern.compile("(\\d{1,4})x(\\d{1,4})").matcher(n);
			int w = 96, h = 96;
			if (m.find()) {
				w = Math.min(2000, Math.max(1, Integer.parseInt(m.group(1))));
				h = Math.min(2000, Math.max(1, Integer.parseInt(m.group(2))));
			}
			int rgb = 0x707070 | (n.replaceAll("_?\\d+x\\d+", "").hashCode() & 0x8f8f8f);
			try {
				ByteArrayOutputStream z = new ByteArrayOutputStream();
				try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
					byte[] row = new byte[1 + 3 * w];
					for (int x = 0; x < w; x++) {
						row[1 + 3 * x] = (byte) (rgb >> 16);
						row[2 + 3 * x] = (byte) (rgb >> 8);
						row[3 + 3 * x] = (byte) rgb;
					}
					for (int y = 0; y < h; y++) d.write(row);
				}
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				DataOutputStream o = new DataOutputStream(png);
				o.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
				ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
				DataOutputStream i = new DataOutputStream(ihdr);
				i.writeInt(w);
				i.writeInt(h);
				i.write(new byte[] { 8, 2, 0, 0, 0 });
				chunk(o, "IHDR", ihdr.toByteArray());
				chunk(o, "IDAT", z.toByteArray());
				chunk(o, "IEND", new byte[0]);
				return png.toByteArray();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		});
	}

	private static void chunk(DataOutputStream o, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		o.writeInt(data.length);
		o.write(t);
		o.write(data);
		o.writeInt((int) crc.getValue());
	}

	/** The update file offered by android_download_url: 64 KB named after the file. */
	private static byte[] apk(String name) {
		byte[] b = new byte[64 * 1024];
		byte[] n = name.getBytes(StandardCharsets.UTF_8);
		for (int i = 0; i < b.length; i++) b[i] = n[i % n.length];
		return b;
	}

	/** Runs both servers until killed. Args: [httpPort [memberPort]] (default 8080 8600; 0 = free). */
	public static void main(String[] args) throws Exception {
		ReplacementServers s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
				args.length > 1 ? Integer.parseInt(args[1]) : 8600);
		System.out.println("HTTP API      " + s.baseUrl() + "  (images http://" + s.host + "/img/)");
		System.out.println("Member service 127.0.0.1:" + s.memberPort());
		System.out.println("App settings  -Dhybl.base_url=" + s.baseUrl() + " -Dhybl.member_host=127.0.0.1 -Dhybl.member_port="
				+ s.memberPort());
		System.out.println("Seeded user   " + SEED_MOBILE + " / " + SEED_PASSWORD + " (card " + s.users.get(SEED_MOBILE).card + ")");
		Thread.currentThread().join();
	}
}
