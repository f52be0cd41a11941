/*
 * Touch handler that dismisses the left menu popup whenever a press starts anywhere on its view,
 * and never consumes the touch.
 */
package lorvilix.esion.browser;

import android.view.MotionEvent;
import android.view.View;

final class TouchDismissListener
        implements View.OnTouchListener {
    final HomeActivity activity;

    TouchDismissListener(HomeActivity paramHomeActivity) {
        this.activity = paramHomeActivity;
    }

    public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        if (paramMotionEvent.getAction() == 0)
            this.activity.leftMenuPopup.dismiss();
        return false;
    }
}
