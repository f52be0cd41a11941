/*
 * Stand-in for com.github.amlcurran.showcaseview.targets.ViewTarget (the ShowcaseView fork the
 * app calls): the view a showcase points at, given itself or by id in an activity.
 */
package com.github.amlcurran.showcaseview.targets;

import android.app.Activity;
import android.view.View;

public class ViewTarget {
	private View view;
	private final int viewId;
	private final Activity activity;

	public ViewTarget(View view) {
		this.view = view;
		this.viewId = View.NO_ID;
		this.activity = null;
	}

	public ViewTarget(int viewId, Activity activity) {
		this.viewId = viewId;
		this.activity = activity;
	}

	/** The target view; one given by id is looked up when first needed. */
	public View getView() {
		if (view == null && activity != null) {
			view = activity.findViewById(viewId);
		}
		return view;
	}
}
