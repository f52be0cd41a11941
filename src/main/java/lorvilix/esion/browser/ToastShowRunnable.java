/*
 * Task that shows the captured message as a short toast centred on screen; 17 is Gravity.CENTER
 * and both offsets are zero.
 */
package lorvilix.esion.browser;

import android.widget.Toast;

final class ToastShowRunnable
        implements Runnable {
    final HomeActivity activity;
    private final String message;

    ToastShowRunnable(HomeActivity paramHomeActivity, String paramString) {
        this.activity = paramHomeActivity;
        this.message = paramString;
    }

    public final void run() {
        Toast localToast = Toast.makeText(this.activity, this.message, 0);
        localToast.setGravity(17, 0, 0);
        localToast.show();
    }
}
