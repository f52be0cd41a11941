/*
 * Hides the activity's guideLayout after a rightward drag across it, storing the down and up x
 * positions in the activity's fields; returning true for every event keeps the whole gesture
 * coming to this listener.
 */
package com.ixretro.guidepage;

import android.view.MotionEvent;
import android.view.View;

final class GuidePageTouchListener implements View.OnTouchListener {
	final GuidePageActivity activity;

	GuidePageTouchListener(GuidePageActivity from) {
		activity = from;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			activity.touchDownX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			activity.touchUpX = event.getX();
			// Example: down at x 100 and up at x 180 give 80 > 0, so a visible layout slides up
			// and goes GONE.
			if (activity.touchUpX - activity.touchDownX > 0f
					&& activity.guideLayout.getVisibility() == View.VISIBLE) {
				activity.guideLayout.startAnimation(activity.hideAnimation);
				activity.guideLayout.setVisibility(View.GONE);
			}
			break;
		}
		return true;
	}
}
