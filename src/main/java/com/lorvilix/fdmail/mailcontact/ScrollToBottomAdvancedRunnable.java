/*
 * Runnable that, when run, scrolls the selected-contacts strip of the parent listener's activity
 * fully in direction 66.
 */
package com.lorvilix.fdmail.mailcontact;

final class ScrollToBottomAdvancedRunnable implements Runnable {
    final ContactCheckListener parent;

    ScrollToBottomAdvancedRunnable(ContactCheckListener contactCheckListener) {
        this.parent = contactCheckListener;
    }

    @Override
    public final void run() {
        // scroll the view
        parent.activity.selectedScroll.fullScroll(66);
    }
}
