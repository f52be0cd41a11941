/*
 * Click handler for an album row. It makes that album's image list the activity's selectedPaths
 * and switches the activity to its image grid, sharing the list rather than copying it.
 */
package lorvilix.esion.component;

import android.view.View;

import java.util.List;

final class FolderClickListener implements android.view.View.OnClickListener {
    final FolderListAdapter adapter;
    private final List images;

    FolderClickListener(FolderListAdapter folderlistadapter, List list) {
        adapter = folderlistadapter;
        images = list;
    }

    @Override
    public final void onClick(View view) {
        adapter.activity.selectedPaths = images;
        ImagePickerActivity.showImageGrid(adapter.activity);
    }
}
