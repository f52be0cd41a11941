/*
 * Runnable posted with a delay after a rejected pattern. It runs on the view's thread, clears the
 * drawn points, resets the view and then re-enables input.
 */
package com.lorvilix.lockscreenmobilephone;

final class GestureResetTask
    implements Runnable
{

    final GestureActivity activity;

    GestureResetTask(GestureActivity gestureactivity)
    {
        super();
        activity = gestureactivity;
    }

    @Override
    public final void run()
    {
        activity.lockPatternView.clearPoints();
        activity.lockPatternView.resetView();
        activity.lockPatternView.setInputEnabled(true);
    }
}
