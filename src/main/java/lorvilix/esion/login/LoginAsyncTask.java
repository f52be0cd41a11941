/*
 * Runs the sign-on login in the background and reports the outcome through LoginCallback.
 * onPreExecute reads the tag, the username and both passwords from preferences and shows a
 * progress dialog. doInBackground may skip the login when a stored mail cookie still finds the
 * user; otherwise it calls login, which builds a device fingerprint, posts the credentials, logs
 * into webmail and syncs its cookies. onPostExecute dismisses the dialog and either reports the
 * result or, on a triple-password prompt, asks for or reuses the secondary password in a fresh
 * task. errorMessage carries the failure text from the worker to onPostExecute.
 */
package lorvilix.esion.login;

import java.util.Arrays;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import lorvilix.esion.core.AppConfig;
import lorvilix.esion.core.DesHelper;
import lorvilix.esion.core.EsionApi;

import com.lorvilix.fdmail.MyApplication;
import com.lorvilix.fdmail.R;
import com.lorvilix.util.MailCookieStore;
import com.lorvilix.util.UserPrefs;
import com.ixretro.util.HttpClientFactory;
import com.ixretro.util.HttpUtil;
import com.ixretro.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LoginAsyncTask extends AsyncTask {
   ProgressDialog progressDialog;
   Context context;
   /**
    * Notified on success or on a plain failure; it is not called when the triple-password path
    * shows a dialog or starts a new task.
    */
   LoginCallback callback;
   private String username;
   private String primaryPassword;
   /**
    * Secondary password read from preferences; it is used when execute gets a non-empty string
    * such as "3".
    */
   private String secondaryPassword;
   private DefaultHttpClient httpClient;
   /**
    * Failure text written on the worker thread and read in onPostExecute; it may still be null
    * after a failure, for example when an exception has no message.
    */
   private String errorMessage;
   /**
    * Device tag from the "EsionHD_M" preferences, placed in the hardinfo header after the fixed
    * prefix.
    */
   private String tag;
   /**
    * MAC address used for both the CPU and the MAC entries of the fingerprint.
    */
   private String macAddress;

   public LoginAsyncTask(Context context, LoginCallback callback) {
      this.context = context;
      this.callback = callback;
   }

   /**
    * An empty argument selects the primary password and anything else selects the secondary one;
    * the username is pushed to UserPrefs first.
    */
   private Boolean loginWithCredential(String pwd) {
      UserPrefs.setUsernameProxy(context, username);
      return pwd.equals("") ? this.login(this.primaryPassword) : this.login(this.secondaryPassword);
   }

   /**
    * Wraps a string resource in a black foreground span over its full length, for use as EditText
    * error text.
    */
   CharSequence getColoredText(int textId) {
      CharSequence text = this.context.getText(textId);
      SpannableString errorText = new SpannableString(text);
      errorText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      return errorText;
   }

   /**
    * Asks for the secondary password in a masked field, and error=true shows the empty-password
    * error when it opens. OK hands the field to UsernameDialogListener; Cancel only closes the
    * dialog.
    */
   void showPasswordDialog(boolean error) {
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setTitle(R.string.dialog_username_title);
      EditText input = new EditText(context);
      input.setHint(R.string.hints_domain_password);
      if (error) {
         input.setError(this.getColoredText(R.string.error_empty_password));
      }
      input.setTransformationMethod(PasswordTransformationMethod.getInstance());
      builder.setView(input);
      builder.setPositiveButton(R.string.dialog_ok, new UsernameDialogListener(this, input));
      builder.setNegativeButton(R.string.dialog_cancel, null);
      builder.show();
   }

   @Override
   protected final Object doInBackground(Object... objects) {
      // Only the first argument matters: "" selects the primary password, while e.g. "3" selects
      // the secondary one.
      String[] passwords = Arrays.copyOf(objects, objects.length, String[].class);
      String pwd = passwords[0];
      String uuid = MailCookieStore.getMailCookie(context);
      // With a stored mail cookie, a successful user lookup counts as logged in and skips the
      // network login; a failed lookup falls back to that login.
      if ((uuid != null && !uuid.isEmpty())) {
         return (this.queryUserExists()) ? true : this.loginWithCredential(pwd);
      }
      return this.loginWithCredential(pwd);
   }

   private boolean queryUserExists() {
      // Looks up the username with start 1 and limit 1, sending the stored mail cookie.
      String url = String.format(MyApplication.serverUrl +
              "/webmail/search.do?method=queryPersonFast&searchText=%s&start=%d&limit=%d", username, 1, 1);
      String cookie = HttpUtil.postWithCookie(url, MailCookieStore.getMailCookie(context));
      String fullname = null;
      JSONObject jsonObject;
      try {
         jsonObject = new JSONObject(cookie);
         boolean success = jsonObject.optBoolean("success");
         if (success) {
            JSONArray resultArray = jsonObject.getJSONArray("result");
            int i = 0;
            // The second element of each row is saved as the display name, so the value from the
            // last row wins and decides the result.
            while (i < resultArray.length()) {
               JSONArray jsonArray = resultArray.getJSONArray(i);
               fullname = jsonArray.getString(1);
               UserPrefs.saveName(context, fullname);
               ++i;
            }
         }
      } catch (JSONException e) {
         // A response that can't be parsed as JSON counts as not found.
         e.printStackTrace();
         return false;
      }
      return fullname != null && !fullname.isEmpty();
   }

   /**
    * Returns the MAC address cached in preferences. On first use it reads the address from
    * WifiManager, removes dots and colons (e.g. "a1:b2" becomes "a1b2") and caches it. An
    * exception during the read returns whatever str holds at that point, which may be empty or
    * null; login treats both as a failure.
    */
   private String readMacAddress() {
      String str;
      SharedPreferences hSpf;// MAC=sharedpreferences存取
      hSpf = context.getSharedPreferences("EsionHD_M", Context.MODE_APPEND);
      str = hSpf.getString("MAC", "");
      if (str.equals("")) {
         try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            android.net.wifi.WifiInfo info = wifi.getConnectionInfo();
            str = info.getMacAddress();
            str = str.replaceAll("\\.", "");
            str = str.replaceAll(":", "");
            SharedPreferences.Editor editor = context.getSharedPreferences("EsionHD_M",
                    Context.MODE_APPEND).edit();
            editor.putString("MAC", str);
            editor.commit();
         } catch (Exception e) {
            return str;
         }
      }
      return str;
   }

   private boolean login(String password) {
      macAddress = readMacAddress();
      // Without a MAC address no fingerprint can be built, so login stops with a message asking
      // the user to turn on Wi-Fi.
      if(macAddress==null||macAddress.isEmpty()) {
         errorMessage = "无法获取到您的WIFI-MAC地址，请开启WIFI!";
         return false;
      }

      Date now = new Date();

      // Login start time sent in the query, formatted in the default locale with three spaces
      // between the date and the time.
      SimpleDateFormat sdf = new SimpleDateFormat(
              "yyyy-MM-dd   HH:mm:ss", Locale.getDefault());
      String time = sdf.format(now);
      String cpu = "CPU:" + macAddress + ";";
      String mac = "MAC:" + macAddress + ";";
      String systemstr = Build.BRAND + "-" + Build.CPU_ABI;
      String hd = "HD:";
      String nc = "NC:" + systemstr + ";";
      // The fingerprint text has the order CPU, MAC, NC, HD, e.g. "CPU:x;MAC:x;NC:brand-abi;HD:";
      // it is encrypted with AppConfig.deviceId and placed after the fixed header and the tag.
      String s1 = cpu + mac + nc + hd;
      s1 = DesHelper.encrypt(s1, AppConfig.deviceId);
      String hardInfo = "0010000000|Fandroid" + this.tag + "|" + s1;

      String url = "%s%s?renew=true&submit1=true&cs=true&service=%s&loginUrl=%s&username=%s&password=%s&hardinfo=%s&loginStartTime=%s&osName=FANDMOBILE&FNote=FMAndroid";
      String service = "";
      try {
         service = AppConfig.pushUrl;

         // Every query value is URL-encoded as UTF-8; service is AppConfig.pushUrl and loginUrl is
         // AppConfig.eapServer.
         url = String.format(
                 "%s%s?renew=true&submit1=true&cs=true&service=%s&loginUrl=%s&username=%s&password=%s&hardinfo=%s&loginStartTime=%s&osName=FANDMOBILE&FNote=FMAndroid",
                 AppConfig.ssoUrl,
                 "ssoAuth/remoteLogin",
                 URLEncoder.encode(service, "UTF-8"),
                 URLEncoder.encode(AppConfig.eapServer, "UTF-8"),
                 URLEncoder.encode(username, "UTF-8"),
                 URLEncoder.encode(password, "UTF-8"),
                 URLEncoder.encode(hardInfo, "UTF-8"),
                 URLEncoder.encode(time, "UTF-8"));
      } catch (UnsupportedEncodingException e1) {
         e1.printStackTrace();
      }

      // Outside production the URL is rebuilt without the hardinfo and loginStartTime parameters.
      if (!AppConfig.isProduction) {
         url = "%s%s?renew=true&submit1=true&cs=true&service=%s&loginUrl=%s&username=%s&password=%s&osName=FANDMOBILE&FNote=FMAndroid";
         try {
            url = String.format(
                    "%s%s?renew=true&submit1=true&cs=true&service=%s&loginUrl=%s&username=%s&password=%s&osName=FANDMOBILE&FNote=FMAndroid",
                    AppConfig.ssoUrl,
                    "ssoAuth/remoteLogin",
                    URLEncoder.encode(service, "UTF-8"),
                    URLEncoder.encode(AppConfig.eapServer, "UTF-8"),
                    URLEncoder.encode(username, "UTF-8"),
                    URLEncoder.encode(password, "UTF-8"));
         } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
         }
      }
      HttpClientFactory httpClientFactory = HttpClientFactory.getInstance();
      // The same client is passed to both requests below, and its cookie store is what gets synced
      // afterwards.
      httpClient = httpClientFactory.getHttpClient();
      String html = EsionApi.getInstance().postRequest(url, httpClient);
      // Device info is uploaded whatever the login response was, before that response is checked.
      EsionApi.getInstance().uploadDeviceInfo(UserPrefs.getUsername(context));

      // A missing response is reported as an authentication failure.
      if (html == null) {
         errorMessage = context.getString(R.string.error_auth_fail);
         return false;
      }

      try {
         // This step runs before the sign-on error check below, so a webmail exception is reported
         // instead of any sign-on error text.
         String mailUrl = AppConfig.mailServiceUrl +
                 "/webmail/login.do?t=1";
         String mailHtml = EsionApi.getInstance().postRequest(mailUrl, httpClient);
         UserPrefs.parseUserId(context, mailHtml);
         CookieStore cookieStore = httpClient.getCookieStore();
         List mailCookies = cookieStore.getCookies();
         MailCookieStore.syncCookies(context, mailCookies);
      } catch (Exception e) {
         e.printStackTrace();
         errorMessage = e.getMessage();
         return false;
      }

      // A closing remoteErroBack tag in the response marks a failed sign-on.
      if (html.indexOf("</cas:remoteErroBack>") != -1) {
         // For the triple-password prompt, the whole response is kept as errorMessage so that
         // onPostExecute can find the prompt text in it.
         if (html.indexOf("请输入三重密码登录") != -1) {
            errorMessage = html;
         } else {
            int startPos = html.indexOf("value=\'");
            int endPos = html.indexOf("<cas:code");
            errorMessage = html;
            // Other errors take the text from just after "value='" (7 characters) up to 9
            // characters before "<cas:code". For example, startPos 10 and endPos 40 give
            // substring(17, 31). When the markers are missing or overlap, the whole response is
            // kept. Carriage returns, line feeds and tabs are then removed.
            if (startPos != -1 && endPos - 9 >= startPos + 7)
               errorMessage = html.substring(startPos + 7, endPos - 9);
            errorMessage = errorMessage.replaceAll("\r", "");
            errorMessage = errorMessage.replaceAll("\n", "");
            errorMessage = errorMessage.replaceAll("\t", "");
         }
         return false;
      }
      return true;
   }

   @Override
   protected final void onPostExecute(Object param) {
      Boolean result = (Boolean) param;
      super.onPostExecute(result);
      progressDialog.dismiss();

      if (result) {
         callback.onLoginResult(result, context.getString(R.string.login_success));
      } else {
         LogUtil.e("LoginAsyncTask", errorMessage);
         // The triple-password prompt is handled here instead of being reported as a failure. With
         // no saved secondary password the user is asked for one; otherwise a new task retries
         // with "3" so that the secondary password is used.
         if (errorMessage != null && errorMessage.indexOf("请输入三重密码登录") != -1) {
            if (secondaryPassword == null || secondaryPassword.isEmpty()) {
               this.showPasswordDialog(false);
            } else {
               new LoginAsyncTask(context, callback).execute(new String[]{"3"});
            }
         } else {
            // A failure with no reason gets the generic auth-fail text with an "M001" suffix.
            if (errorMessage == null) {
               errorMessage = context.getResources().getString(R.string.error_auth_fail) + "M001";
            }
            Toast.makeText(context, "登录失败:" + errorMessage, Toast.LENGTH_LONG).show();
            callback.onLoginResult(result, errorMessage);
         }
      }
   }

   @Override
   protected final void onPreExecute() {
      super.onPreExecute();
      // Preferences are read here on the UI thread before doInBackground needs them, so a value
      // saved by a dialog just before execute is picked up.
      SharedPreferences hSpf = context.getSharedPreferences("EsionHD_M", Context.MODE_APPEND);
      tag = hSpf.getString("TAG", "");

      this.username = UserPrefs.getUsername(context);
      this.primaryPassword = UserPrefs.getPassword(context);
      this.secondaryPassword = UserPrefs.getTreePassword(context);

      // An Activity context gets a normal modal dialog. Any other context gets a system-alert
      // window, so the dialog can show without an activity window; it is still not cancelable.
      if (context instanceof Activity) {
         progressDialog = ProgressDialog.show(context, "", context.getText(R.string.logging), true, false);
      } else {
         progressDialog = new ProgressDialog(context, R.style.transparentLoadingView);
         progressDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
         progressDialog.setMessage(this.context.getText(R.string.logging));
         progressDialog.setCancelable(false);
         progressDialog.setCanceledOnTouchOutside(false);
         progressDialog.show();
      }
   }
}
