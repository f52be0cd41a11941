/*
 * Spinner selection handler for the add-bookmark screen that restyles the selected row and stores
 * its text as the activity's groupName.
 */
package lorvilix.esion.browser;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

final class TitleSelectListener
        implements AdapterView.OnItemSelectedListener {
    final AddBookmarksActivity activity;

    TitleSelectListener(AddBookmarksActivity paramAddBookmarksActivity) {
        this.activity = paramAddBookmarksActivity;
    }

    public final void onItemSelected(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        // The selected view must be a TextView; its color comes from the fixed resource id
        // 17170444 and its size is set to 18 scaled pixels before the text is saved.
        TextView localTextView = (TextView) paramView;
        localTextView.setTextColor(this.activity.getResources().getColor(17170444));
        localTextView.setTextSize(18.0F);
        this.activity.groupName = localTextView.getText().toString();
    }

    public final void onNothingSelected(AdapterView<?> paramAdapterView) {
    }
}
