/*
 * Loads the chosen book and the units kept for it in onCreate, before subclasses build their
 * views.
 */
package com.nordaza.code.activity.study;

import android.os.Bundle;

import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.model.BookDB.BookUnitModel;
import com.nordaza.code.model.BookDB.NetBookModel;

import java.util.List;

/** A screen about the chosen book and the units kept for it. */
public class StudyBaseActivity extends BaseActivity {

	public List<BookUnitModel> unitGroupList = null;
	public NetBookModel currentBook = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null when no book was chosen. unitGroupList then stays null, as it also does when
		// getUnitList never kept units for the book.
		currentBook = NetBookModel.getChooseBook();
		if (currentBook != null) {
			unitGroupList = NetBookModel.getKeptUnitList(currentBook.getId());
		}
	}
}
