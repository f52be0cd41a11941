/*
 * Runnable that redraws the To and Cc recipient displays through showRecipients and stores each
 * returned value back in the matching input field.
 */
package com.lorvilix.fdmail.maildetail;

final class UpdateTimesRunnable implements Runnable {
    final MailDetailActivity activity;

    UpdateTimesRunnable(MailDetailActivity mailDetailActivity) {
        this.activity = mailDetailActivity;
    }

    @Override
    public final void run() {
        this.activity.receiverInput = this.activity.showRecipients(this.activity.receiverText, this.activity.receiverInput);
        this.activity.carbonCopyInput = this.activity.showRecipients(this.activity.carbonCopyText, this.activity.carbonCopyInput);
    }
}
