/*
 * Click handler for the secondary tree list that drills one level down. For a row with children,
 * the secondary adapter moves into the primary list with highlighting enabled. The children are
 * shown in a new secondary adapter, and a breadcrumb map and view are appended. A leaf row reports
 * its url through the callback instead.
 */
package lorvilix.esion.component;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class TreeNodeClickListener implements android.widget.AdapterView.OnItemClickListener {
    final LayoutMeltiTree tree;

    TreeNodeClickListener(LayoutMeltiTree layoutmeltitree) {
        tree = layoutmeltitree;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        new ArrayList();
        String tag = (String) view.getTag(R.id.tree_title);
        List children = (List) tree.treeData.get(tag);
        if (children != null) {
            // The position is set before the adapter moves, so the clicked row is highlighted once
            // it becomes part of the primary list.
            tree.selectedPosition = i;
            tree.primaryAdapter = tree.secondaryAdapter;
            tree.primaryAdapter.enableSelection();
            tree.primaryList.setAdapter(tree.primaryAdapter);
            tree.secondaryAdapter = new TreeAdapter(tree, tree.context, children, R.layout.list_item, new String[] {
                "title", "summary"
            }, new int[] {
                R.id.tree_title, R.id.tree_summary
            }, false);
            tree.secondaryList.setAdapter(tree.secondaryAdapter);
            HashMap hashmap = new HashMap();
            hashmap.put("position", Integer.valueOf(i));
            hashmap.put("FID", tag);
            tree.breadcrumbs.add(hashmap);
            String s = ((TextView) view.findViewById(R.id.tree_title)).getText().toString();
            // The plain view tag is the level's FParentID, set by TreeAdapter.
            tree.addBreadcrumb(s, (String) view.getTag());
            return;
        } else {
            tree.callback.onPathSelected(view.getTag(R.id.tree_summary).toString());
            return;
        }
    }
}
