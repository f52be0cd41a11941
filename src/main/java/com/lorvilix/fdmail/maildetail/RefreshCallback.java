/*
 * Dialog action that, once confirmed, refreshes the mail detail through the activity.
 */
package com.lorvilix.fdmail.maildetail;

import com.lorvilix.fdmail.dialog.DialogCallback;

final class RefreshCallback implements DialogCallback {
    final MailDetailActivity activity;

    RefreshCallback(MailDetailActivity mailDetailActivity) {
        this.activity = mailDetailActivity;
    }

    @Override
    public final void onAction() {
        // Refreshes without asking about unsaved changes again.
        this.activity.refreshWithoutAsking();
    }
}
