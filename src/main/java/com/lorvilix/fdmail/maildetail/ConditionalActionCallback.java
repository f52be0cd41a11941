package com.lorvilix.fdmail.maildetail;

import com.lorvilix.fdmail.dialog.DialogCallback;

final class ConditionalActionCallback implements DialogCallback {
    final MailDetailActivity activity;

    ConditionalActionCallback(MailDetailActivity mailDetailActivity) {
        this.activity = mailDetailActivity;
    }

    @Override
    public final void onAction() {
        // Stores the reply as a draft once it is ready (every attachment uploaded), as compose's
        // ConditionalSaveCallback does.
        if (this.activity.prepareReplyMail(false)) {
            this.activity.saveDraft();
        }
    }
}
