/*
 * Reads the "HOMEWORK_SHOW_NEW" preference, which is false when it was never stored.
 */
package com.nordaza.code.model.homework;

import com.nordaza.code.util.PreferencesUtil;

public class HomeWorkListEntity {

	/** Whether there is homework the student has not seen yet. */
	public static boolean isShowNew() {
		return PreferencesUtil.getPreferences("HOMEWORK_SHOW_NEW", false);
	}
}
