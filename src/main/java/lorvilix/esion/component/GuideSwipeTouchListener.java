/*
 * Watches touches on the guide pages and hides the activity's rootLayout with its slide-out
 * animation when the finger lifts to the right of where it went down. Every event returns true.
 */
package lorvilix.esion.component;

import android.view.MotionEvent;
import android.view.View;

final class GuideSwipeTouchListener implements View.OnTouchListener {
	final GuidePageActivity activity;

	GuideSwipeTouchListener(GuidePageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
			case 0:
				activity.touchStartX = event.getX();
				break;
			case 1:
				// touchStartY stores the release X coordinate. For example, down at 100 and up at
				// 180 give 80 > 0, so a visible layout (0) is set to gone (8).
				activity.touchStartY = event.getX();
				// A swipe to the right hides the visible layout
				if (activity.touchStartY - activity.touchStartX > 0.0F && activity.rootLayout.getVisibility() == 0) {
					activity.rootLayout.startAnimation(activity.slideOutAnimation);
					activity.rootLayout.setVisibility(8);
				}
				break;
		}
		return true;
	}
}
