/*
 * Runnable that marks the given toolbar button selected and makes the attachment panel visible, 0
 * being View.VISIBLE.
 */
package com.lorvilix.fdmail.maildetail;

import android.view.View;

final class ShowSecondMenuRunnable implements Runnable {
    final MailDetailActivity activity;
    private final View view;

    ShowSecondMenuRunnable(MailDetailActivity mailDetailActivity, View view) {
        this.activity = mailDetailActivity;
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.setSelected(true);
        this.activity.attachmentPanel.setVisibility(0);
    }
}
