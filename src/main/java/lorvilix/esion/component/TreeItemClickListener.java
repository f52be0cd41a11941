/*
 * Click handler for the primary tree list. Tapping the row that is already selected steps back,
 * like the back button. Tapping another row selects it and puts its title in the last breadcrumb
 * view. If the row has children, they open in the secondary list and its position and FID are
 * recorded in the last breadcrumb map. For a leaf row, the secondary list is emptied and hidden
 * and the row's url is reported.
 */
package lorvilix.esion.component;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class TreeItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final LayoutMeltiTree tree;

    TreeItemClickListener(LayoutMeltiTree layoutmeltitree) {
        tree = layoutmeltitree;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        // On the same row again, 3 breadcrumbs select the crumb at index 1, while 1 breadcrumb
        // resets the tree.
        if (tree.selectedPosition == i) {
            if (tree.breadcrumbs.size() - 2 >= 0)
                LayoutMeltiTree.selectBreadcrumb(tree, tree.breadcrumbBar.getChildAt(tree.breadcrumbs.size() - 2));
            else
                LayoutMeltiTree.resetToRoot(tree);
            return;
        }
        tree.selectedPosition = i;
        // The redraw lets TreeAdapter move the highlight to the new position.
        tree.primaryAdapter.notifyDataSetChanged();
        new ArrayList();
        String tag = (String) view.getTag(R.id.tree_title);
        List children = (List) tree.treeData.get(tag);
        String s = ((TextView) view.findViewById(R.id.tree_title)).getText().toString();
        ((TextView) tree.breadcrumbBar.getChildAt(tree.breadcrumbs.size() - 1)).setText(s);
        if (children != null) {
            tree.secondaryList.setVisibility(0);
            Map crumb = (Map) tree.breadcrumbs.get(tree.breadcrumbs.size() - 1);
            crumb.put("position", Integer.valueOf(i));
            crumb.put("FID", tag);
            tree.secondaryAdapter = new TreeAdapter(tree, tree.context, children, R.layout.list_item, new String[] {
                "title", "summary"
            }, new int[] {
                R.id.tree_title, R.id.tree_summary
            }, false);
            tree.secondaryList.setAdapter(tree.secondaryAdapter);
            // The home button shows only below the first level.
            if (tree.breadcrumbs.size() > 1)
                tree.homeButton.setVisibility(0);
            else
                tree.homeButton.setVisibility(8);
            return;
        } else {
            tree.secondaryAdapter = new TreeAdapter(tree, tree.context, new ArrayList(), 0, null, null, false);
            tree.secondaryList.setAdapter(tree.secondaryAdapter);
            tree.secondaryList.setVisibility(4);
            // TreeAdapter sets the url tag only on rows without children, which is exactly this
            // branch.
            tree.callback.onPathSelected(view.getTag(R.id.tree_summary).toString());
            return;
        }
    }
}
