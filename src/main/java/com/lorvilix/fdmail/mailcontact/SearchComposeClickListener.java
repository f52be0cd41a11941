/*
 * Handles the search screen's right button, choosing its action by whether the contact list is in
 * selection mode.
 */
package com.lorvilix.fdmail.mailcontact;

import android.content.Intent;
import android.view.View;

import com.lorvilix.fdmail.mailcompose.MailComposeActivity;

final class SearchComposeClickListener implements View.OnClickListener {
    final MailContactSearchActivity activity;

    SearchComposeClickListener(MailContactSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.contactListFragment.isSelectionEnabled()) {
            Intent i = new Intent(activity.context,
                    MailComposeActivity.class);
            // Sends the selected ids as "persons", the same extra the detail screen uses for one
            // person.
            i.putStringArrayListExtra("persons",
                    activity.contactListFragment.getSelectedIdList());
            activity.startActivityForResult(i, 1);
            // The selection is cleared 300 ms after the compose screen starts, through
            // ComposeDelayRunnable, rather than at once.
            view.postDelayed(new ComposeDelayRunnable(this),
                    300);
        } else {
            Intent i = new Intent(activity.context,
                    MailContactAdvancedSearchActivity.class);
            // Request code 12; the activity's result handler only checks for result code 14.
            activity.startActivityForResult(i, 12);
        }
    }
}
