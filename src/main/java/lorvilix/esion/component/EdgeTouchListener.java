/*
 * Touch filter for the tree view. Returning true consumes the event, so it is not handled any
 * further.
 */
package lorvilix.esion.component;

import android.view.MotionEvent;
import android.view.View;

final class EdgeTouchListener implements android.view.View.OnTouchListener {
    final LayoutMeltiTree tree;

    EdgeTouchListener(LayoutMeltiTree layoutmeltitree) {
        tree = layoutmeltitree;
    }

    // Swallows touches beside the primary list while the secondary list is hidden.
    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        // 4 is View.INVISIBLE. All three conditions must hold, so a touch left of or above the
        // primary list, or any touch while the secondary list shows, returns false and passes
        // through.
        if (motionevent.getX() > (float) tree.primaryList.getRight() && motionevent.getY() > (float) tree.primaryList.getTop() && tree.secondaryList.getVisibility() == 4)
            return true;
        else
            return false;
    }
}
