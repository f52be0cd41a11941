/*
 * Handles swipe-list events for the mail list. One event opens the mail's detail. The other two
 * remove the showcase overlay. The second of those also calls the list's a(i) on every visible
 * position but the swiped one, and replaces the showcase with one aimed at the swiped row's delete
 * button.
 */
package com.lorvilix.fdmail.fragment;

import android.view.View;
import android.view.ViewGroup;

import com.lorvilix.fdmail.R;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

final class MailListSwipeListener extends com.fortysevendeg.swipelistview.a {
	final MailListFragment fragment;

	MailListSwipeListener(MailListFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Opens the detail for the position before the base class handles the event.
	 */
	@Override
	public final void a(int position) {
		fragment.openDetail(position);
		super.a(position);
	}

	@Override
	public final void a(int position, boolean right) {
		super.a(position, right);
		// The showcase view is removed from the window's decor view and the field is cleared, so
		// later null checks treat it as gone.
		if (fragment.showcaseView != null) {
			fragment.showcaseView.b();
			((ViewGroup) fragment.getActivity().getWindow().getDecorView())
					.removeView(fragment.showcaseView);
			fragment.showcaseView = null;
		}
	}

	@Override
	public final void b(int position, boolean right) {
		super.b(position, right);
		// Walks positions 0 through the last visible one, skipping the swiped row. An exception
		// from one row is printed and the loop continues.
		for (int i = 0;; i++) {
			if (i <= fragment.listView.getLastVisiblePosition()) {
				if (i != position) {
					try {
						fragment.listView.a(i);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				break;
			}
		}
		if (fragment.showcaseView != null) {
			fragment.showcaseView.b();
			((ViewGroup) fragment.getActivity().getWindow().getDecorView())
					.removeView(fragment.showcaseView);
			fragment.showcaseView = null;

			// A replacement is built only when a showcase was showing and the list is not empty.
			// The row is found as position minus the first visible position; for example, position
			// 12 with 10 first visible gives child 2. Half of that row's height is passed to the
			// builder.
			if (fragment.adapter.getCount() > 0) {
				View view = fragment.listView.getChildAt(position
						- fragment.listView.getFirstVisiblePosition());
				ViewTarget target = new ViewTarget(
						view.findViewById(R.id.mail_list_item_delete_btn));
				com.github.amlcurran.showcaseview.q builder = new com.github.amlcurran.showcaseview.q(
						fragment.getActivity());
				fragment.showcaseView = builder.b(true).a(true).a(target)
						.a(view.getHeight() / 2.0F)
						.b(R.drawable.mail_show_arrow2).a(2L).a();
				fragment.showcaseView.d();
				fragment.showcaseView.c();
			}
		}
	}
}
