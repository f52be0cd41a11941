/*
 * Confirm handler for an upgrade prompt: it dismisses the prompt, shows a non-cancelable progress
 * dialog, then starts downloading the third URL of the captured array. The progress dialog's
 * button passes the same array to DownloadListClickListener, and its dismissal sets appReady
 * through DismissFlagListener; both helpers reach the activity through this object.
 */
package lorvilix.esion.browser;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class UpgradeDialogListener
        implements DialogInterface.OnClickListener {
    final HomeActivity activity;
    private final String[] urls;

    UpgradeDialogListener(HomeActivity paramHomeActivity, String[] paramArrayOfString) {
        this.activity = paramHomeActivity;
        this.urls = paramArrayOfString;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        paramDialogInterface.dismiss();
        ProgressDialog localProgressDialog = new ProgressDialog(this.activity);
        // Not cancelable, so the back key cannot close it; it closes only through its button or a
        // dismiss from code.
        localProgressDialog.setCancelable(false);
        localProgressDialog.setMessage("覆盖安装后方能使用");
        localProgressDialog.setTitle("升级提醒");
        localProgressDialog.setButton("打开下载列表", new DownloadListClickListener(this, this.urls));
        localProgressDialog.setOnDismissListener(new DismissFlagListener(this));
        localProgressDialog.show();
        // The download starts after the dialog is shown, using urls[2]; an array with fewer than
        // three entries throws here.
        HomeActivity.startDownload(this.activity, this.urls[2]);
    }
}
