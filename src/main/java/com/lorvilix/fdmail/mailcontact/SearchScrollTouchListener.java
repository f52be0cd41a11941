package com.lorvilix.fdmail.mailcontact;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hides the soft keyboard when the search form is touched, so the whole form can be seen.
 */
final class SearchScrollTouchListener implements View.OnTouchListener {
    final MailContactAdvancedSearchActivity activity;

    SearchScrollTouchListener(MailContactAdvancedSearchActivity mailActivity) {
        this.activity = mailActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        View focused = activity.getCurrentFocus();
        if (event.getAction() == MotionEvent.ACTION_DOWN && focused != null) {
            activity.hideKeyboard(focused);
        }
        // Returning false leaves the touch to the ScrollView.
        return false;
    }
}
