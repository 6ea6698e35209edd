/*
 * Reads and writes one private SharedPreferences file through the app-wide Library context. Reads
 * pick the typed getter from the default's class, and writes pick the typed setter from the
 * value's class. A key must therefore be read with a default of the type it was written with, or
 * SharedPreferences throws ClassCastException.
 */
package com.nordaza.code.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.nordaza.code.base.Library;

/** The app's preferences; each value is read back in the type of its default. */
public class PreferencesUtil {

	private static SharedPreferences preferences() {
		return Library.context.getSharedPreferences("xinqidian", Context.MODE_PRIVATE);
	}

	/**
	 * Example: a default of 0 calls getInt and "" calls getString; a null default also reaches
	 * getString, while a default of any other class fails at the String cast.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getPreferences(String key, T defaultValue) {
		SharedPreferences sp = preferences();
		if (defaultValue instanceof Integer) {
			return (T) Integer.valueOf(sp.getInt(key, (Integer) defaultValue));
		} else if (defaultValue instanceof Boolean) {
			return (T) Boolean.valueOf(sp.getBoolean(key, (Boolean) defaultValue));
		} else if (defaultValue instanceof Long) {
			return (T) Long.valueOf(sp.getLong(key, (Long) defaultValue));
		} else if (defaultValue instanceof Float) {
			return (T) Float.valueOf(sp.getFloat(key, (Float) defaultValue));
		}
		return (T) sp.getString(key, (String) defaultValue);
	}

	/**
	 * Null removes the key; other classes are stored as their toString text, so a Double 2.5
	 * becomes "2.5" and must be read back with a String default.
	 */
	public static void putPreferences(String key, Object value) {
		SharedPreferences.Editor editor = preferences().edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, value.toString());
		}
		// apply updates the in-memory values at once and writes to disk in the background, so a
		// read right after this call already sees the change.
		editor.apply();
	}
}
