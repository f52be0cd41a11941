/*
 * Touch handler set on a ListView that closes the left menu popup when a press starts outside
 * every row; the cast requires the view to be a ListView.
 */
package lorvilix.esion.browser;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

final class PopupOutsideTouchListener
        implements View.OnTouchListener {
    final HomeActivity activity;

    PopupOutsideTouchListener(HomeActivity paramHomeActivity) {
        this.activity = paramHomeActivity;
    }

    public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        if (paramMotionEvent.getAction() == 0) {
            int i = (int) paramMotionEvent.getX();
            int j = (int) paramMotionEvent.getY();
            // -1 is INVALID_POSITION, returned for a point that hits no item; presses on a row
            // leave the popup open, and false leaves the event unconsumed.
            if (((ListView) paramView).pointToPosition(i, j) == -1)
                this.activity.leftMenuPopup.dismiss();
        }
        return false;
    }
}
