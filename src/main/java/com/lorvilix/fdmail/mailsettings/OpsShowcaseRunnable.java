/*
 * Posted from MailOpsSettingsActivity.onCreate, this builds the showcase hint around the check
 * view of the list's second visible row. It stores the hint in the activity so the click and
 * scroll handlers can remove it.
 */
package com.lorvilix.fdmail.mailsettings;

import android.view.View;

import com.lorvilix.fdmail.R;
import com.github.amlcurran.showcaseview.q;
import com.github.amlcurran.showcaseview.targets.ViewTarget;

final class OpsShowcaseRunnable implements Runnable {
    private final MailOpsSettingsActivity activity;

    OpsShowcaseRunnable(MailOpsSettingsActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        // Does nothing when a hint already exists.
        if (this.activity.showcaseView == null) {
            // With the list unscrolled, child 0 is a header and child 1 is the first checkable
            // row.
            final View childAt = this.activity.listView.getChildAt(1);
            final ViewTarget viewTarget = new ViewTarget(childAt.findViewById(R.id.contact_ischoosed));
            final q showcaseBuilder = new q(this.activity);
            this.activity.showcaseView = showcaseBuilder.b(true).a(true).a(viewTarget).a(childAt.getHeight()
                    / 2.0f).b(R.drawable.ic_showcase_finish).a(3L).a();
            this.activity.showcaseView.d();
            this.activity.showcaseView.c();
        }
    }
}
