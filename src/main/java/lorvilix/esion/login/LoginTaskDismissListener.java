/*
 * Cancels and clears the login task's timer when the connect dialog closes, so a finished or
 * abandoned login is not later reported as a timeout.
 */
package lorvilix.esion.login;

import android.content.DialogInterface;

/**
 * <pre>
 * 描述:取消定时器
 * </pre>
 */

final class LoginTaskDismissListener implements DialogInterface.OnDismissListener {
    final LoginTask2 owner;

    LoginTaskDismissListener(LoginTask2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (owner.timer != null) {
            owner.timer.cancel();
            owner.timer = null;
        }
    }
}
