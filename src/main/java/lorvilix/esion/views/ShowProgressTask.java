/*
 * Shows a loading dialog over the web view, creating it once and reusing it afterwards.
 */
package lorvilix.esion.views;

import lorvilix.esion.R;
import android.app.ProgressDialog;

final class ShowProgressTask implements Runnable {
    final TitleBarWebView.EsionPTA owner;

    ShowProgressTask(TitleBarWebView.EsionPTA paramEsionPTA) {
        owner = paramEsionPTA;
    }

    @Override
    public final void run() {
        if (owner.webView.progressDialog == null) {
            // Indeterminate and not cancelable, so the user cannot close it; ApplyDataTask
            // dismisses it.
            owner.webView.progressDialog = ProgressDialog.show(owner.webView.context, "", owner.webView.context.getText(R.string.loading_data), true, false);
        } else {
            owner.webView.progressDialog.show();
        }
    }
}
