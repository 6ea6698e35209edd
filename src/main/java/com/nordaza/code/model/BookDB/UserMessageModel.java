/*
 * Reads rows of the user_message table into one model per row, either every row or only those
 * matching user, unit, book and type; both public methods go through query.
 */
package com.nordaza.code.model.BookDB;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/** A user's record of one kind ("pointread", "textword", ...) for a unit. */
public class UserMessageModel {

	public String userid;
	public int unitid;
	public int bookid;
	public String type;
	public int avescore;
	public int length;

	public static List<UserMessageModel> getAllList() {
		// Null selection and arguments select every row.
		return query(null, null);
	}

	public static List<UserMessageModel> getAllList(String userId, int unitId, int bookId,
			String type) {
		// The numbers are bound as text, e.g. unit 12 as "12"; SQLite converts such text to a
		// number when comparing it with the INTEGER columns.
		return query("userid = ? AND unitid = ? AND bookid = ? AND type = ?",
				new String[] { userId, String.valueOf(unitId), String.valueOf(bookId), type });
	}

	private static List<UserMessageModel> query(String where, String[] args) {
		List<UserMessageModel> list = new ArrayList<UserMessageModel>();
		// Try-with-resources closes the cursor even when reading a row throws.
		try (Cursor cursor = BookDBHelper.database().query("user_message", null, where, args,
				null, null, null)) {
			while (cursor.moveToNext()) {
				UserMessageModel model = new UserMessageModel();
				model.userid = cursor.getString(cursor.getColumnIndexOrThrow("userid"));
				model.unitid = cursor.getInt(cursor.getColumnIndexOrThrow("unitid"));
				model.bookid = cursor.getInt(cursor.getColumnIndexOrThrow("bookid"));
				model.type = cursor.getString(cursor.getColumnIndexOrThrow("type"));
				model.avescore = cursor.getInt(cursor.getColumnIndexOrThrow("avescore"));
				model.length = cursor.getInt(cursor.getColumnIndexOrThrow("length"));
				list.add(model);
			}
		}
		// Empty, never null, when nothing matches.
		return list;
	}
}
