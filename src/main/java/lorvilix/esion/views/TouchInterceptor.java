/*
 * Interface for an object that decides whether to intercept a motion event.
 */
package lorvilix.esion.views;

import android.view.MotionEvent;

public interface TouchInterceptor {
    boolean intercept(MotionEvent paramMotionEvent);
}
