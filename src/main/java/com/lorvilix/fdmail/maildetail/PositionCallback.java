/*
 * Dialog action that stores a page position and, when run, passes it to the activity's
 * leaveToPage.
 */
package com.lorvilix.fdmail.maildetail;

import com.lorvilix.fdmail.dialog.DialogCallback;

final class PositionCallback implements DialogCallback {
    final MailDetailActivity activity;
    private final int position;

    PositionCallback(MailDetailActivity mailDetailActivity, int i) {
        this.activity = mailDetailActivity;
        this.position = i;
    }

    @Override
    public final void onAction() {
        this.activity.leaveToPage(this.position);
    }
}
