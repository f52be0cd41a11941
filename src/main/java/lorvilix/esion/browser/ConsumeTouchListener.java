/*
 * Touch handler that returns true for every event, so its view consumes all touches;
 * TabClickListener installs it on the window gallery after a tab is chosen.
 */
package lorvilix.esion.browser;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener
        implements View.OnTouchListener {
    final TabClickListener parent;

    ConsumeTouchListener(TabClickListener paramTabClickListener) {
        this.parent = paramTabClickListener;
    }

    public final boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
        return true;
    }
}
