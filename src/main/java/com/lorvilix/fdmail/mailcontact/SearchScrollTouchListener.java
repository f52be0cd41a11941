package com.lorvilix.fdmail.mailcontact;

import android.view.MotionEvent;
import android.view.View;

import com.lorvilix.fdmail.BaseActivity;

/**
 * Hides the soft keyboard when a search form is touched, so the whole form can be seen (the contact
 * and the mail advanced searches).
 */
public final class SearchScrollTouchListener implements View.OnTouchListener {
    final BaseActivity activity;

    public SearchScrollTouchListener(BaseActivity mailActivity) {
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
