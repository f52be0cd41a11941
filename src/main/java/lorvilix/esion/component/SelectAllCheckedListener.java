package lorvilix.esion.component;

import android.widget.CompoundButton;

final class SelectAllCheckedListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final MediaItemPickerActivity activity;

    SelectAllCheckedListener(MediaItemPickerActivity mediaitempickeractivity) {
        activity = mediaitempickeractivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        // Clearing first means checking selects every media path and unchecking leaves none. The
        // count then shows the total or 0.
        activity.selectedPaths.clear();
        if (flag) {
            activity.selectedPaths.addAll(activity.mediaPaths);
            activity.selectAllBox.setText("\u53d6\u6d88");
            activity.countView.setText((new StringBuilder("\u9009\u62e9\u4e86")).append(activity.selectedPaths.size()).append(activity.unitLabel).toString());
        } else {
            activity.selectAllBox.setText("\u5168\u9009");
            activity.countView.setText((new StringBuilder("\u9009\u62e9\u4e86")).append(activity.selectedPaths.size()).append(activity.unitLabel).toString());
        }
        // loaded follows the select-all state before the list redraws.
        activity.loaded = flag;
        activity.adapter.notifyDataSetChanged();
    }
}
