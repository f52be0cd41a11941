/*
 * SimpleAdapter for one level of the tree. The list's last map is not a row but the level's
 * settings. Its isIcon value selects remote icons (1, decoded from the local folder under "path"
 * once downloaded), asset icons (2) or none, and its FParentID is tagged on every row. Each row is
 * also tagged with its FID, and with its url only when treeData holds no children for that FID. An
 * arrow marks rows that have children. With selection enabled, the row at tree.selectedPosition is
 * highlighted when it has children.
 */
package lorvilix.esion.component;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

final class TreeAdapter extends SimpleAdapter {
    final LayoutMeltiTree tree;
    private List<Map<String, Object>> items;
    private int layoutRes;
    private LayoutInflater inflater;
    private boolean selectionEnabled;

    public TreeAdapter(LayoutMeltiTree layoutmeltitree, Context context, List list, int i, String as[], int ai[], boolean flag) {
        super(context, list, i, as, ai);
        tree = layoutmeltitree;
        items = list;
        layoutRes = i;
        inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        selectionEnabled = flag;
    }

    public final void enableSelection() {
        selectionEnabled = true;
    }

    // The last entry holds the icon settings of the level, not a row.
    @Override
    public final int getCount() {
        // A list of 4 maps gives 3 rows; a list holding only the settings map, or an empty list,
        // gives 0.
        int i = items.size() - 1;
        if (i <= 0)
            return 0;
        else
            return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        View view1 = view;
        if (view == null)
            view1 = inflater.inflate(layoutRes, viewgroup, false);
        ImageView imageview = (ImageView) view1.findViewById(R.id.tree_icon);
        Map<String, Object> map = items.get(items.size() - 1);
        int k = ((Integer) map.get("isIcon")).intValue();
        if (k == 1) {
            String s = (String) items.get(i).get("iconName");
            String path = (String) map.get("path");
            if (path != null) {
                imageview.setVisibility(0);
                imageview.setImageBitmap(BitmapFactory.decodeFile((new StringBuilder(String.valueOf(path))).append("/").append(s).toString()));
            } else {
                // Until the level's icons have a local folder, a download is started and this
                // row's icon is not set in this pass.
                LayoutMeltiTree.startDownload(tree, items);
            }
        } else if (k == 2) {
            String s = items.get(i).get("iconName").toString();
            imageview.setVisibility(0);
            try {
                InputStream in = tree.context.getResources().getAssets().open(s);
                // Closing in finally releases the asset stream even if decoding throws.
                try {
                    imageview.setImageBitmap(BitmapFactory.decodeStream(in));
                } finally {
                    in.close();
                }
            } catch (IOException ioexception) {
                ioexception.printStackTrace();
            }
        } else {
            imageview.setVisibility(8);
        }
        // This plain tag is read back as the parent id when TreeNodeClickListener adds a
        // breadcrumb.
        view1.setTag((String) map.get("FParentID"));
        ImageView arrow = (ImageView) view1.findViewById(R.id.tree_arrow);
        arrow.setVisibility(8);
        String fid = (String) items.get(i).get("FID");
        view1.setTag(R.id.tree_title, fid);
        if (tree.treeData.get(fid) != null)
            arrow.setVisibility(0);
        else
            view1.setTag(R.id.tree_summary, (String) items.get(i).get("url"));
        View indicator = view1.findViewById(R.id.tree_indicator);
        TextView title = (TextView) view1.findViewById(R.id.tree_title);
        // The text color, indicator and background are reset before the highlight check because
        // rows are recycled.
        title.setTextColor(-1);
        indicator.setVisibility(4);
        view1.setBackgroundColor(0);
        if (selectionEnabled && i == tree.selectedPosition && tree.treeData.get(fid) != null) {
            title.setTextColor(Color.parseColor("#FF8C00"));
            indicator.setVisibility(0);
            view1.setBackgroundResource(R.drawable.bitmap_list_bg2);
        }
        // SimpleAdapter reuses the prepared view and binds the title and summary text from the row
        // map.
        return super.getView(i, view1, viewgroup);
    }
}
