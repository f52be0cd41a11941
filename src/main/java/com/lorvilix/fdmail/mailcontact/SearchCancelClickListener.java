/*
 * Cancel button on the search screen during multi-select; a click clears the contact list's
 * selection.
 */
package com.lorvilix.fdmail.mailcontact;

import android.view.View;

final class SearchCancelClickListener implements View.OnClickListener {
	/**
	 * 该Button所属Activity。
	 */
    final MailContactSearchActivity activity;

    SearchCancelClickListener(MailContactSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.contactListFragment
                .clearSelection();
    }
}
