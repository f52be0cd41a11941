/*
 * Cancel button handler. It puts back the window brightness captured when the dialog was built,
 * then dismisses without touching stored preferences.
 */
package lorvilix.esion.views;

import android.view.View;
import android.view.WindowManager;

final class RestoreBrightnessListener implements View.OnClickListener {
    final BrightnessDialog owner;
    private final float originalBrightness;

    RestoreBrightnessListener(BrightnessDialog paramBrightnessDialog, float paramFloat) {
        owner = paramBrightnessDialog;
        originalBrightness = paramFloat;
    }

    @Override
    public final void onClick(View paramView) {
        WindowManager.LayoutParams localLayoutParams = owner.window.getAttributes();
        localLayoutParams.screenBrightness = originalBrightness;
        owner.window.setAttributes(localLayoutParams);
        // dismiss does not fire the dialog's cancel listener, so the restore above is needed here.
        owner.dismiss();
    }
}
