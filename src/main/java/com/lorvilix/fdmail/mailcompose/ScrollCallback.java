/*
 * Binds one position to a dialog action. The value is fixed at construction, so each position
 * needs its own instance.
 */
package com.lorvilix.fdmail.mailcompose;

import com.lorvilix.fdmail.dialog.DialogCallback;

/**
 * Dialog action that passes the stored position to MailComposeActivity.leaveToPage.
 */
final class ScrollCallback implements DialogCallback {
    final MailComposeActivity activity;
    private final int position;

    ScrollCallback(MailComposeActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onAction() {
        this.activity.leaveToPage(this.position);
    }
}
