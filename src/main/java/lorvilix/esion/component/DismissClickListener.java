/*
 * Click handler that reports a dismissal by passing null to the tree's callback instead of a
 * selected path.
 */
package lorvilix.esion.component;

import android.view.View;

final class DismissClickListener implements android.view.View.OnClickListener {
    final LayoutMeltiTree tree;

    DismissClickListener(LayoutMeltiTree layoutmeltitree) {
        tree = layoutmeltitree;
    }

    @Override
    public final void onClick(View view) {
        tree.callback.onPathSelected(null);
    }
}
