/*
 * Shows the recipient detail table and the top attachment layout while the switch is checked, and
 * removes both from layout with View.GONE (8) when it is unchecked.
 */
package com.lorvilix.fdmail.maildetail;

import android.widget.CompoundButton;

final class ToggleVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final MailDetailActivity activity;

    ToggleVisibilityListener(MailDetailActivity mailDetailActivity) {
        this.activity = mailDetailActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        if (z) {
            this.activity.detailTable.setVisibility(0);
            this.activity.topAttachmentLayout.setVisibility(0);
            return;
        }
        this.activity.detailTable.setVisibility(8);
        this.activity.topAttachmentLayout.setVisibility(8);
    }
}
