/*
 * Touch handler that consumes every touch on its view while the activity's fullscreen container
 * holds at least one child, and lets touches pass otherwise.
 */
package lorvilix.esion.browser;

import android.view.MotionEvent;
import android.view.View;

final class ChildCountTouchListener
        implements View.OnTouchListener {
    final HomeActivity activity;

    ChildCountTouchListener(HomeActivity paramHomeActivity) {
        this.activity = paramHomeActivity;
    }

    public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        return this.activity.fullscreenContainer.getChildCount() > 0;
    }
}
