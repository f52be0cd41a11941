/*
 * Back button for the tree view. It steps up one breadcrumb level, or resets the tree to its root
 * level when fewer than two breadcrumbs exist.
 */
package lorvilix.esion.component;

import android.view.View;

final class BackNavListener implements android.view.View.OnClickListener {
    final LayoutMeltiTree tree;

    BackNavListener(LayoutMeltiTree layoutmeltitree) {
        tree = layoutmeltitree;
    }

    @Override
    public final void onClick(View view) {
        // With 3 breadcrumbs, index 1 is the parent crumb's view in the bar. With 1 breadcrumb the
        // index is -1, so the tree resets instead.
        if (tree.breadcrumbs.size() - 2 >= 0) {
            LayoutMeltiTree.selectBreadcrumb(tree, tree.breadcrumbBar.getChildAt(tree.breadcrumbs.size() - 2));
            return;
        } else {
            LayoutMeltiTree.resetToRoot(tree);
            return;
        }
    }
}
