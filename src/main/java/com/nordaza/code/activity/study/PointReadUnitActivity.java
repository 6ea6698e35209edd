/*
 * Lists the chosen book's unit groups in an ExpandableListView under a title with the book's name.
 * The base class loads currentBook and unitGroupList before this onCreate builds the view.
 * createAdapter lets a subclass supply another adapter. A group tap flips the group's isOpen flag
 * and expands or collapses the group to match.
 */
package com.nordaza.code.activity.study;

import android.os.Bundle;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.nordaza.code.activity.study.adapter.OnUnitClickListener;
import com.nordaza.code.activity.study.adapter.PointReadUnitAdapter;

/** The chosen book's units for point reading. */
public class PointReadUnitActivity extends StudyBaseActivity implements OnUnitClickListener {

	protected ExpandableListView listView = null;
	protected BaseExpandableListAdapter adapter = null;

	/**
	 * Called from onCreate after the book and units are loaded; TextReadUnitActivity overrides it.
	 */
	protected BaseExpandableListAdapter createAdapter() {
		return new PointReadUnitAdapter(this, this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = new ExpandableListView(this);
		// Removes the list's default expand indicator.
		listView.setGroupIndicator(null);
		adapter = createAdapter();
		listView.setAdapter(adapter);
		setTitledContent(listView);
	}

	@Override
	protected void initTitleBar() {
		// With no chosen book, the title is left empty.
		setTitleText(currentBook == null ? "" : currentBook.name);
	}

	@Override
	public void onGroupClick(int groupPosition) {
		// The model's isOpen decides the state, and the view is expanded or collapsed to follow
		// it; notifyDataSetChanged then makes the adapter redraw its rows.
		boolean open = !unitGroupList.get(groupPosition).isOpen;
		unitGroupList.get(groupPosition).isOpen = open;
		if (open) {
			listView.expandGroup(groupPosition);
		} else {
			listView.collapseGroup(groupPosition);
		}
		adapter.notifyDataSetChanged();
	}

	/** The icon tap opens or closes the group, as in the text-read list. */
	@Override
	public void onGroupIconClick(int groupPosition) {
		onGroupClick(groupPosition);
	}

	/** Lessons themselves are not part of this program. */
	@Override
	public void onChildClick(int groupPosition, int childPosition) {
	}
}
