/*
 * Touch handler that returns false for every event, so touches always fall through to the view's
 * own handling.
 */
package lorvilix.esion.browser;

import android.view.MotionEvent;
import android.view.View;

final class NoOpTouchListener
        implements View.OnTouchListener {
    final HomeActivity activity;

    NoOpTouchListener(HomeActivity paramHomeActivity) {
        this.activity = paramHomeActivity;
    }

    public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        return false;
    }
}
