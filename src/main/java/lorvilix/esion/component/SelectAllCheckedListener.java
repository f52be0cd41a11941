/*
 * Checked-change handler for the media picker's select-all box. It rebuilds clickedItems as either
 * all of data or empty, switches the box's label, and writes the size and unit into the count
 * text. It then stores the state in notifyAdapter before asking the adapter to redraw.
 */
package lorvilix.esion.component;

import android.widget.CompoundButton;

final class SelectAllCheckedListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final MediaItemPickerActivity activity;

    SelectAllCheckedListener(MediaItemPickerActivity mediaitempickeractivity) {
        activity = mediaitempickeractivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        // Clearing first means the addAll below never stacks duplicates on earlier picks.
        activity.clickedItems.clear();
        if (flag) {
            activity.clickedItems.addAll(activity.data);
            activity.selectAllBox.setText("\u53d6\u6d88");
            activity.countText.setText((new StringBuilder("\u9009\u62e9\u4e86")).append(activity.clickedItems.size()).append(activity.unit).toString());
        } else {
            activity.selectAllBox.setText("\u5168\u9009");
            activity.countText.setText((new StringBuilder("\u9009\u62e9\u4e86")).append(activity.clickedItems.size()).append(activity.unit).toString());
        }
        activity.notifyAdapter = flag;
        activity.adapter.notifyDataSetChanged();
    }
}
