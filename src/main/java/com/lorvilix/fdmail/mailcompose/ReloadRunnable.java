/*
 * When run, it calls showRecipientGuide on the compose activity it was built with.
 */
package com.lorvilix.fdmail.mailcompose;

final class ReloadRunnable implements Runnable {
    final MailComposeActivity activity;

    ReloadRunnable(MailComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.showRecipientGuide();
    }
}
