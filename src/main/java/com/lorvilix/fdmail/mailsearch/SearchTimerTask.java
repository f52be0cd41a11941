/*
 * Timer task that, when fired, posts a SearchUpdateRunnable to the activity's UI thread rather
 * than searching from the Timer thread.
 */
package com.lorvilix.fdmail.mailsearch;

import java.util.TimerTask;

final class SearchTimerTask extends TimerTask {
    final MailSearchActivity activity;

    SearchTimerTask(MailSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.runOnUiThread(new SearchUpdateRunnable(this));
    }
}
