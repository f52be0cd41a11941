/*
 * Runnable posted one second after an unlock attempt. It clears the drawn points, resets the view
 * and re-enables input, in that order.
 */
package com.lorvilix.lockscreenmobilephone;

final class UnlockResetTask
    implements Runnable
{

    final UnlockActivity activity;

    UnlockResetTask(UnlockActivity unlockactivity)
    {
        super();
        activity = unlockactivity;
    }

    @Override
    public final void run()
    {
        activity.lockPatternView.clearPoints();
        activity.lockPatternView.resetView();
        activity.lockPatternView.setInputEnabled(true);
    }
}
