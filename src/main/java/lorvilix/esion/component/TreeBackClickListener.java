/*
 * Click handler that returns the tree view to its root level through LayoutMeltiTree.resetToRoot,
 * whatever the current depth.
 */
package lorvilix.esion.component;

import android.view.View;

final class TreeBackClickListener implements android.view.View.OnClickListener {
    final LayoutMeltiTree tree;

    TreeBackClickListener(LayoutMeltiTree layoutmeltitree) {
        tree = layoutmeltitree;
    }

    @Override
    public final void onClick(View view) {
        LayoutMeltiTree.resetToRoot(tree);
    }
}
