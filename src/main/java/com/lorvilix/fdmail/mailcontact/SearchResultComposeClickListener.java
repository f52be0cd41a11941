/*
 * Click handler that opens the compose screen with request code 1, putting the ids selected in the
 * search results under "persons". It then clears the selection 300 ms later.
 */
package com.lorvilix.fdmail.mailcontact;

import android.content.Intent;
import android.view.View;

import com.lorvilix.fdmail.mailcompose.MailComposeActivity;

final class SearchResultComposeClickListener implements View.OnClickListener {
    final MailContactSearchResultActivity resultActivity;

    SearchResultComposeClickListener(MailContactSearchResultActivity activity) {
        this.resultActivity = activity;
    }

    @Override
    public final void onClick(View view) {
        Intent composeIntent = new Intent(this.resultActivity.context, MailComposeActivity.class);
        // The id list is copied into the intent before the delayed clear is posted, so compose
        // gets the selection as it stood at the click.
        composeIntent.putStringArrayListExtra("persons", this.resultActivity.contactListFragment.getSelectedIdList());
        this.resultActivity.startActivityForResult(composeIntent, 1);
        // 延迟300毫秒清除已选联系人
        view.postDelayed(new ComposeDelayedRefreshRunnable(this), 300L);
    }
}
