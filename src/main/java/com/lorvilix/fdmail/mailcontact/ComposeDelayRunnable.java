/*
 * Clears the search screen's contact selection; SearchComposeClickListener posts it 300 ms after
 * starting the compose screen.
 */
package com.lorvilix.fdmail.mailcontact;

final class ComposeDelayRunnable implements Runnable {
    final SearchComposeClickListener clickListener;

    ComposeDelayRunnable(SearchComposeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void run() {
        clickListener.activity.contactListFragment
                .clearSelection();
    }

}
