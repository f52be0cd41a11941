/*
 * Touch interceptor that, on API 19 and later, shows the title bar's edit fields on every event,
 * and clears the current web view's focus when a press begins.
 */
package lorvilix.esion.browser;

import android.os.Build;
import android.view.MotionEvent;

import lorvilix.esion.views.TouchInterceptor;

final class ClearFocusTouchListener
        implements TouchInterceptor {
    final HomeActivity activity;

    ClearFocusTouchListener(HomeActivity paramHomeActivity) {
        this.activity = paramHomeActivity;
    }

    @Override
    public final boolean intercept(MotionEvent paramMotionEvent) {
        if (Build.VERSION.SDK_INT >= 19)
            this.activity.titleBar.showTitleEdits();
        // Action 0 is MotionEvent.ACTION_DOWN, so focus is cleared only at the start of a gesture,
        // not on moves or lifts.
        switch (paramMotionEvent.getAction()) {
            case 0:
                this.activity.currentWebView.clearFocus();
                break;
            default:
                break;
        }
        return false;
    }

}
