package com.elnolin.embed.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 本地设置(SharedPreferences)读写，所有设置存放在应用默认的设置文件中
 */
public class ShareUtils {

	public static SharedPreferences getSP(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * The stored text, or null when the key has never been set.
	 */
	public static String getValue(SharedPreferences sp, String key) {
		return sp.getString(key, null);
	}

	public static String getValue(SharedPreferences sp, String key, String defaultValue) {
		return sp.getString(key, defaultValue);
	}

	/**
	 * Stores the value at once (commit). A null value removes the key.
	 */
	public static void updateValue(SharedPreferences sp, String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public static void clearValue(SharedPreferences sp, String key) {
		sp.edit().remove(key).commit();
	}

}
