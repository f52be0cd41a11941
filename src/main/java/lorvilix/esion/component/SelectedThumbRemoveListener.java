/*
 * Click handler on a thumbnail in the selected bar. It removes that thumbnail, unchecks the grid
 * checkbox captured when the thumbnail was added, and rewrites the hint text with the new count
 * and maxSelection.
 */
package lorvilix.esion.component;

import android.view.View;
import android.widget.CheckBox;

final class SelectedThumbRemoveListener implements android.view.View.OnClickListener {
    final ImageItemClickListener itemClick;
    private final CheckBox checkBox;

    SelectedThumbRemoveListener(ImageItemClickListener imageitemclicklistener, CheckBox checkbox) {
        itemClick = imageitemclicklistener;
        checkBox = checkbox;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is the thumbnail itself, so removing it also drops its path from what
        // ConfirmSelectionTask later reads.
        itemClick.adapter.activity.selectedBar.removeView(view);
        checkBox.setChecked(false);
        itemClick.adapter.activity.hintText.setText((new StringBuilder("\u5df2\u9009\u62e9\u4e86")).append(itemClick.adapter.activity.selectedBar.getChildCount()).append("\u5f20\u56fe\u7247\uff08\u6700\u591a\u53ea\u80fd").append(itemClick.adapter.activity.maxSelection).append("\u5f20\uff09").toString());
    }
}
