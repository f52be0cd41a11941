/*
 * Scroll listener that shows a start arrow once the list is scrolled past its first item, and an
 * end arrow while items remain below the visible ones.
 */
package lorvilix.esion.component;

import android.widget.AbsListView;
import android.widget.ImageView;

final class ScrollArrowListener implements android.widget.AbsListView.OnScrollListener {
    final LayoutMeltiTree tree;
    private final ImageView startArrow;
    private final ImageView endArrow;

    ScrollArrowListener(LayoutMeltiTree layoutmeltitree, ImageView imageview, ImageView imageview1) {
        tree = layoutmeltitree;
        startArrow = imageview;
        endArrow = imageview1;
    }

    @Override
    public final void onScroll(AbsListView abslistview, int i, int j, int k) {
        // i is the first visible index, j the visible count and k the total. 0 + 5 < 12 shows only
        // the end arrow; 7 + 5 == 12 shows only the start arrow.
        if (i + j < k) {
            if (i != 0)
                startArrow.setVisibility(0);
            else
                startArrow.setVisibility(8);
            endArrow.setVisibility(0);
        } else if (i + j == k) {
            endArrow.setVisibility(8);
            if (i != 0)
                startArrow.setVisibility(0);
            else
                startArrow.setVisibility(8);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView abslistview, int i) {

    }
}
