/*
 * Layout listener that posts a ScrollRightRunnable whenever the breadcrumbs are at least as wide
 * as the bar, so the last crumb scrolls into view.
 */
package lorvilix.esion.component;

import android.view.ViewTreeObserver;

final class LayoutScrollListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final LayoutMeltiTree tree;

    LayoutScrollListener(LayoutMeltiTree layoutmeltitree) {
        tree = layoutmeltitree;
    }

    @Override
    public final void onGlobalLayout() {
        int width = tree.breadcrumbBar.getWidth();
        if (LayoutMeltiTree.getBreadcrumbWidth(tree) >= width)
            tree.breadcrumbScroll.post(new ScrollRightRunnable(this));
    }
}
