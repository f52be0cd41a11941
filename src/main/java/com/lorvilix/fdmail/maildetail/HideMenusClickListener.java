/*
 * Resets the bottom area on a click: both panels close, their toolbar buttons lose the selected
 * state and the quick-record box is unchecked.
 */
package com.lorvilix.fdmail.maildetail;

import android.view.View;

import com.lorvilix.fdmail.R;

final class HideMenusClickListener implements View.OnClickListener {
    final MailDetailActivity activity;

    HideMenusClickListener(MailDetailActivity mailDetailActivity) {
        this.activity = mailDetailActivity;
    }

    @Override
    public final void onClick(View view) {
        // 8 is View.GONE; the buttons are deselected too so their look matches the closed panels.
        this.activity.morePanel.setVisibility(8);
        this.activity.attachmentPanel.setVisibility(8);
        this.activity.findViewById(R.id.detail_more).setSelected(false);
        this.activity.findViewById(R.id.detail_attach).setSelected(false);
        this.activity.quickRecordCheckBox.setChecked(false);
    }
}
