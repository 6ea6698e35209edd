/*
 * Decides whether a value counts as empty for callers that check input before using it.
 */
package com.nordaza.code.util;

import java.util.Collection;
import java.util.Map;

public class CheckUtil {

	/** True for null, an empty string, collection or map. */
	public static boolean isEmpty(Object value) {
		if (value == null) {
			return true;
		}
		if (value instanceof CharSequence) {
			return ((CharSequence) value).length() == 0;
		}
		if (value instanceof Collection) {
			return ((Collection<?>) value).isEmpty();
		}
		// Any other type, such as a number or an array, is never empty, so isEmpty(0) is false.
		return value instanceof Map && ((Map<?, ?>) value).isEmpty();
	}
}
