/*
 * Static helpers that read and write single values in a named SharedPreferences file opened in
 * private mode on every call. Each put writes one key and commits synchronously before returning;
 * the getters return the caller's default when the key is absent, and clear empties the whole
 * named file.
 */
package com.obvozo.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
	/** * 保存字符串到本地 */
	public static void putString(String fileName,String key, String value, Context context) {
		SharedPreferences spf = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putString(key, value);
		// commit writes to storage before returning; its success flag is dropped here.
		editor.commit();
	}
	/** * 保存Int到本地 */
	public static void putInt(String fileName,String key, int value, Context context) {
		SharedPreferences spf = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	/** * 保存Boolean到本地 */
	public static void putBoolean(String fileName,String key, boolean value, Context context) {
		SharedPreferences spf = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	/** * 保存Long到本地 */
	public static void putLong(String fileName,String key, long value, Context context) {
		SharedPreferences spf = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putLong(key, value);
		editor.commit();
	}
	
	/** * 保存Float到本地 */
	public static void putFloat(String fileName,String key, float value, Context context) {
		SharedPreferences spf = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putFloat(key, value);
		editor.commit();
	}
	

	/** * 获取本地string对象 */
	public static String getString(String fileName,String key, String defValue, Context context) {
		SharedPreferences spf = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
		// For a missing key the default is returned without reading, same as getString would give.
		if (spf.contains(key)) {
			return spf.getString(key, defValue);
		} else {
			return defValue;
		}
	}
	/** * 获取本地Int对象 */
	public static int getInt(String fileName,String key, int defValue, Context context) {
		SharedPreferences spf = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
		// A key stored under another type makes getInt throw a ClassCastException instead of
		// returning the default.
		return spf.getInt(key, defValue);
	}
	/** * 获取本地Boolean对象 */
	public static boolean getBoolean(String fileName,String key, boolean defValue, Context context) {
		SharedPreferences spf = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
		return spf.getBoolean(key, defValue);
	}
	/** * 获取本地Long对象 */
	public static long getLong(String fileName,String key, long defValue, Context context) {
		SharedPreferences spf = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
		return spf.getLong(key, defValue);
	}
	/** * 获取本地Float对象 */
	public static float getFloat(String fileName,String key, float defValue, Context context) {
		SharedPreferences spf = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
		return spf.getFloat(key, defValue);
	}

	/** * 删除本地数据(根据指定SharedPrefernece名称) */
	public static boolean clear(String fileName,Context context) {
		SharedPreferences spf = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.clear();
		// Returns commit's result, true when the emptied file was written.
		return editor.commit();
	}
}
