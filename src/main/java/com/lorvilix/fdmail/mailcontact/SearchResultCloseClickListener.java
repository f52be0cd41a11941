/*
 * Click handler that closes the search-result activity by finishing it.
 */
package com.lorvilix.fdmail.mailcontact;

import android.view.View;

final class SearchResultCloseClickListener implements View.OnClickListener {
    final MailContactSearchResultActivity resultActivity;

    SearchResultCloseClickListener(MailContactSearchResultActivity activity) {
        this.resultActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.resultActivity.finish();
    }
}
