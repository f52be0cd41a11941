/*
 * Keeps the input box and the bottom panels from showing together: gaining focus closes the more
 * and attachment panels and deselects their toolbar buttons, and losing focus hides the keyboard
 * for the input box.
 */
package com.lorvilix.fdmail.maildetail;

import android.view.View;

import com.lorvilix.fdmail.R;

final class FocusChangeListener implements View.OnFocusChangeListener {
    final MailDetailActivity activity;

    FocusChangeListener(MailDetailActivity mailDetailActivity) {
        this.activity = mailDetailActivity;
    }

    @Override
    public final void onFocusChange(View view, boolean z) {
        if (z) {
            // 8 is View.GONE, so the panels also give up their layout space to the input area.
            this.activity.attachmentPanel.setVisibility(8);
            this.activity.morePanel.setVisibility(8);
            this.activity.findViewById(R.id.detail_more).setSelected(false);
            this.activity.findViewById(R.id.detail_attach).setSelected(false);
            return;
        }
        this.activity.hideKeyboard(this.activity.inputEditText);
    }
}
