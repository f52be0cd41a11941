/*
 * Runnable that, when run, scrolls the activity's selected-contacts scroll view fully in the
 * View.FOCUS_RIGHT direction.
 */
package com.lorvilix.fdmail.mailcontact;

import android.view.View;

final class ContactListScrollRunnable implements Runnable {
    final MailContactActivity activity;

    ContactListScrollRunnable(MailContactActivity mailActivity) {
        this.activity = mailActivity;
    }

    @Override
    public final void run() {
        activity.selectedScroll.fullScroll(View.FOCUS_RIGHT);
    }
}
