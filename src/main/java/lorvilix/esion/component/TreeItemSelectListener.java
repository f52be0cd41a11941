/*
 * Click handler for a breadcrumb view that passes the clicked view to
 * LayoutMeltiTree.selectBreadcrumb to jump to that level.
 */
package lorvilix.esion.component;

import android.view.View;

final class TreeItemSelectListener implements android.view.View.OnClickListener {
    final LayoutMeltiTree tree;

    TreeItemSelectListener(LayoutMeltiTree layoutmeltitree) {
        tree = layoutmeltitree;
    }

    @Override
    public final void onClick(View view) {
        LayoutMeltiTree.selectBreadcrumb(tree, view);
    }
}
