/*
 * Keeps one shared Token; every getInstance call rereads USER_ID_LOGIN into its id, so a changed
 * login shows on the next call, and the id is empty when none is stored.
 */
package com.nordaza.code.net;

import com.nordaza.code.util.PreferencesUtil;

/** The logged-in user, from the stored login id (signing in is not part of this program). */
public class Token {

	public static class UserMsgModel {
		public String id = "";
	}

	private static final Token instance = new Token();
	public final UserMsgModel userMsgModel = new UserMsgModel();

	public static Token getInstance() {
		instance.userMsgModel.id = PreferencesUtil.getPreferences("USER_ID_LOGIN", "");
		return instance;
	}
}
