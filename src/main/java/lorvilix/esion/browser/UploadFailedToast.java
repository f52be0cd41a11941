/*
 * Task posted to the main handler by UploadScreenshotThread; it shows a centred short toast saying
 * the screenshot upload failed, using that thread's activity.
 */
package lorvilix.esion.browser;

import android.widget.Toast;

final class UploadFailedToast
        implements Runnable {
    final UploadScreenshotThread parent;

    UploadFailedToast(UploadScreenshotThread paramUploadScreenshotThread) {
        this.parent = paramUploadScreenshotThread;
    }

    public final void run() {
        Toast localToast = Toast.makeText(this.parent.activity, "上传截图失败", 0);
        localToast.setGravity(17, 0, 0);
        localToast.show();
    }
}
