package com.lorvilix.fdmail.mailcontact;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps a sideways drag on the strip of selected contacts inside it: while it moves, the parents
 * stop intercepting, so the sliding menu does not take the scroll.
 */
final class SelectedTouchListener implements View.OnTouchListener {
    final MailContactActivity activity;

    SelectedTouchListener(MailContactActivity mailActivity) {
        this.activity = mailActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            activity.selectedScroll.getParent().requestDisallowInterceptTouchEvent(true);
        }
        // Returning false leaves the scroll itself to the HorizontalScrollView.
        return false;
    }
}
