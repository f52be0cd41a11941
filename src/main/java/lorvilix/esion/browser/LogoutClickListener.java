/*
 * Logs the user out when the dialog's button is pressed. A WebView that is never shown requests
 * the logout URL, with BlockingWebViewClient so it does not follow navigations. Autologin is then
 * turned off in the "EsionHD_M" preferences, mail cookies are cleared, all activities in
 * ActivityStack are closed, MailService is stopped, the activity's logout runs, and
 * AppConfig.loggedIn is cleared.
 */
package lorvilix.esion.browser;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;

import lorvilix.esion.core.AppConfig;
import com.lorvilix.fdmail.service.MailService;
import com.lorvilix.util.ActivityStack;
import com.lorvilix.util.MailCookieStore;

final class LogoutClickListener implements DialogInterface.OnClickListener
{
    final MenuClickListener menuListener;

    LogoutClickListener(MenuClickListener paramMenuClickListener)
    {
        menuListener = paramMenuClickListener;
    }

    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
        Intent localIntent = new Intent(HomeActivity.appContext, HomeActivity.class);
        WebView localWebView = new WebView(HomeActivity.appContext);
        localWebView.setWebViewClient(new BlockingWebViewClient(this));
        localWebView.loadUrl(AppConfig.logoutUrl);
        localIntent.putExtra("url", AppConfig.logoutUrl);
        SharedPreferences.Editor localEditor = HomeActivity.appContext.getSharedPreferences("EsionHD_M", 32768).edit();
        localEditor.putBoolean("autologin", false);
        // commit writes the flag synchronously, so the change is on disk before the activities are
        // closed.
        localEditor.commit();
        MailCookieStore.clearMailCookie(menuListener.activity.activityContext);
        ActivityStack.getInstance();
        ActivityStack.closeAllActivities();
        HomeActivity.appContext.stopService(new Intent(HomeActivity.appContext, MailService.class));
        menuListener.activity.logout();
        AppConfig.loggedIn = false;
    }
}
