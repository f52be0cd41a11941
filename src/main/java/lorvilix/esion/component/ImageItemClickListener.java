/*
 * Click handler for one grid cell that toggles its image in the selection. The selected bar's
 * children are the source of truth: each child is a thumbnail view tagged with its path. The count
 * in the hint text and the paths ConfirmSelectionTask returns are both read from those children.
 * Adding is refused with a toast once the bar holds maxSelection items.
 */
package lorvilix.esion.component;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

final class ImageItemClickListener implements android.view.View.OnClickListener {
    final ImageGridAdapter adapter;
    private final String path;
    private final CheckBox checkBox;

    ImageItemClickListener(ImageGridAdapter adapter, String path, CheckBox checkbox) {
        this.adapter = adapter;
        this.path = path;
        checkBox = checkbox;
    }

    @Override
    public final void onClick(View view) {
        int i = adapter.activity.selectedBar.getChildCount();
        // If a child already carries this path, the image was selected, so this click deselects
        // it, updates the hint text and stops.
        for (int j = 0; j < i; j++) {
            view = adapter.activity.selectedBar.getChildAt(j);
            Object obj = view.getTag();
            if (path.equals(obj)) {
                adapter.activity.selectedBar.removeView(view);
                checkBox.setChecked(false);
                adapter.activity.hintText.setText((new StringBuilder("\u5df2\u9009\u62e9\u4e86")).append(adapter.activity.selectedBar.getChildCount()).append("\u5f20\u56fe\u7247\uff08\u6700\u591a\u53ea").append(adapter.activity.maxSelection).append("\u5f20\uff09").toString());
                return;
            }
        }

        // This is reached only for a path that is not yet selected. With maxSelection 9 and 9
        // children already, the toast shows and nothing is added.
        if (i == adapter.activity.maxSelection) {
            Toast.makeText(adapter.activity, "\u6700\u591a\u53ea\u80fd\u6dfb\u52a0" + adapter.activity.maxSelection + "\u5f20\u56fe\u7247", 0).show();
            return;
        }
        view = LayoutInflater.from(adapter.activity).inflate(R.layout.item_image_selected, null);
        ImageView imageview = (ImageView) view.findViewById(R.id.item_thumb);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage((new StringBuilder("file://")).append(path).toString(), imageview, adapter.activity.displayOptions);
        view.setTag(path);
        adapter.activity.selectedBar.addView(view);
        checkBox.setChecked(true);
        adapter.activity.hintText.setText((new StringBuilder("\u5df2\u9009\u62e9\u4e86")).append(adapter.activity.selectedBar.getChildCount()).append("\u5f20\u56fe\u7247\uff08\u6700\u591a\u53ea").append(adapter.activity.maxSelection).append("\u5f20\uff09").toString());
        // Tapping the new thumbnail in the bar removes it again and unchecks the captured
        // checkbox.
        view.setOnClickListener(new SelectedThumbRemoveListener(this, checkBox));
        // The scroll is posted so that it runs after the added view has been laid out, bringing
        // the newest thumbnail into sight.
        adapter.activity.selectedScroll.post(new ScrollToEndRunnable(this));
    }
}
