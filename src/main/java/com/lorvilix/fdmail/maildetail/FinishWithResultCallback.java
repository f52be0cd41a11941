/*
 * Dialog action that stops the attachment fragment's uploads and closes the detail screen, passing
 * back a count to the caller when the activity has one.
 */
package com.lorvilix.fdmail.maildetail;

import android.content.Intent;

import com.lorvilix.fdmail.dialog.DialogCallback;

final class FinishWithResultCallback implements DialogCallback {
    final MailDetailActivity activity;

    FinishWithResultCallback(MailDetailActivity mailDetailActivity) {
        this.activity = mailDetailActivity;
    }

    @Override
    public final void onAction() {
        // The fragment stops its uploads before finishing.
        this.activity.attachmentFragment.cancelUploads();
        // A result is set only for a positive count: -1 is RESULT_OK with the count under "count".
        // Otherwise the caller receives the default cancelled result.
        if (this.activity.resultCount > 0) {
            Intent intent = new Intent();
            intent.putExtra("count", this.activity.resultCount);
            this.activity.setResult(-1, intent);
        }
        this.activity.finish();
    }
}
