/*
 * Fetches the offered books once and shows their names in a list; a tap asks the backend to choose
 * that book. Only when the backend answers with code 200 is the book saved as the chosen book and
 * the screen finished with RESULT_OK. A failure shows a toast and keeps the screen open.
 */
package com.nordaza.code.activity.study;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.volley.ext.RequestInfo.NetRequestCallback;
import com.nordaza.code.base.BaseActivity;
import com.nordaza.code.model.BaseModel;
import com.nordaza.code.model.BookDB.NetBookModel;
import com.nordaza.code.net.NetLoading;
import com.nordaza.code.util.CheckUtil;
import com.nordaza.code.util.ModelParser;
import com.nordaza.code.util.ToastUtil;

/**
 * Lists the books the backend offers. The chosen one is told to the backend, saved as the chosen
 * book, and the screen finishes with RESULT_OK.
 */
public class NewChooseBookActivity extends BaseActivity {

	/**
	 * Set only after a good list answer, at the same time the rows are filled, so no row can be
	 * tapped while it is null.
	 */
	private NetBookModel books = null;
	private ArrayAdapter<String> adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ListView listView = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows were added in the order of books.data, so the row position indexes the same
				// book.
				chooseBook(books.data.get(position));
			}
		});
		setTitledContent(listView);
		NetLoading.getInstance().getBookList(this, new NetRequestCallback() {
			@Override
			public void requestSuccess(Exception ex, int statusCode, String response, boolean isCache) {
				NetBookModel list = statusCode == 200
						? ModelParser.parseModel(response, NetBookModel.class) : null;
				// A non-200 status, a code other than 200 and an empty list all end here, and the
				// list stays empty.
				if (CheckUtil.isEmpty(list) || !list.CheckCode() || CheckUtil.isEmpty(list.data)) {
					ToastUtil.toast("课本列表加载失败");
					return;
				}
				books = list;
				for (NetBookModel book : list.data) {
					adapter.add(book.name);
				}
			}
		});
	}

	@Override
	protected void initTitleBar() {
		setTitleText("选择课本");
	}

	private void chooseBook(final NetBookModel book) {
		NetLoading.getInstance().chooseBook(this, book.getId(), new NetRequestCallback() {
			@Override
			public void requestSuccess(Exception ex, int statusCode, String response, boolean isCache) {
				BaseModel answer = statusCode == 200
						? ModelParser.parseModel(response, BaseModel.class) : null;
				if (CheckUtil.isEmpty(answer) || !answer.CheckCode()) {
					ToastUtil.toast("选择课本失败");
					return;
				}
				// Saved only after the backend confirmed, so the kept choice matches the
				// backend's.
				NetBookModel.saveChooseBookMsg(book);
				// RESULT_OK tells the screen that started this one that a book was chosen.
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
