/*
 * Keeps one static Apache CookieStore slot, null until something assigns it.
 */
package com.obvozo.app.https;

import org.apache.http.client.CookieStore;

/**
 * 比如 提交用户信息后将登录成功的cookie先添加保存，以后请求都带上该cookie
 *
 */
@Deprecated
public class MyCookieStore {
	public static CookieStore cookieStore = null;
}
