/*
 * Dialog that sets the brightness of one window, either following a stored system value or set by
 * a seek bar in percent. The constructor reads the system brightness (0–255) as a 0–1 fraction and
 * restores the saved follow flag and value from preferences. It then wires separate listener
 * classes that share this dialog's package-private fields. The seek and checkbox listeners change
 * the window live, OK saves to preferences, and Cancel or a dialog cancel put back the window
 * brightness captured here.
 */
package lorvilix.esion.views;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;

import lorvilix.esion.R;

public final class BrightnessDialog extends Dialog {
    /**
     * System brightness as a 0–1 fraction; stays 0.5 if the setting cannot be read.
     * FollowSystemListener applies it when the box is checked.
     */
    float brightness = 0.5f;
    /**
     * Window whose attributes the listeners change live.
     */
    Window window;
    private View view;
    SeekBar seekBar;
    CheckBox followSystemBox;
    Context context;
    /**
     * Mirrors the checkbox state; dispatchTouchEvent reads it.
     */
    boolean followSystem;
    private Button cancelButton;

    public BrightnessDialog(Context paramContext, Window paramWindow) {
        super(paramContext, R.style.dialog);
        window = paramWindow;
        context = paramContext;
        try {
            int currentBrightness = Settings.System.getInt(paramContext.getContentResolver(), "screen_brightness");
            // Example: a system value of 128 gives 128 / 255 ≈ 0.502.
            brightness = currentBrightness / 255.0F;
        } catch (android.provider.Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        view = LayoutInflater.from(paramContext).inflate(R.layout.dialog_brightness, null);
        setContentView(view);
        seekBar = (SeekBar) view.findViewById(R.id.brightness_seek);
        followSystemBox = (CheckBox) view.findViewById(R.id.brightness_followsystem);
        Button okButton = (Button) view.findViewById(R.id.okBtn);
        cancelButton = (Button) view.findViewById(R.id.cancleBtn);
        // Same preferences file and keys that SaveBrightnessListener writes.
        SharedPreferences pref = context.getSharedPreferences("EsionHD_M", Context.MODE_APPEND);
        followSystem = pref.getBoolean("ISFOLLOWSYSTEM", true);
        // Captured before any listener is attached, so Cancel and a dialog cancel can restore it.
        final float mCurrentBrightness = window.getAttributes().screenBrightness;
        // No checkbox listener is attached yet, so these setChecked calls only set the initial
        // state.
        followSystemBox.setChecked(false);
        if (followSystem) {
            // Falls back to the system fraction when nothing is saved; a stored 0.37 shows
            // progress 37 on the disabled bar.
            float screenB = pref.getFloat("SCREENBRIGHTNESS", brightness);
            seekBar.setProgress((int) (screenB * 100.0F));
            seekBar.setEnabled(false);
            followSystemBox.setChecked(true);
        } else {
            seekBar.setProgress((int) (mCurrentBrightness * 100.0F));
        }
        // Listeners are attached only after the initial progress and checkbox are set, so that
        // setup does not change the window.
        seekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));
        followSystemBox.setOnCheckedChangeListener(new FollowSystemListener(this));
        okButton.setOnClickListener(new SaveBrightnessListener(this));
        cancelButton.setOnClickListener(new RestoreBrightnessListener(this, mCurrentBrightness));
        setOnCancelListener(new RestoreOnCancelListener(this, mCurrentBrightness));
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent paramMotionEvent) {
        // A touch on the disabled seek bar turns off "follow system"
        if ((paramMotionEvent.getAction() == 0) && (followSystem)) {
            // The touch x is shifted left by 20 pixels before the bounds test.
            int x = (int) paramMotionEvent.getX() - 20;
            int y = (int) paramMotionEvent.getY();
            int left = seekBar.getLeft();
            int right = seekBar.getRight();
            int bottom = followSystemBox.getTop();
            // The area tested is a band one seek-bar height tall that ends at the top of the
            // checkbox.
            int top = bottom - seekBar.getHeight();
            if ((x > left) && (x < right) && (y > top) && (y < bottom)) {
                // Unchecking fires FollowSystemListener, which re-enables the bar and applies its
                // progress; the event still goes on to super.
                followSystemBox.setChecked(false);
            }
        }
        return super.dispatchTouchEvent(paramMotionEvent);
    }
}
