/*
 * Touch listener for the outer scroll view. While a finger moves and that view sits at its top, it
 * asks the web view's parent not to intercept the gesture, so the web view receives the touch.
 */
package com.lorvilix.fdmail.maildetail;

import android.view.MotionEvent;
import android.view.View;

final class ScrollTouchListener implements View.OnTouchListener {
    final MailDetailActivity activity;

    ScrollTouchListener(MailDetailActivity mailDetailActivity) {
        this.activity = mailDetailActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            // 2 is MotionEvent.ACTION_MOVE; every other action is left alone.
            case 2:
                if (this.activity.scrollView.getScrollY() == 0) {
                    this.activity.contentWebView.getParent().requestDisallowInterceptTouchEvent(true);
                    break;
                }
                break;
        }
        // Returning false never consumes the event, so the view's own touch handling still runs.
        return false;
    }
}
