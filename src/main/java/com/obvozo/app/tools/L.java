/*
 * Logs under one fixed tag; prefixing "" makes a null message print as the text null.
 */
package com.obvozo.app.tools;

import android.util.Log;

/**
 * 日志工具，统一TAG
 */
public class L {

	private static final String TAG = "eHelper";

	public static void i(String msg) {
		Log.i(TAG, "" + msg);
	}

	public static void e(String msg) {
		Log.e(TAG, "" + msg);
	}
}
