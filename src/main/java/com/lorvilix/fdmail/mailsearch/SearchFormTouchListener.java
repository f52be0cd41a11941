package com.lorvilix.fdmail.mailsearch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hides the soft keyboard when the search form is touched, so the whole form can be seen.
 */
final class SearchFormTouchListener implements View.OnTouchListener {
    final MailAdvancedSearchActivity activity;

    SearchFormTouchListener(MailAdvancedSearchActivity searchActivity) {
        this.activity = searchActivity;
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
