/*
 * Touch handler for a ListView that dismisses the activity's left menu popup when a press lands on
 * no row; the view it is set on must be a ListView or the cast throws.
 */
package lorvilix.esion.browser;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

final class PopupDismissTouchListener
        implements View.OnTouchListener {
    final HomeActivity activity;

    PopupDismissTouchListener(HomeActivity paramHomeActivity) {
        this.activity = paramHomeActivity;
    }

    public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        if (paramMotionEvent.getAction() == 0) {
            int i = (int) paramMotionEvent.getX();
            int j = (int) paramMotionEvent.getY();
            // pointToPosition returns -1 (INVALID_POSITION) for a point on no item, such as empty
            // space below the last row; returning false keeps the list handling the touch.
            if (((ListView) paramView).pointToPosition(i, j) == -1)
                this.activity.leftMenuPopup.dismiss();
        }
        return false;
    }
}
