/*
 * Runnable that, when run, scrolls the activity's selected-contacts scroll view fully in direction
 * 66.
 */
package com.lorvilix.fdmail.mailcontact;

final class ContactScrollRunnable implements Runnable {
    final MailContactActivity activity;

    ContactScrollRunnable(MailContactActivity mailActivity) {
        this.activity = mailActivity;
    }

    @Override
    public final void run() {
        // scroll the view
        activity.selectedScroll.fullScroll(66);
    }
}
