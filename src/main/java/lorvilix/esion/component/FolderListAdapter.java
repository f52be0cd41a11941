/*
 * List adapter over the activity's albums, each an ImageFolder. For every row it sorts the
 * folder's images with FileModifiedComparator and loads the first one through Universal Image
 * Loader with the activity's display options. It then shows the folder name with its image count
 * and the folder path. Finally it attaches a FolderClickListener that carries the sorted list into
 * the image grid.
 */
package lorvilix.esion.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

final class FolderListAdapter extends BaseAdapter {
    final ImagePickerActivity activity;

    private FolderListAdapter(ImagePickerActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is unused; this constructor only forwards to the private one.
     */
    FolderListAdapter(ImagePickerActivity activity, byte byte0) {
        this(activity);
    }

    @Override
    public final int getCount() {
        return activity.albums.size();
    }

    @Override
    public final Object getItem(int i) {
        return activity.albums.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return (long) i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        View view1 = view;
        if (view == null)
            view1 = activity.getLayoutInflater().inflate(R.layout.item_image_folder, null);
        // The folder's own list is sorted in place on every getView, so the grid later opened for
        // this folder sees the same order.
        List list = ((ImageFolder) activity.albums.get(i)).images;
        // newest image first; it becomes the folder cover
        Collections.sort(list, new FileModifiedComparator(activity, (byte) 0));
        // Each folder must hold at least one image, because index 0 is read without a size check.
        String s = (String) list.get(0);
        ImageView imageview = (ImageView) view1.findViewById(R.id.folder_cover);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage((new StringBuilder("file://")).append(s).toString(), imageview, activity.displayOptions);
        ((TextView) view1.findViewById(R.id.folder_name)).setText((new StringBuilder(String.valueOf(((ImageFolder) activity.albums.get(i)).name))).append("(").append(list.size()).append(")").toString());
        ((TextView) view1.findViewById(R.id.folder_path)).setText(((ImageFolder) activity.albums.get(i)).path);
        view1.setOnClickListener(new FolderClickListener(this, list));
        return view1;
    }
}
