/*
 * Answers the app's member-card and shop queries over plain sockets. acceptLoop hands each
 * connection to the shared pool, serve reads the whole frame and writes the reply, and answer
 * checks the frame's length and MD5 sign before choosing card or shops by rezin_type. Every answer
 * runs while locked on the shared ReplacementServers, whose cards, goods, seed shops, log and sign
 * key it uses. use_vipcnt is the only type that changes state: it changes a card's points and
 * lists. Any RuntimeException while answering becomes a return_code "0" reply.
 */
package com.valvazo.hybl.server;

import static com.valvazo.hybl.server.ReplacementServers.DAY;
import static com.valvazo.hybl.server.ReplacementServers.GSON;
import static com.valvazo.hybl.server.ReplacementServers.pages;
import static com.valvazo.hybl.server.ReplacementServers.slice;
import static com.valvazo.hybl.server.ReplacementServers.str;
import static com.valvazo.hybl.server.ReplacementServers.toInt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvazo.hybl.server.ReplacementServers.Card;

import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The member service in util/SocketUtil's frame: in, a 5-digit char count and the JSON (the
 * client then half-closes); out, the JSON in GBK after its 5-digit GBK byte count, then close.
 * The "sign" is checked as SocketUtil makes it; "return_code" is the string "1" on success.
 */
final class MemberService {
	/**
	 * Replies are encoded in GBK and their prefix counts GBK bytes, while requests are read as
	 * UTF-8.
	 */
	private static final Charset GBK = Charset.forName("GBK");
	private final ReplacementServers s;

	MemberService(ReplacementServers s) {
		this.s = s;
	}

	/**
	 * Each accepted connection is served on the shared pool, so a slow client does not hold up
	 * accept; an IOException while the socket is still open just loops back to accept.
	 */
	void acceptLoop(ServerSocket server) {
		while (!server.isClosed()) {
			try {
				Socket c = server.accept();
				s.pool.execute(() -> serve(c));
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	private void serve(Socket c) {
		try (c) {
			c.setSoTimeout(15000);
			// readAllBytes returns only at end of stream, so the client must half-close; the
			// 15-second timeout makes a silent client end in a logged IOException with no reply.
			String frame = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
			JsonObject reply;
			try {
				// Bad JSON, a non-object body, a missing coordinate or a malformed %-escape all
				// throw here and still get a failure reply.
				reply = answer(frame);
			} catch (RuntimeException e) {
				reply = fail("请求数据有误: " + e.getMessage());
			}
			byte[] body = GSON.toJson(reply).getBytes(GBK);
			OutputStream out = c.getOutputStream();
			// The GBK byte count is zero-padded to five digits, e.g. a 42-byte body gets "00042".
			out.write(String.format("%05d", body.length).getBytes(StandardCharsets.US_ASCII));
			out.write(body);
			out.flush();
		} catch (IOException e) {
			System.out.println("[member] " + e);
		}
	}

	static JsonObject fail(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("return_code", "0");
		o.addProperty("return_msg", msg);
		return o;
	}

	private static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("return_code", "1");
		o.addProperty("return_msg", "");
		return o;
	}

	JsonObject answer(String frame) {
		// The prefix must equal the JSON's char count (UTF-16 units), not its bytes, so a Chinese
		// character counts as one.
		if (frame.length() < 6 || !frame.substring(0, 5).chars().allMatch(Character::isDigit)) return fail("报文格式有误");
		String json = frame.substring(5);
		if (Integer.parseInt(frame.substring(0, 5)) != json.length()) return fail("报文长度有误");
		JsonObject req = JsonParser.parseString(json).getAsJsonObject();
		// keys case-insensitive (the screens send "Vflag" and "vflag"); values as signed
		Map<String, String> p = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		TreeMap<String, String> signed = new TreeMap<>();
		for (Map.Entry<String, JsonElement> e : req.entrySet()) {
			// sign is kept out of both maps because it is what gets checked; JSON nulls count as
			// absent.
			if (e.getValue().isJsonNull() || "sign".equals(e.getKey())) continue;
			String v = e.getValue().getAsString();
			// A %-escaped value is kept decoded only if the result holds a CJK ideograph (U+4E00
			// to U+9FA5): "%E4%B8%AD" becomes one character, while an escape that decodes to ASCII
			// stays as sent.
			if (v.contains("%")) {
				String d = URLDecoder.decode(v, StandardCharsets.UTF_8);
				if (d.matches("(?s).*[\u4e00-\u9fa5].*")) v = d;
			}
			p.put(e.getKey(), v);
			// Empty values go into p but are not signed. signed is ordered by lower-cased key but
			// keeps the key as sent, so {"b":"2","A":"1"} signs "A=1&b=2&key=...". Keys differing
			// only in case replace each other.
			if (!v.isEmpty()) signed.put(e.getKey().toLowerCase(Locale.ROOT), e.getKey() + "=" + v);
		}
		StringBuilder text = new StringBuilder();
		for (String kv : signed.values()) text.append(kv).append('&');
		String type = p.getOrDefault("rezin_type", "");
		// The type is logged before the sign check, so rejected requests are logged too; holding
		// the lock keeps two requests from changing a card at once.
		synchronized (s) {
			s.log.add(type);
			text.append("key=").append(s.signKey);
			if (!md5(text.toString()).equalsIgnoreCase(str(req, "sign"))) return fail("签名错误");
			switch (type) {
				case "query_vip":
				case "use_vipcnt":
				case "query_vipuse":
				case "query_shpuse":
				case "query_ticket":
					// Vcode is the card number here and the goods code for query_shpplu.
					Card c = s.cards.get(p.getOrDefault("Vcode", ""));
					return c == null ? fail("会员卡不存在") : card(type, c, p);
				case "query_shp":
					return shops(p, null);
				case "query_shpplu":
					JsonObject g = s.goods("gcode", p.getOrDefault("Vcode", ""));
					return g == null ? fail("商品不存在") : shops(p, g);
				default:
					return fail("不支持的业务类型: " + type);
			}
		}
	}

	private JsonObject card(String type, Card c, Map<String, String> p) {
		JsonObject o = ok();
		// Missing PageNo/PageRows mean page 1 of 10 rows; smaller values are raised to 1.
		int page = Math.max(1, toInt(p.getOrDefault("PageNo", "1"), 1)), rows = Math.max(1, toInt(p.getOrDefault("PageRows", "10"), 10));
		List<JsonObject> list;
		switch (type) {
			case "query_vip" -> {
				JsonObject v = new JsonObject();
				v.addProperty("vipno", c.vipno);
				v.addProperty("vipnoCrc", c.vipno + check(c.vipno));
				v.addProperty("amt", c.amt);
				v.addProperty("rest", String.valueOf(c.rest));
				JsonArray a = new JsonArray();
				a.add(v);
				o.add("item", a);
				return o;
			}
			case "use_vipcnt" -> {
				JsonObject g = s.goods("gcode", p.getOrDefault("Vpluno", ""));
				if (g == null || !"1".equals(str(g, "gtype"))) return fail("积分商品不存在");
				int n = toInt(p.getOrDefault("Vcnt", ""), 0), cost = toInt(str(g, "memberPrice"), 0);
				// The points spent must equal the goods' memberPrice: with 500 points and a
				// memberPrice of 200, Vcnt 200 leaves 300, while Vcnt 150 fails.
				if (n <= 0 || n != cost) return fail("兑换积分与商品不符");
				if (c.rest < n) return fail("积分不足");
				c.rest -= n;
				JsonObject u = new JsonObject();
				u.addProperty("vdate", LocalDateTime.now().format(ReplacementServers.TIME));
				u.addProperty("pluname", str(g, "gname"));
				u.addProperty("Vcnt", String.valueOf(n));
				u.addProperty("Ticketamt", str(g, "price"));
				// Uses are kept newest first and the gcode is queued in pending; the reply has no
				// item.
				c.uses.add(0, u);
				c.pending.add(str(g, "gcode"));
				return o;
			}
			case "query_vipuse" -> list = c.uses;
			case "query_shpuse" -> list = c.visits;
			default -> {
				list = new ArrayList<>();
				for (JsonObject t : c.tickets) {
					JsonObject row = ticketRow(t);
					// Only rows whose Vstatus equals the requested one are listed, so a request
					// without Vstatus lists none.
					if (str(row, "Vstatus").equals(p.get("Vstatus"))) list.add(row);
				}
			}
		}
		o.addProperty("PageCount", String.valueOf(pages(list.size(), rows)));
		o.add("item", GSON.toJsonTree(slice(list, page, rows)));
		return o;
	}

	/** A held coupon as query_ticket sends it: Vstatus "1" used, "3" expired, "2" usable. */
	static JsonObject ticketRow(JsonObject t) {
		// The copy leaves the stored coupon unchanged; "used" is read from the original, so
		// removing it from the copy first does no harm.
		JsonObject r = t.deepCopy();
		String date = str(t, "Ticketdate");
		// Only the last 10 chars of Ticketdate are parsed; a coupon ending today is still usable.
		boolean expired = LocalDate.parse(date.substring(date.length() - 10), DAY).isBefore(LocalDate.now());
		r.remove("used");
		// A used coupon reports "1" even when it has expired.
		r.addProperty("Vstatus", t.get("used").getAsBoolean() ? "1" : expired ? "3" : "2");
		return r;
	}

	/** query_shp (vflag 3 nearest, 2 by name Vname) and query_shpplu (shops taking goods g), nearest first. */
	private JsonObject shops(Map<String, String> p, JsonObject g) {
		double lat = Double.parseDouble(p.get("vlatitude")), lon = Double.parseDouble(p.get("vlongitude"));
		String flag = p.getOrDefault("vflag", ""), name = p.getOrDefault("Vname", "").trim();
		// query_shpplu ignores vflag and Vname.
		if (g == null && !"3".equals(flag) && !"2".equals(flag)) return fail("查询类型有误");
		List<JsonObject> list = new ArrayList<>();
		JsonElement taken = g == null ? null : g.get("shops");
		int all = s.seed.getAsJsonArray("shops").size();
		for (JsonElement e : s.seed.getAsJsonArray("shops")) {
			JsonObject shop = e.getAsJsonObject();
			// The goods need a shops member: an array limits the list to those shop ids, and any
			// other value lets every shop through.
			if (g != null && taken.isJsonArray() && !taken.getAsJsonArray().contains(shop.get("id"))) continue;
			if (g == null && "2".equals(flag) && !(str(shop, "shpname") + str(shop, "addr")).contains(name)) continue;
			JsonObject r = ReplacementServers.pick(shop, "shpname", "opentime", "addr", "latitude", "longitude");
			double d = km(lat, lon, Double.parseDouble(str(shop, "latitude")), Double.parseDouble(str(shop, "longitude")));
			r.addProperty("distance", String.format(Locale.ROOT, "%.3f", d));
			list.add(r);
		}
		// Sorting uses the rounded distance, and List.sort is stable, so shops equal to the metre
		// keep seed order.
		list.sort(Comparator.comparingDouble(r -> Double.parseDouble(str(r, "distance"))));
		// Without PageRows all shops fit on one page; an empty list still gets 1 row per page.
		int rows = Math.max(1, toInt(p.getOrDefault("PageRows", ""), list.size())), page = Math.max(1, toInt(p.getOrDefault("PageNo", "1"), 1));
		JsonObject o = ok();
		o.addProperty("PageCount", String.valueOf(pages(list.size(), rows)));
		o.addProperty("Shcnt", String.valueOf(list.size()));
		// Isshare is "1" only for query_shpplu when the goods has no shop list or every seed shop
		// takes it.
		o.addProperty("Isshare", g != null && (!taken.isJsonArray() || list.size() == all) ? "1" : "0");
		o.add("item", GSON.toJsonTree(slice(list, page, rows)));
		return o;
	}

	/** Great-circle distance in km. */
	private static double km(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		// Haversine with a 6371 km Earth radius; one degree of latitude gives about 111.19 km.
		return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** Check digit of the card's barcode (mod 10, weights 3/1 from the right). */
	private static int check(String digits) {
		int sum = 0;
		// For "123": 3×3 + 2×1 + 1×3 = 14, so the digit is (10 − 4) % 10 = 6; a sum ending in 0
		// gives 0.
		for (int i = 0; i < digits.length(); i++) sum += (digits.charAt(digits.length() - 1 - i) - '0') * (i % 2 == 0 ? 3 : 1);
		return (10 - sum % 10) % 10;
	}

	static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			// Two uppercase hex digits per byte of the UTF-8 text's digest.
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02X", b));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
