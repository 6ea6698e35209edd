/*
 * Serves both as one book and as the book list answer, whose books are in data. The static methods
 * keep the user's choice in preferences: saveChooseBookMsg stores the name per user, the type, the
 * id and the whole book as JSON, which getChooseBook parses back. getUnitList fetches a book's
 * units and keeps the raw answer under "UNIT_LIST" plus the book id, for getKeptUnitList to parse
 * again.
 */
package com.nordaza.code.model.BookDB;

import com.android.volley.ext.RequestInfo.NetRequestCallback;
import com.google.gson.Gson;
import com.nordaza.code.base.Library;
import com.nordaza.code.model.BaseModel;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.net.Token;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.PreferencesUtil;

import java.util.List;

/**
 * A book (type "0" point-read, "1" text-read, "4" listen) or, as an answer, the list of them.
 * The chosen book, its units and the listen book are kept in the preferences.
 */
public class NetBookModel extends BaseModel {

	public int id;
	public String name;
	public String type;
	public String price;
	public String has_buy;
	public List<NetBookModel> data;

	public int getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public String getHas_buy() {
		return has_buy;
	}

	/** The chosen book as saveChooseBookMsg kept it, or null. */
	public static NetBookModel getChooseBook() {
		// Reads the JSON that saveChooseBookMsg wrote under "CHOOSE_BOOK".
		return ModelParser.parseModel(PreferencesUtil.getPreferences("CHOOSE_BOOK", ""),
				NetBookModel.class);
	}

	public static int getBookId() {
		// 0 when no book was chosen.
		return PreferencesUtil.getPreferences("CHOOSE_BOOK_ID", 0);
	}

	public static String getListenBookId() {
		return PreferencesUtil.getPreferences("LISTEN_BOOK_ID", "");
	}

	public static void saveChooseBookMsg(NetBookModel book) {
		// The key ends with the user's id, so each user keeps their own book name.
		PreferencesUtil.putPreferences("USER_CHOOSE_BOOK_NAME" + Token.getInstance().userMsgModel.id,
				book.name);
		PreferencesUtil.putPreferences("CHOOSE_BOOK_TYPE", book.type);
		PreferencesUtil.putPreferences("CHOOSE_BOOK_ID", book.id);
		// The whole book is stored as JSON so getChooseBook can rebuild every field.
		PreferencesUtil.putPreferences("CHOOSE_BOOK", new Gson().toJson(book));
	}

	public static void saveListenData(NetBookModel book) {
		// Stored as text, so getListenBookId returns the id as a string.
		PreferencesUtil.putPreferences("LISTEN_BOOK_ID", String.valueOf(book.id));
	}

	/** Called when the user's books hold no listen book: the kept one is dropped. */
	public static void refreshListenData() {
		PreferencesUtil.putPreferences("LISTEN_BOOK_ID", null);
	}

	/** Fetches the book's units and keeps them for the unit screens. */
	public static void getUnitList(final int bookId) {
		NetLoading.getInstance().getUnitList(Library.context, bookId, new NetRequestCallback() {
			@Override
			public void requestSuccess(Exception ex, int statusCode, String response, boolean isCache) {
				BookUnitModel units = statusCode == 200
						? ModelParser.parseModel(response, BookUnitModel.class) : null;
				// Only a 200 status with code 200 and a non-empty list is kept; otherwise a list
				// kept earlier for the book stays.
				if (!CheckUtil.isEmpty(units) && units.CheckCode() && !CheckUtil.isEmpty(units.data)) {
					// The raw text is stored, so every read parses it again.
					PreferencesUtil.putPreferences("UNIT_LIST" + bookId, response);
				}
			}
		});
	}

	/** The units getUnitList kept for the book, or null. */
	public static List<BookUnitModel> getKeptUnitList(int bookId) {
		BookUnitModel units = ModelParser.parseModel(
				PreferencesUtil.getPreferences("UNIT_LIST" + bookId, ""), BookUnitModel.class);
		// units is null when the kept text doesn't parse; otherwise the groups in data are
		// returned.
		return units == null ? null : units.data;
	}
}
