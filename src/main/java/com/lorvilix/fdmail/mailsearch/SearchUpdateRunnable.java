/*
 * Runs on the UI thread and searches with whatever text the search box holds when it runs, not
 * when it was scheduled.
 */
package com.lorvilix.fdmail.mailsearch;

final class SearchUpdateRunnable implements Runnable {
    private final SearchTimerTask task;

    SearchUpdateRunnable(SearchTimerTask task) {
        this.task = task;
    }

    public final void run() {
        this.task.activity.searchMails(this.task.activity.searchEdit.getText());
    }
}
