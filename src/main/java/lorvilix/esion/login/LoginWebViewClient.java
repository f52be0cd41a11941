/*
 * Watches page loads in the login web view and acts on the URL. Reaching the home or function page
 * completes the portal login; the push URL moves on to the webmail login; the webmail index saves
 * the mail cookies and opens the mail folder screen. Every link stays inside this view, and pages
 * with certificate errors are refused. The activity's progressDialog must exist, since several
 * paths dismiss it.
 */
package lorvilix.esion.login;

import android.content.Intent;
import android.net.http.SslError;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import lorvilix.esion.browser.HomeActivity;
import lorvilix.esion.core.AppConfig;

import com.lorvilix.fdmail.mailfolder.MailFolderActivity;
import com.lorvilix.util.MailCookieStore;
import com.ixretro.util.LogUtil;

final class LoginWebViewClient extends WebViewClient {
   final LoginActivity activity;

   LoginWebViewClient(LoginActivity a) {
      activity = a;
   }

   @Override
   public final void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      // Only the part before '?' is logged, which keeps the query parameters out of the log.
      LogUtil.e("finished", url.indexOf('?') >= 0 ? url.substring(0, url.indexOf('?')) : url);

      //进入首页
      if ((url.startsWith(AppConfig.homePageUrl)
              || url.startsWith(AppConfig.functionOpenUrl)) && !url.contains("ticket")) {
         // Home or function URLs that still contain "ticket" are skipped, so only the final page
         // completes the login. The page cookie is then kept in AppConfig.cachedValue, the
         // credentials are saved, the counters are reset and the activity finishes.
         view.stopLoading();
         AppConfig.debugFlagB = false;
         AppConfig.debugFlagZ = true;
         AppConfig.loggedIn = true;
         CookieManager cookieManager = CookieManager.getInstance();
         AppConfig.cachedValue = cookieManager.getCookie(url);
         activity.progressDialog.dismiss();

         activity.saveCredentials();
         Intent i = new Intent(activity.activityContext, HomeActivity.class);
         i.putExtra("url", url);
         i.putExtra("isLogin", AppConfig.debugFlagZ);
         if (activity.widgetLogin) {
            i.putExtra("username", activity.username);
         }
         AppConfig.pageCounter = 0;
         AppConfig.sessionCounter = 0;
         AppConfig.retryCount = 0;
         activity.finish();
      }
      // The push URL sets the mail flags and loads the webmail login page. The URL checks are
      // separate ifs rather than else-ifs, so one URL can match more than one branch.
      if (url.startsWith(AppConfig.pushUrl)) {
         AppConfig.debugFlagB = true;
         AppConfig.debugFlagZ = true;
         AppConfig.loggedIn = true;
         view.loadUrl(AppConfig.mailServiceUrl + "/webmail/login.do?t=1&OsName=FANDMOBILE ");
      }
      //跳转邮件系统
      if (url.startsWith(AppConfig.mailServiceUrl + "/webmail/index.do?osName=FANDMOBILE")) {
         CookieManager cookieManager = CookieManager.getInstance();
         // Cookies are read for AppConfig.webmailUrl rather than for the finished URL, and are
         // stored for later mail requests such as LoginAsyncTask's user lookup.
         String cookies = cookieManager.getCookie(AppConfig.webmailUrl);
         MailCookieStore.saveMailCookie(activity.activityContext, cookies);

         Intent i = new Intent(activity.activityContext, MailFolderActivity.class);
         i.putExtra("isOpen", true);
         AppConfig.mailFolderOpened = true;
         activity.startActivityForResult(i, 0);
         activity.progressDialog.dismiss();
         activity.finish();
      }
   }

   @Override
   public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      super.onReceivedError(view, errorCode, description, failingUrl);
      LogUtil.e("LoginActivity", "failing:" + description);
      // Any load error dismisses the progress dialog, so the screen is not left blocked.
      activity.progressDialog.dismiss();
   }

   @Override
   public final void onReceivedSslError(WebView view, SslErrorHandler handler,
                                        SslError error) {
      handler.cancel(); // Reject pages with invalid SSL certificates
   }

   @Override
   public final boolean shouldOverrideUrlLoading(WebView view, String url) {
      LogUtil.e("override", url.indexOf('?') >= 0 ? url.substring(0, url.indexOf('?')) : url);
      // Every link is loaded in this same view and true is returned, so no outside browser opens.
      view.loadUrl(url);
      return true;
   }
}
