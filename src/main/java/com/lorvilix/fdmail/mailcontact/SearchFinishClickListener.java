/*
 * Back button on the search screen outside selection mode; a click closes the activity.
 */
package com.lorvilix.fdmail.mailcontact;

import android.view.View;

final class SearchFinishClickListener implements View.OnClickListener {
    final MailContactSearchActivity activity;

    SearchFinishClickListener(MailContactSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
