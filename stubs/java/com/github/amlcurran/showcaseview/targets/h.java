/*
 * Stand-in for the ShowcaseView fork's ViewTarget under its obfuscated name h, which the app uses
 * beside the plain name: the same target.
 */
package com.github.amlcurran.showcaseview.targets;

import android.app.Activity;
import android.view.View;

public class h extends ViewTarget {
	public h(View view) {
		super(view);
	}

	public h(int viewId, Activity activity) {
		super(viewId, activity);
	}
}
