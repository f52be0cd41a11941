/*
 * OK button handler. It stores the follow flag and a brightness fraction under the keys the dialog
 * reads when it opens, then dismisses.
 */
package lorvilix.esion.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.WindowManager;

final class SaveBrightnessListener implements View.OnClickListener {
    final BrightnessDialog owner;

    SaveBrightnessListener(BrightnessDialog paramBrightnessDialog) {
        owner = paramBrightnessDialog;
    }

    @Override
    public final void onClick(View paramView) {
        SharedPreferences.Editor localEditor = owner.context.getSharedPreferences("EsionHD_M", Context.MODE_APPEND).edit();
        if (owner.followSystemBox.isChecked()) {
            // When following, the bar's progress is stored; reopening while following shows this
            // value on the disabled bar.
            localEditor.putFloat("SCREENBRIGHTNESS", owner.seekBar.getProgress() / 100.0F);
        } else {
            WindowManager.LayoutParams localLayoutParams = owner.window.getAttributes();
            // Otherwise the value applied to the window is stored, including the 0.01 floor that
            // progress 0 produces.
            localEditor.putFloat("SCREENBRIGHTNESS", localLayoutParams.screenBrightness);
        }
        localEditor.putBoolean("ISFOLLOWSYSTEM", owner.followSystemBox.isChecked());
        // commit writes synchronously before the dialog closes.
        localEditor.commit();
        owner.dismiss();
    }
}
