/*
 * Runnable that is posted with a delay after compose is launched; when it runs it clears the
 * selection in the contact list of the owning listener's search-result activity.
 */
package com.lorvilix.fdmail.mailcontact;

final class ComposeDelayedRefreshRunnable implements Runnable {
    final SearchResultComposeClickListener owner;

    ComposeDelayedRefreshRunnable(SearchResultComposeClickListener searchResultComposeClickListener) {
        this.owner = searchResultComposeClickListener;
    }

    @Override
    public final void run() {
        this.owner.resultActivity.contactListFragment.clearSelection();
    }
}
