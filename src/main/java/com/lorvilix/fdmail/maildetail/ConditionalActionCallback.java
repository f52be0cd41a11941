package com.lorvilix.fdmail.maildetail;

import com.lorvilix.fdmail.dialog.DialogCallback;

final class ConditionalActionCallback implements DialogCallback {
    final MailDetailActivity activity;

    ConditionalActionCallback(MailDetailActivity mailDetailActivity) {
        this.activity = mailDetailActivity;
    }

    @Override
    public final void onAction() {
        // The discard dialog appears only when there are unsaved changes; otherwise nothing
        // happens.
        if (MailDetailActivity.hasUnsavedChanges(this.activity)) {
            MailDetailActivity.showDiscardDialog(this.activity);
        }
    }
}
