/*
 * Restores the window brightness captured at dialog creation when the dialog is cancelled, for
 * example by the back key. This undoes any live preview from the seek bar or checkbox.
 */
package lorvilix.esion.views;

import android.content.DialogInterface;
import android.view.WindowManager;

final class RestoreOnCancelListener implements DialogInterface.OnCancelListener {
    final BrightnessDialog owner;
    private final float originalBrightness;

    RestoreOnCancelListener(BrightnessDialog paramBrightnessDialog, float paramFloat) {
        owner = paramBrightnessDialog;
        originalBrightness = paramFloat;
    }

    @Override
    public final void onCancel(DialogInterface paramDialogInterface) {
        WindowManager.LayoutParams restoreLayoutParams = owner.window.getAttributes();
        restoreLayoutParams.screenBrightness = originalBrightness;
        owner.window.setAttributes(restoreLayoutParams);
    }
}
