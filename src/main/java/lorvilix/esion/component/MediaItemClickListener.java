/*
 * Item click handler for the media picker list that flips the checkbox in the clicked row to the
 * opposite of its current state. Only the checkbox view changes; the position and id are not used,
 * and any checked-change listener on the box sees the flip.
 */
package lorvilix.esion.component;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

final class MediaItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final MediaItemPickerActivity activity;

    MediaItemClickListener(MediaItemPickerActivity mediaitempickeractivity) {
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
