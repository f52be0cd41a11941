/*
 * Grid adapter over the activity's selectedPaths, the images of the album that is open. Each cell
 * shows a square thumbnail loaded through Universal Image Loader. It also shows a checkbox that is
 * checked when the path matches the tag of a child in the selected bar. Clicks go to an
 * ImageItemClickListener, which performs the toggle.
 */
package lorvilix.esion.component;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

final class ImageGridAdapter extends BaseAdapter {
    final ImagePickerActivity activity;

    private ImageGridAdapter(ImagePickerActivity activity) {
        this.activity = activity;
    }

    ImageGridAdapter(ImagePickerActivity activity, byte byte0) {
        this(activity);
    }

    @Override
    public final int getCount() {
        return activity.selectedPaths.size();
    }

    @Override
    public final Object getItem(int i) {
        return activity.selectedPaths.get(i);
    }

    @Override
    public final long getItemId(int i) {
        return (long) i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        View view1 = view;
        if (view == null)
            view1 = LayoutInflater.from(activity).inflate(R.layout.item_image_grid, null);
        String s = (String) activity.selectedPaths.get(i);
        // The cell side is a third of the screen width minus the margin on both sides. A screen
        // 1080 px wide with a 4 px margin gives 360 - 8 = 352 px.
        int k = (activity.getResources().getDisplayMetrics().widthPixels / 3 - activity.getResources().getDimensionPixelSize(R.dimen.image_grid_margin) * 2) * 1;
        ImageView imageview = (ImageView) view1.findViewById(R.id.item_thumb);
        imageview.setLayoutParams(new RelativeLayout.LayoutParams(k, k));
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage((new StringBuilder("file://")).append(s).toString(), imageview, activity.displayOptions);
        CheckBox checkbox = (CheckBox) view1.findViewById(R.id.item_check);
        // The checkbox only displays state; the click listener on the whole cell is what changes
        // it.
        checkbox.setClickable(false);
        // The checkbox is reset before the lookup because a recycled view keeps the previous
        // cell's checked state.
        checkbox.setChecked(false);
        int j = activity.selectedBar.getChildCount();
        // The loop reuses i as its index, since the position is no longer needed once s has been
        // read.
        for (i = 0; i < j; i++)
            if (s.equals(activity.selectedBar.getChildAt(i).getTag()))
                checkbox.setChecked(true);

        view1.setOnClickListener(new ImageItemClickListener(this, s, checkbox));
        return view1;
    }
}
