/*
 * Drives the two-step pattern setup in GestureActivity: each check() call reads the
 * LockPatternView's first and second entries and moves the activity's stage. The three tests are
 * independent ifs, so all of them run on every call. A first entry of four or more characters
 * advances to FirstChoiceValid and disables input. A matching second entry saves the pattern, sets
 * the "unlock" preference and finishes the activity. A mismatch or a too-short entry turns the
 * header red, shakes it, clears the faulty entry and posts resetTask one second later.
 */
package com.lorvilix.lockscreenmobilephone;

import android.content.SharedPreferences;

final class GestureCheckHandler
    implements GestureCheckCallback
{

    final GestureActivity activity;

    GestureCheckHandler(GestureActivity gestureactivity)
    {
        super();
        activity = gestureactivity;
    }

    @Override
    public final void check()
    {
        // The pattern is compared by length() and equals, so "> 3" means at least four characters;
        // a three-character first entry stays at its current stage here.
        if(activity.lockPatternView.isFirstEntry() && activity.lockPatternView.getFirstPattern().length() > 3)
        {
            activity.headerText.setTextColor(-1);
            activity.updateStage(GestureStage.FirstChoiceValid);
            activity.stage = GestureStage.FirstChoiceValid;
            activity.lockPatternView.setInputEnabled(false);
        }
        // Runs only once the first entry exists and a non-empty second entry has been drawn. Input
        // is re-enabled first, and the mismatch branch disables it again.
        if(!activity.lockPatternView.isFirstEntry() && activity.lockPatternView.getFirstPattern().length() > 3 && activity.lockPatternView.getSecondPattern().length() > 0)
        {
            activity.lockPatternView.setInputEnabled(true);
            if(activity.lockPatternView.getFirstPattern().equals(activity.lockPatternView.getSecondPattern()))
            {
                activity.lockPatternView.savePattern(activity.lockPatternView.getFirstPattern());
                // Records that a pattern is set before returning result -1 (Activity.RESULT_OK) to
                // the caller.
                SharedPreferences.Editor editor = activity.getSharedPreferences(activity.prefsName, 32768).edit();
                editor.putBoolean("unlock", true);
                editor.commit();
                activity.setResult(-1);
                activity.finish();
            } else
            {
                activity.headerText.setTextColor(0xffff0000);
                activity.headerText.startAnimation(activity.shakeAnimation);
                activity.updateStage(GestureStage.NeedToConfirm);
                activity.stage = GestureStage.NeedToConfirm;
                activity.lockPatternView.clearSecondPattern();
                activity.lockPatternView.setInputEnabled(false);
                // The wrong path stays on screen, with input off, until resetTask runs 1000 ms
                // later on the view's message queue.
                activity.lockPatternView.postDelayed(activity.resetTask, 1000L);
            }
        }
        // This test comes last, so its stage wins over any stage set above in the same call.
        // resetTooShort clears the view's flag so that the next check does not repeat this branch.
        if(activity.lockPatternView.isTooShort())
        {
            activity.headerText.setTextColor(0xffff0000);
            activity.headerText.startAnimation(activity.shakeAnimation);
            activity.updateStage(GestureStage.ChoiceTooShort);
            activity.stage = GestureStage.ChoiceTooShort;
            // Clears only the entry being drawn, so a valid first pattern survives a too-short
            // confirmation attempt.
            if(activity.lockPatternView.isFirstEntry())
            {
                activity.lockPatternView.clearFirstPattern();
            } else
            {
                activity.lockPatternView.clearSecondPattern();
            }
            activity.lockPatternView.resetTooShort();
            activity.lockPatternView.setInputEnabled(false);
            activity.lockPatternView.postDelayed(activity.resetTask, 1000L);
        }
    }
}
