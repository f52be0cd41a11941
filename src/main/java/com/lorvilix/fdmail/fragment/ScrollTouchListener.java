package com.lorvilix.fdmail.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps a drag on the attachment strip inside it: while it moves, the parents stop intercepting,
 * so the sideways scroll is not taken by the sliding menu or an outer scroll view.
 */
final class ScrollTouchListener implements View.OnTouchListener {
	final AttachmentFragment fragment;

	ScrollTouchListener(AttachmentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			fragment.scrollView.getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Returning false leaves the scroll itself to the HorizontalScrollView.
		return false;
	}
}
