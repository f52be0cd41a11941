/*
 * Triggers loadMore when the list comes to rest at its last item twice in a row with the same last
 * position and the same on-screen y. lastPosition and lastY hold the previous resting point
 * between scroll events.
 */
package com.lorvilix.fdmail.fragment;

import android.view.View;
import android.widget.AbsListView;

final class MailListScrollListener implements com.fortysevendeg.swipelistview.c {
	final MailListFragment fragment;
	private int lastPosition;
	private int lastY;

	private MailListScrollListener(MailListFragment fragment) {
		this.fragment = fragment;
		this.lastPosition = 0;
		this.lastY = 0;
	}

	MailListScrollListener(MailListFragment fragment, byte marker) {
		this(fragment);
	}

	@Override
	public final void a(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// For example, the first idle at the bottom with last position 19 at y 1200 only
			// records 19 and 1200. A second idle with the same values calls loadMore, and then
			// both fields reset to 0. Mixed matches, or not being at the bottom, also reset them.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				int lastPos = view.getLastVisiblePosition();
				View lastItemView = view.getChildAt(view.getChildCount() - 1);
				int[] location = new int[2];
				lastItemView.getLocationOnScreen(location);
				int y = location[1];
				if ((lastPos != this.lastPosition) && (y != this.lastY)) {
					this.lastPosition = view.getLastVisiblePosition();
					this.lastY = y;
					return;
				} else if ((lastPos == this.lastPosition)
						&& (y == this.lastY)) {
					// loadMore is called only while the list has a footer view.
					if (this.fragment.listView.getFooterViewsCount() != 0)
						this.fragment.loadMore();
				}
			}
			this.lastPosition = 0;
			this.lastY = 0;
		}
	}
}
