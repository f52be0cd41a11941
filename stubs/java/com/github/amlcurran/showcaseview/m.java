/*
 * Stand-in for the ShowcaseView fork's ShowcaseView under its obfuscated name m, which the app
 * uses beside the plain name: the same overlay, and the type the builder q builds.
 */
package com.github.amlcurran.showcaseview;

import android.app.Activity;

public class m extends ShowcaseView {
	m(Activity activity) {
		super(activity);
	}
}
