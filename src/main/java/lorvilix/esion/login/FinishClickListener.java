/*
 * Closes LoginDeviceActivity without setting a result, so the login screen keeps its current tag.
 */
package lorvilix.esion.login;

import android.view.View;

final class FinishClickListener implements android.view.View.OnClickListener {
    final LoginDeviceActivity activity;

    FinishClickListener(LoginDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
