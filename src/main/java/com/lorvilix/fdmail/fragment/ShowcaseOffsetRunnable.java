/*
 * Delayed step that hands the showcase view half of the text width plus left padding, e.g. (120 +
 * 16) / 2 = 68 with integer division.
 */
package com.lorvilix.fdmail.fragment;

import android.widget.TextView;

final class ShowcaseOffsetRunnable implements Runnable {
	
	final ShowcaseFirstItemRunnable parent;
	private final int offset;
	private final TextView textView;
	
	ShowcaseOffsetRunnable(ShowcaseFirstItemRunnable p, int v, TextView view) {
		parent = p;
		offset = v;
		textView = view;
	}
	
	public final void run() {
		// The view is read at run time, so whichever overlay the fragment then holds receives the
		// value.
		parent.fragment.showcaseView.a((offset + textView.getPaddingLeft()) / 2);
	}

}
