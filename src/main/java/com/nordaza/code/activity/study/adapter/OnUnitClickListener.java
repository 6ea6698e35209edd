/*
 * Taps on a unit list: a group row, a group's icon and a child row.
 */
package com.nordaza.code.activity.study.adapter;

/** Taps on the rows of a unit list. */
public interface OnUnitClickListener {

	void onGroupClick(int groupPosition);

	void onGroupIconClick(int groupPosition);

	void onChildClick(int groupPosition, int childPosition);
}
