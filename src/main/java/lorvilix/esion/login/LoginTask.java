/*
 * Runs LoginActivity.performLogin off the UI thread, using the first execute argument as the
 * password and showing a progress dialog meanwhile. On success it marks the session as logged in.
 * Then it either opens the mail folder screen and starts the mail service, or shows a session
 * dialog, opens the home page in HomeActivity's current web view, loads the fallback URL in the
 * login web view and starts a LoginTimeoutTimer. A false result only dismisses the dialog.
 */
package lorvilix.esion.login;

import java.util.Arrays;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import lorvilix.esion.browser.HomeActivity;
import lorvilix.esion.core.AppConfig;
import lorvilix.esion.views.TitleBarWebView;

import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.mailfolder.MailFolderActivity;
import com.lorvilix.fdmail.service.MailService;
import com.lorvilix.util.UserPrefs;

final class LoginTask extends AsyncTask {
   ProgressDialog progressDialog;
   final LoginActivity activity;

   LoginTask(LoginActivity a) {
      super();
      activity = a;
   }

   @Override
   protected final Object doInBackground(Object... passwords) {
      String[] params = Arrays.copyOf(passwords, passwords.length, String[].class);
      String password = params[0];
      return LoginActivity.performLogin(activity, password);
   }

   @Override
   protected final void onPostExecute(Object param) {
      Boolean result = (Boolean) param;
      super.onPostExecute(result);
      progressDialog.dismiss();

      if (result) {
         AppConfig.debugFlagZ = true;
         AppConfig.loggedIn = true;

         // AppConfig.debugFlagB selects the mail branch; LoginWebViewClient sets it when the push
         // URL finishes loading.
         if (AppConfig.debugFlagB) {
            AppConfig.debugFlagB = true;
            Intent i = new Intent(activity.activityContext, MailFolderActivity.class);
            i.putExtra("isOpen", true);
            AppConfig.mailFolderOpened = true;
            activity.startActivityForResult(i, 0);
            activity.startService(new Intent(activity.activityContext, MailService.class));
         } else {
            // The activity's session dialog is created once, with a TimerDismissListener, and is
            // reused after that.
            if (activity.progressDialog == null) {
               activity.progressDialog = ProgressDialog.show(activity.activityContext, "", activity.getText(R.string.progress_session), true, false);
               activity.progressDialog.setOnDismissListener(new TimerDismissListener(this));
            } else {
               activity.progressDialog.show();
            }
            // HomeActivity.appContext must hold a HomeActivity; anything else throws
            // ClassCastException here.
            TitleBarWebView webview = ((HomeActivity) HomeActivity.appContext).getCurrentWebView();
            webview.new EsionPTA().openEAPHomePage(UserPrefs.getName(activity.activityContext));
            activity.webView.loadUrl(AppConfig.fallbackUrl);
            // The timer is stored on the activity, so it outlives this task.
            activity.dialogHelper = new LoginTimeoutTimer(activity);
            activity.dialogHelper.start();
         }
      }
   }

   @Override
   protected final void onPreExecute() {
      super.onPreExecute();
      progressDialog = ProgressDialog.show(activity.activityContext, "", activity.getText(R.string.logging), true, false);
   }
}
