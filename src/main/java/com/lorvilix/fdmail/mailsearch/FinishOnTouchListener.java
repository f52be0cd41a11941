/*
 * Listener that closes the search activity as soon as any touch reaches the view it is set on.
 */
package com.lorvilix.fdmail.mailsearch;

import android.view.MotionEvent;
import android.view.View;

final class FinishOnTouchListener implements View.OnTouchListener {
    private final MailSearchActivity activity;

    FinishOnTouchListener(MailSearchActivity activity) {
        this.activity = activity;
    }

    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        this.activity.finish();
        // Returning false leaves the event unconsumed, so the view still receives it.
        return false;
    }
}
