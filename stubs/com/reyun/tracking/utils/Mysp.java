package com.reyun.tracking.utils;

import android.content.Context;

/**
 * Replacement for the ReYun tracking SDK's Mysp (not served by any registry):
 * strings kept in the SharedPreferences named by the xml name; a key never
 * stored answers "_default_".
 */
public class Mysp {

	public static String GetString(Context context, String xmlName, String key) {
		return context.getSharedPreferences(xmlName, Context.MODE_PRIVATE).getString(key, "_default_");
	}

	public static void AddString(Context context, String xmlName, String key, String value) {
		context.getSharedPreferences(xmlName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}
}
