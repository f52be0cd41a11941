/*
 * Item click handler for the media picker list that toggles the clicked row's checkbox by setting
 * it to the negation of isChecked. It reads nothing but the row view, ignoring the position, the
 * id and the activity reference it holds.
 */
package lorvilix.esion.component;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

final class MediaItemToggleListener implements android.widget.AdapterView.OnItemClickListener {
    final MediaItemPickerActivity activity;

    MediaItemToggleListener(MediaItemPickerActivity mediaitempickeractivity) {
        activity = mediaitempickeractivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        CheckBox checkbox = (CheckBox) view.findViewById(R.id.item_check);
        boolean flag;
        if (!checkbox.isChecked())
            flag = true;
        else
            flag = false;
        checkbox.setChecked(flag);
    }
}
