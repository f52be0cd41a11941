/*
 * When the dialog it is attached to closes, cancels the owning LoginTask's activity dialogHelper,
 * if one is set, and sets it to null.
 */
package lorvilix.esion.login;

import android.content.DialogInterface;

/**
 * <pre>
 * 描述:弹窗关闭时取消定时器
 * </pre>
 */

final class TimerDismissListener implements DialogInterface.OnDismissListener {
    final LoginTask owner;

    TimerDismissListener(LoginTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (owner.activity.dialogHelper != null) {
            owner.activity.dialogHelper.cancel();
            owner.activity.dialogHelper = null;
        }
    }
}
