/*
 * Applies a switch's checked state to the UnlockActivity pattern view's visibility setting. It
 * then stores that setting under the "pattern" preference key.
 */
package com.lorvilix.lockscreenmobilephone;

import android.widget.CompoundButton;

final class PatternSwitchListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    final UnlockActivity activity;

    PatternSwitchListener(UnlockActivity unlockactivity)
    {
        super();
        activity = unlockactivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        if(flag)
        {
            activity.lockPatternView.setPatternVisible(true);
        } else
        {
            activity.lockPatternView.setPatternVisible(false);
        }
        // The value is read back from the view rather than taken from flag, so the stored
        // preference matches what the view reports.
        activity.prefsEditor.putBoolean("pattern", activity.lockPatternView.isPatternVisible());
        activity.prefsEditor.commit();
    }
}
