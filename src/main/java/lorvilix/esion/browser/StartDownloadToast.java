/*
 * Task that shows a short toast saying a download is starting, using the context captured at
 * construction.
 */
package lorvilix.esion.browser;

import android.content.Context;
import android.widget.Toast;

final class StartDownloadToast
        implements Runnable {
    private final Context context;

    StartDownloadToast(Context paramContext) {
        this.context = paramContext;
    }

    public final void run() {
        Toast.makeText(this.context, "开始下载...", 0).show();
    }
}
