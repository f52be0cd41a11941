/*
 * Applies seek-bar progress to the dialog's window brightness while the bar moves.
 */
package lorvilix.esion.views;

import android.view.WindowManager;
import android.widget.SeekBar;

final class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {
    final BrightnessDialog owner;

    BrightnessSeekListener(BrightnessDialog paramBrightnessDialog) {
        owner = paramBrightnessDialog;
    }

    @Override
    public final void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean) {
        WindowManager.LayoutParams lp = owner.window.getAttributes();
        // Progress 0–100 becomes a fraction; 45 gives 0.45.
        lp.screenBrightness = (paramInt / 100.0F);
        if (paramInt <= 0) {
            // Zero is raised to 0.01, so this listener never sets the window fully dark.
            lp.screenBrightness = 0.01F;
        }
        // The edited params take effect only once they are passed back through setAttributes.
        owner.window.setAttributes(lp);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar paramSeekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar paramSeekBar) {
    }
}
