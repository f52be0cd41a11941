/*
 * Dialog button handler that starts one download per entry of the list captured at construction,
 * through HomeActivity's static startDownload, in iteration order.
 */
package lorvilix.esion.browser;

import android.content.DialogInterface;

import java.util.Iterator;
import java.util.List;

final class DownloadAllListener
        implements DialogInterface.OnClickListener {
    final HomeActivity activity;
    private final List items;

    DownloadAllListener(HomeActivity paramHomeActivity, List paramList) {
        this.activity = paramHomeActivity;
        this.items = paramList;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        Iterator localIterator = this.items.iterator();
        // Each element is cast to String: an empty list starts nothing, and a non-String element
        // throws ClassCastException after earlier downloads have begun.
        while (localIterator.hasNext())
            HomeActivity.startDownload(this.activity, (String) localIterator.next());
    }
}
