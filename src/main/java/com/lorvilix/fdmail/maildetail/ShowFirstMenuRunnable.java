/*
 * Runnable that marks the given toolbar button selected and makes the more panel visible, 0 being
 * View.VISIBLE.
 */
package com.lorvilix.fdmail.maildetail;

import android.view.View;

final class ShowFirstMenuRunnable implements Runnable {
    final MailDetailActivity activity;
    private final View view;

    ShowFirstMenuRunnable(MailDetailActivity mailDetailActivity, View view) {
        this.activity = mailDetailActivity;
        this.view = view;
    }

    @Override
    public final void run() {
        this.view.setSelected(true);
        this.activity.morePanel.setVisibility(0);
    }
}
