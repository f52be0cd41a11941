/*
 * Passes touches to its children only while the owner's titleBarTouched flag is set, and returns
 * false otherwise.
 */
package lorvilix.esion.views;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

final class TouchFrameLayout extends FrameLayout {
    final TitleBarWebView owner;

    public TouchFrameLayout(TitleBarWebView titleBarWebView, Context context) {
        super(context);
        owner = titleBarWebView;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        boolean stop = false;
        if (owner.titleBarTouched) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The flag is cleared on up or cancel. That event is still dispatched, and the
                    // next gesture is then blocked.
                    owner.titleBarTouched = false;
                    break;
            }
            stop = super.dispatchTouchEvent(event);
        }
        return stop;
    }
}
