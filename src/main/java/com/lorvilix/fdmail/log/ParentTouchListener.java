/*
 * During a move gesture, stops the view's fourth ancestor from intercepting touches, so the
 * touched view keeps receiving the drag.
 */
package com.lorvilix.fdmail.log;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

final class ParentTouchListener implements View.OnTouchListener {

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Needs four parent levels above the view; returning false afterwards leaves the event
			// to the view's own handling.
			ViewParent parent = v.getParent().getParent().getParent()
					.getParent();
			parent.requestDisallowInterceptTouchEvent(true);// 事件不会向上传递了
			break;
		}

		return false;
	}

}
