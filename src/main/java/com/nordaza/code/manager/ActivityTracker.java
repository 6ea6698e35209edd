/*
 * One shared list to which every screen passed to addActivity is appended.
 */
package com.nordaza.code.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The screens the app has opened. */
public class ActivityTracker {

	private static final ActivityTracker instance = new ActivityTracker();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivityTracker getInstance() {
		return instance;
	}

	public void addActivity(Activity activity) {
		// No duplicate check: an activity added twice appears twice.
		activities.add(activity);
	}
}
