package com.nordaza.code.model.BookDB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The learning records: scores by user, unit and kind, and scores of single words. */
public class BookDBHelper extends SQLiteOpenHelper {

	public BookDBHelper(Context context) {
		super(context, "book.db", null, 1);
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
