/*
 * Implements HttpClient's CookieStore on one SharedPreferences file, so cookies outlive the store
 * object: addCookie writes each cookie as JSON under a key built from name, domain and path, and
 * getCookies and clearExpired decode every entry back into a BasicClientCookie. Every method is
 * synchronized on the instance and writes with commit.
 */
package com.obvozo.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSONObject;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 保存在SharedPreferences里的CookieStore：每次请求新建的实例也能取到登录后的cookie
 */
public class PersistentCookieStore implements CookieStore {

	private static final String COOKIE_PREFS = "CookiePrefsFile";

	private final SharedPreferences cookiePrefs;

	public PersistentCookieStore(Context context) {
		cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
	}

	@Override
	public synchronized void addCookie(Cookie cookie) {
		String key = cookie.getName() + "@" + cookie.getDomain() + cookie.getPath();
		SharedPreferences.Editor editor = cookiePrefs.edit();
		if (cookie.isExpired(new Date())) {
			editor.remove(key);
		} else {
			editor.putString(key, encodeCookie(cookie));
		}
		editor.commit();
	}

	@Override
	public synchronized List<Cookie> getCookies() {
		List<Cookie> cookies = new ArrayList<Cookie>();
		for (Map.Entry<String, ?> entry : cookiePrefs.getAll().entrySet()) {
			// Entries that fail to decode are skipped; a cookie stored without expiry comes back
			// without one.
			Cookie cookie = decodeCookie(String.valueOf(entry.getValue()));
			if (cookie != null) {
				cookies.add(cookie);
			}
		}
		return cookies;
	}

	@Override
	public synchronized boolean clearExpired(Date date) {
		boolean cleared = false;
		SharedPreferences.Editor editor = cookiePrefs.edit();
		for (Map.Entry<String, ?> entry : cookiePrefs.getAll().entrySet()) {
			Cookie cookie = decodeCookie(String.valueOf(entry.getValue()));
			// Undecodable entries are removed too, and the file is written only if something was
			// removed.
			if (cookie == null || cookie.isExpired(date)) {
				editor.remove(entry.getKey());
				cleared = true;
			}
		}
		if (cleared) {
			editor.commit();
		}
		return cleared;
	}

	@Override
	public synchronized void clear() {
		cookiePrefs.edit().clear().commit();
	}

	private String encodeCookie(Cookie cookie) {
		JSONObject json = new JSONObject();
		json.put("name", cookie.getName());
		json.put("value", cookie.getValue());
		json.put("domain", cookie.getDomain());
		json.put("path", cookie.getPath());
		// Expiry is stored as epoch milliseconds and omitted for session cookies; decodeCookie
		// sets it only when the key exists.
		if (cookie.getExpiryDate() != null) {
			json.put("expiry", cookie.getExpiryDate().getTime());
		}
		json.put("secure", cookie.isSecure());
		json.put("version", cookie.getVersion());
		return json.toJSONString();
	}

	private Cookie decodeCookie(String text) {
		try {
			JSONObject json = JSONObject.parseObject(text);
			BasicClientCookie cookie = new BasicClientCookie(json.getString("name"), json.getString("value"));
			cookie.setDomain(json.getString("domain"));
			cookie.setPath(json.getString("path"));
			if (json.containsKey("expiry")) {
				cookie.setExpiryDate(new Date(json.getLongValue("expiry")));
			}
			cookie.setSecure(json.getBooleanValue("secure"));
			cookie.setVersion(json.getIntValue("version"));
			return cookie;
		} catch (Exception e) {
			return null;
		}
	}
}
