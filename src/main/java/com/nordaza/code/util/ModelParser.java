/*
 * Turns a JSON answer into an object of the given class with a fresh Gson, so callers must check
 * for null.
 */
package com.nordaza.code.util;

import com.google.gson.Gson;

public class ModelParser {

	/** Parses a JSON answer into the model, or returns null when it doesn't parse. */
	public static <T> T parseModel(String json, Class<T> type) {
		try {
			return new Gson().fromJson(json, type);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
