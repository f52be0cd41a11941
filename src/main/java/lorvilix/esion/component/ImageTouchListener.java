/*
 * Turns touches on the image pager into drag, pinch and double-tap gestures for the current page's
 * HyImageView. The gesture mode lives in the activity's currentPosition field: 1 means drag, 2
 * means pinch, and 3 is set by a quick second release. Only moves that the image handles return
 * true; every other event returns false.
 */
package lorvilix.esion.component;

import android.view.MotionEvent;
import android.view.View;

import lorvilix.esion.views.HyImageView;

final class ImageTouchListener implements View.OnTouchListener {
	final ImagePagerActivity activity;

	ImageTouchListener(ImagePagerActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// The page view is read again on every event, so it follows the pager's current item. A
		// page with no view or no drawable makes the listener return false at once.
		activity.imageView = (HyImageView) activity.pageViews.get(activity.pager.getCurrentItem());
		if (activity.imageView == null || activity.imageView.getDrawable() == null) {
			return false;
		}
		boolean isConsumed = false;
		
		switch (event.getAction()) {
			// Action codes 0, 1 and 2 are down, up and move, and each down resets the mode to
			// drag.
			case 0:
				activity.currentPosition = 1;
				activity.downX = event.getRawX();
				activity.imageView.startDrag(event);
				break;
			case 1:
				// Two releases within 300 ms count as a double tap
				if (System.currentTimeMillis() - activity.lastTime < 300L) {
					activity.currentPosition = 3;
				}
				// checkBounds receives 3 after a double tap, or otherwise the mode the gesture
				// left behind.
				activity.imageView.checkBounds(activity.currentPosition);
				activity.imageView.updateBounds();
				activity.lastTime = System.currentTimeMillis();
				break;
			case 2:
				if (activity.currentPosition == 1) {
					float xDifference = ImagePagerActivity.difference(activity.downX, event.getRawX());
					// A drag goes to the image unless the image is at an edge and the finger keeps
					// pushing past it. At the right edge only xDifference <= 0 passes; at the left
					// edge only xDifference >= 0 passes.
					if ((!activity.imageView.isRightEdge() || xDifference <= 0.0F) && (!activity.imageView.isLeftEdge() || xDifference >= 0.0F)) {
						activity.imageView.drag(event);
						activity.imageView.updateBounds();
						isConsumed = true;
					}
				} else if (activity.currentPosition == 2) {
					activity.imageView.scaleTo(event);
					activity.imageView.updateBounds();
					isConsumed = true;
				}
				break;
			case 261:
				// Second pointer down starts a pinch
				activity.currentPosition = 2;
				activity.imageView.startPinch(event);
				break;
		}
		return isConsumed;
	}
}
