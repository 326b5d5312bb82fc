/*
 * Keeps HttpClient cookies in an in-memory list that the synchronized methods share. The list is
 * mirrored to private preferences as a Base64-encoded serialized list, which the constructor reads
 * back. addCookie, and clearExpired when it removed something, rewrite the stored value with a
 * synchronous commit; clear removes it. A stored value that cannot be read or written is removed
 * rather than reported.
 */
package com.valvazo.hybl.util.cookie;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * HttpClient的CookieStore，保存到SharedPreferences，构造时读回，应用重启后会话仍在
 */
public class PersistentCookieStore implements CookieStore {

	private static final String PREFS_NAME = "CookiePrefsFile";
	private static final String KEY_COOKIES = "cookies";

	private final SharedPreferences prefs;
	private final List<Cookie> cookies = new ArrayList<Cookie>();

	public PersistentCookieStore(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String strSaved = prefs.getString(KEY_COOKIES, null);
		if (strSaved != null) {
			try {
				ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
						Base64.decode(strSaved, Base64.DEFAULT)));
				List<?> lstSaved = (List<?>) in.readObject();
				in.close();
				for (Object obj : lstSaved) {
					cookies.add((Cookie) obj);
				}
			} catch (Exception e) {
				// An unreadable stored value is deleted, so the next start does not fail on it
				// again.
				prefs.edit().remove(KEY_COOKIES).commit();
			}
		}
		// Drops cookies that expired while the app was not running, saving again only if any were
		// removed.
		clearExpired(new Date());
	}

	/**
	 * 同名同域同路径的cookie被替换；已过期的cookie只删除旧的
	 */
	@Override
	public synchronized void addCookie(Cookie cookie) {
		Iterator<Cookie> it = cookies.iterator();
		while (it.hasNext()) {
			Cookie old = it.next();
			// String.valueOf turns a null domain or path into "null", so two cookies that both
			// lack one still match. Domains compare without case, paths with case.
			if (old.getName().equals(cookie.getName())
					&& String.valueOf(old.getDomain()).equalsIgnoreCase(String.valueOf(cookie.getDomain()))
					&& String.valueOf(old.getPath()).equals(String.valueOf(cookie.getPath()))) {
				it.remove();
			}
		}
		if (!cookie.isExpired(new Date())) {
			cookies.add(cookie);
		}
		save();
	}

	@Override
	public synchronized List<Cookie> getCookies() {
		// Returns a copy, so callers can iterate while other threads add cookies.
		return new ArrayList<Cookie>(cookies);
	}

	@Override
	public synchronized boolean clearExpired(Date date) {
		boolean bRemoved = false;
		Iterator<Cookie> it = cookies.iterator();
		while (it.hasNext()) {
			if (it.next().isExpired(date)) {
				it.remove();
				bRemoved = true;
			}
		}
		if (bRemoved) {
			save();
		}
		return bRemoved;
	}

	@Override
	public synchronized void clear() {
		cookies.clear();
		prefs.edit().remove(KEY_COOKIES).commit();
	}

	/** 只保存可序列化的cookie(HttpClient解析出的BasicClientCookie都是) */
	private void save() {
		ArrayList<Cookie> lstSave = new ArrayList<Cookie>();
		for (Cookie cookie : cookies) {
			// Non-serializable cookies stay in memory for this run but are not written out.
			if (cookie instanceof java.io.Serializable) {
				lstSave.add(cookie);
			}
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bos);
			out.writeObject(lstSave);
			out.close();
			prefs.edit().putString(KEY_COOKIES,
					Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP)).commit();
		} catch (Exception e) {
			prefs.edit().remove(KEY_COOKIES).commit();
		}
	}
}
