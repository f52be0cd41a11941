/*
 * Click handler that calls clearSelection on the result activity's contact list fragment.
 */
package com.lorvilix.fdmail.mailcontact;

import android.view.View;

final class SearchResultClearClickListener implements View.OnClickListener {
    final MailContactSearchResultActivity resultActivity;

    SearchResultClearClickListener(MailContactSearchResultActivity activity) {
        this.resultActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.resultActivity.contactListFragment.clearSelection();
    }
}
