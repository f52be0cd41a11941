/*
 * Removes the operations screen's showcase hint on any scroll state change, the same way a row
 * click does. It clears the field, so later calls do nothing.
 */
package com.lorvilix.fdmail.mailsettings;

import android.view.ViewGroup;
import android.widget.AbsListView;

final class OpsScrollListener implements AbsListView.OnScrollListener {
    private final MailOpsSettingsActivity activity;

    OpsScrollListener(MailOpsSettingsActivity activity) {
        this.activity = activity;
    }

    /**
     * Scroll positions are not needed; only state changes matter.
     */
    public final void onScroll(final AbsListView absListView, final int n, final int n2, final int n3) {
    }

    public final void onScrollStateChanged(final AbsListView absListView, final int n) {
        if (this.activity.showcaseView != null) {
            this.activity.showcaseView.b();
            ((ViewGroup) this.activity.getWindow().getDecorView()).removeView(this.activity.showcaseView);
            this.activity.showcaseView = null;
        }
    }
}
