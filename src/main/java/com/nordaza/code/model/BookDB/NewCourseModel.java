/*
 * Reads the scores of one unit's words from the new_course table into a list, one model per row.
 */
package com.nordaza.code.model.BookDB;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/** The score of one word of a unit; record is above 0 once the word was recorded. */
public class NewCourseModel {

	public int unitid;
	public int record;
	private int score;

	public int getScore() {
		return score;
	}

	public static List<NewCourseModel> getCouseList(int unitId) {
		List<NewCourseModel> list = new ArrayList<NewCourseModel>();
		// Try-with-resources closes the cursor even when reading a column throws.
		try (Cursor cursor = BookDBHelper.database().query("new_course", null, "unitid = ?",
				new String[] { String.valueOf(unitId) }, null, null, null)) {
			while (cursor.moveToNext()) {
				NewCourseModel model = new NewCourseModel();
				// getColumnIndexOrThrow throws on a missing column instead of returning -1.
				model.unitid = cursor.getInt(cursor.getColumnIndexOrThrow("unitid"));
				model.score = cursor.getInt(cursor.getColumnIndexOrThrow("score"));
				model.record = cursor.getInt(cursor.getColumnIndexOrThrow("record"));
				list.add(model);
			}
		}
		// An empty list, never null, when the unit has no rows.
		return list;
	}
}
