/*
 * Runs on the title-bar host's thread after FetchDataTask's request. It hands the fetched JSON to
 * the title-bar host and then clears the loading state.
 */
package lorvilix.esion.views;

import android.view.View;

import lorvilix.esion.browser.HomeActivity;

final class ApplyDataTask implements Runnable {
    final FetchDataTask owner;
    private final String json;
    private final HomeActivity activity;

    ApplyDataTask(FetchDataTask paramFetchDataTask, String paramString, HomeActivity paramHomeActivity) {
        this.owner = paramFetchDataTask;
        this.json = paramString;
        this.activity = paramHomeActivity;
    }

    @Override
    public final void run() {
        // Functions are loaded before the dialog and loading view are hidden, so the launcher
        // appears with the data already applied.
        this.owner.owner.webView.titleBarHost.loadFunctions(json);
        // progressDialog is created lazily by ShowProgressTask, so it can be null here.
        if (this.owner.owner.webView.progressDialog != null) {
            this.owner.owner.webView.progressDialog.dismiss();
        }
        activity.showLauncherView();
        this.owner.owner.webView.titleBarHost.loadingView.setVisibility(View.GONE);
        this.owner.owner.webView.titleBarHost.invalidate();
    }
}
