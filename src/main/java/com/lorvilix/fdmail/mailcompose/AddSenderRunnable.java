/*
 * Puts the mail's sender into the To editor as one comma-terminated entry, then moves focus to the
 * body field.
 */
package com.lorvilix.fdmail.mailcompose;

final class AddSenderRunnable implements Runnable {
    final MailComposeActivity activity;

    AddSenderRunnable(MailComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.toEditor.replaceToken(this.activity.mailEntity.getSender() + ",");
        this.activity.contentEdit.requestFocus();
    }
}
