/*
 * Keeps a static stack of activities that callers push, so the top one can be fetched and one or
 * all of them can be finished and dropped.
 */
package com.lorvilix.util;

import android.app.Activity;

import java.util.Stack;

/**
 * The Class ActivityStack.
 */
public final class ActivityStack {
	private static ActivityStack instance;
	private static Stack<Activity> activityStack;

	private ActivityStack() {
	}

	public static ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
			activityStack = new Stack<Activity>();
		}
		return instance;
	}

	public static void closeActivity(Activity object) {
		if (object != null) {
			object.finish();
			activityStack.remove(object);
		}
	}

	public static void pushActivity(Activity object) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		// Duplicates are not checked, so pushing the same activity twice stores it twice.
		activityStack.add(object);
	}

	public static Activity getTopActivity() {
		// Returns the last pushed entry; on an empty stack the index is -1 and get throws.
		return activityStack.get(activityStack.size() - 1);
	}

	public static void closeAllActivities() {
		Activity activity;

		while (!activityStack.isEmpty()) {
			activity = activityStack.lastElement();
			if (activity != null) {
				if (activity.getClass().equals(null)) {
					break;
				}
			} else {
				break;
			}

			closeActivity(activity);
		}
	}
}
