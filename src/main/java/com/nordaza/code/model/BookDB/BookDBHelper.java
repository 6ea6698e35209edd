/*
 * Opens "book.db" at version 1 and creates the user_message and new_course tables on first open.
 * database() gives every caller one shared readable database built on the application context.
 */
package com.nordaza.code.model.BookDB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nordaza.code.base.Library;

/** The learning records: scores by user, unit and kind, and scores of single words. */
public class BookDBHelper extends SQLiteOpenHelper {

	private static BookDBHelper shared = null;
	private final Context context;

	/** One open helper for the running application, so list rows don't reopen the database. */
	public static synchronized SQLiteDatabase database() {
		// A new helper is made on first use, or when Library.context differs from the context the
		// last helper was built with.
		if (shared == null || shared.context != Library.context) {
			shared = new BookDBHelper(Library.context);
		}
		// getReadableDatabase returns the database already open when there is one, so repeated
		// calls reuse it.
		return shared.getReadableDatabase();
	}

	public BookDBHelper(Context context) {
		super(context, "book.db", null, 1);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE user_message (userid TEXT, unitid INTEGER, bookid INTEGER,"
				+ " type TEXT, avescore INTEGER, length INTEGER)");
		db.execSQL("CREATE TABLE new_course (unitid INTEGER, score INTEGER, record INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
