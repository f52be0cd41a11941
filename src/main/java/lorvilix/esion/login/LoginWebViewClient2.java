/*
 * Watches a LoginTask2's hidden login WebView and completes the login when it lands on the home or
 * function page. On that page it marks the app logged in through AppConfig, stores the page's
 * cookies and opens the EAP home page in the current tab; dismissing the connect dialog then
 * cancels the task's timer. Load errors also dismiss the dialog, and all link navigation stays
 * inside the same view.
 */
package lorvilix.esion.login;

import android.net.http.SslError;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import lorvilix.esion.browser.HomeActivity;
import lorvilix.esion.core.AppConfig;
import lorvilix.esion.views.TitleBarWebView;

import com.lorvilix.util.UserPrefs;
import com.ixretro.util.LogUtil;

/**
 * <pre>
 * 描述:WebViewClient
 * </pre>
 */

final class LoginWebViewClient2 extends WebViewClient {
    final LoginTask2 owner;

    LoginWebViewClient2(LoginTask2 owner) {
        this.owner = owner;
    }

    // 日志中去掉URL参数，避免记录账号密码和票据
    private static String withoutQuery(String url) {
        if (url == null) {
            return null;
        }
        int index = url.indexOf('?');
        return index == -1 ? url : url.substring(0, index);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        LogUtil.log("finished", withoutQuery(url));
        // URLs containing ticket are skipped; only a matching page without one ends the login.
        if ((url.startsWith(AppConfig.homePageUrl) || url.startsWith(AppConfig.functionOpenUrl)) && !url.contains("ticket")) {
            view.stopLoading();
            AppConfig.debugFlagB = false;
            AppConfig.debugFlagZ = true;
            AppConfig.loggedIn = true;
            AppConfig.cachedValue = CookieManager.getInstance().getCookie(url);
            HomeActivity homeActivity=(HomeActivity)this.owner.context;
            TitleBarWebView webView=homeActivity.getCurrentWebView();
            webView.new EsionPTA().openEAPHomePage(UserPrefs.getName(this.owner.context));
            this.owner.connectDialog.dismiss();
            this.owner.connectDialog.dismiss();
        }
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        LogUtil.log("LoginActivity", "failing:" + description);
        // Dismissing also cancels the timeout through LoginTaskDismissListener.
        owner.connectDialog.dismiss();
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling stops the load on any certificate error.
        handler.cancel();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        LogUtil.log("override", withoutQuery(url));
        // Loading here and returning true keeps every redirect in this view.
        view.loadUrl(url);
        return true;
    }
}
