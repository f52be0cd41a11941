/*
 * Reacts to the follow-system checkbox. It syncs the dialog's flag, locks or unlocks the seek bar,
 * and applies the matching brightness to the window at once.
 */
package lorvilix.esion.views;

import android.view.WindowManager;
import android.widget.CompoundButton;

final class FollowSystemListener implements CompoundButton.OnCheckedChangeListener {
    final BrightnessDialog owner;

    FollowSystemListener(BrightnessDialog paramBrightnessDialog) {
        owner = paramBrightnessDialog;
    }

    @Override
    public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
        owner.followSystem = paramBoolean;
        owner.seekBar.setEnabled(!paramBoolean);
        WindowManager.LayoutParams localLayoutParams;
        if (paramBoolean) {
            localLayoutParams = owner.window.getAttributes();
            // Checked applies the system fraction read when the dialog was built, not the saved
            // preference.
            localLayoutParams.screenBrightness = owner.brightness;
        } else {
            localLayoutParams = owner.window.getAttributes();
            // Unchecked applies the bar's progress, e.g. 60 gives 0.6, with 0 raised to 0.01 as in
            // BrightnessSeekListener.
            localLayoutParams.screenBrightness = (this.owner.seekBar.getProgress() / 100.0F);
            if (owner.seekBar.getProgress() <= 0) {
                localLayoutParams.screenBrightness = 0.01F;
            }
        }
        owner.window.setAttributes(localLayoutParams);
    }
}
