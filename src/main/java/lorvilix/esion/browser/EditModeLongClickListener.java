/*
 * Long-press handler for the home grid that switches the activity into grid edit mode and locks
 * the search and URL fields while editing.
 */
package lorvilix.esion.browser;

import android.view.View;
import android.widget.AdapterView;

final class EditModeLongClickListener
        implements AdapterView.OnItemLongClickListener {
    final HomeActivity activity;

    EditModeLongClickListener(HomeActivity paramHomeActivity) {
        this.activity = paramHomeActivity;
    }

    public final boolean onItemLongClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        // Runs only when edit mode is off, so later long presses during editing do not repeat the
        // setup.
        if (!this.activity.gridEditMode) {
            HomeActivity.enterGridEditMode(this.activity);
            this.activity.homeGridAdapter.notifyDataSetChanged();
            // 0 is View.VISIBLE: the cancel control appears while both text fields are disabled
            // and made unfocusable, so neither can take input during editing.
            this.activity.cancelSearchText.setVisibility(0);
            this.activity.searchEdit.setEnabled(false);
            this.activity.urlEdit.setEnabled(false);
            this.activity.searchEdit.setFocusable(false);
            this.activity.urlEdit.setFocusable(false);
        }
        return false;
    }
}
