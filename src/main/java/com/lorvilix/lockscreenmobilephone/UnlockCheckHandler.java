/*
 * Checks the pattern entered on the unlock screen against the saved one. A match clears the entry
 * and finishes UnlockActivity with result -1. A non-empty mismatch uses up an attempt, shows the
 * remaining count in red with a shake, reveals the forget button and re-enables input after one
 * second. An empty entry matches neither branch and changes nothing.
 */
package com.lorvilix.lockscreenmobilephone;

final class UnlockCheckHandler
    implements GestureCheckCallback
{

    final UnlockActivity activity;

    UnlockCheckHandler(UnlockActivity unlockactivity)
    {
        super();
        activity = unlockactivity;
    }

    @Override
    public final void check()
    {
        if(LockPatternView.isSavedPattern(activity.lockPatternView.getEnteredPattern()))
        {
            activity.lockPatternView.clearEnteredPattern();
            activity.lockPatternView.setInputEnabled(false);
            activity.lockPatternView.postDelayed(activity.resetTask, 1000L);
            activity.setResult(-1);
            activity.finish();
        } else
        if(!LockPatternView.isSavedPattern(activity.lockPatternView.getEnteredPattern()) && activity.lockPatternView.getEnteredPattern().length() > 0)
        {
            // Example: with 3 attempts left, a wrong entry leaves 2, which is formatted into
            // attemptsFormat. The zero test below fires on the step from 1 to 0.
            activity.remainingAttempts = -1 + activity.remainingAttempts;
            activity.headerText.setTextColor(0xffff0000);
            activity.headerText.startAnimation(activity.shakeAnimation);
            activity.headerText.setText(String.format(activity.attemptsFormat, new Object[] {
                (new StringBuilder()).append("").append(activity.remainingAttempts).toString()
            }));
            activity.forgetButton.setVisibility(0);
            activity.lockPatternView.setInputEnabled(false);
            activity.lockPatternView.clearEnteredPattern();
            activity.lockPatternView.postDelayed(activity.resetTask, 1000L);
            if(activity.remainingAttempts == 0)
            {
                // When attempts run out, the handler takes the forget path with a null view and
                // skips any further handling.
                activity.onClickForget(null);
                return;
            }
        }
    }
}
