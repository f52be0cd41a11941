/*
 * Stand-in for the scroll-state listener of the SwipeListView library fork, under the obfuscated
 * names the app calls: a(view, state) is onScrollStateChanged of the list.
 */
package com.fortysevendeg.swipelistview;

import android.widget.AbsListView;

public interface c {
	void a(AbsListView view, int scrollState);
}
