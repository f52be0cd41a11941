/*
 * Runnable whose only action is to call showRecipientGuide on the given compose activity.
 */
package com.lorvilix.fdmail.mailcompose;

final class RefreshRunnable implements Runnable {
    final MailComposeActivity activity;

    RefreshRunnable(MailComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.showRecipientGuide();
    }
}
