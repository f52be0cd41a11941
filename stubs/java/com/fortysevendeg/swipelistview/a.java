/*
 * Stand-in for com.fortysevendeg.swipelistview.BaseSwipeListViewListener (the SwipeListView
 * library), under the obfuscated names the app calls: the SwipeListView events, each doing
 * nothing until overridden. Positions are list positions, headers included.
 */
package com.fortysevendeg.swipelistview;

public class a {
	/** onClickFrontView: the front of a row was tapped. */
	public void a(int position) {
	}

	/** onClosed: the row closed over its back view. */
	public void a(int position, boolean fromRight) {
	}

	/** onOpened: the row was swiped open, showing its back view. */
	public void b(int position, boolean toRight) {
	}
}
