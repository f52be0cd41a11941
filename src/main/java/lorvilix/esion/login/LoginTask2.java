/*
 * Runs a single-sign-on login in the background and finishes it in an off-screen WebView on the UI
 * thread. onPreExecute reads the user name, both stored passwords and the device tag, then shows a
 * blocking progress dialog. doInBackground first probes whether an existing session cookie still
 * works; otherwise doLogin builds the remote-login URL, posts it and turns the reply into a
 * success flag and a message. onLoginResult then either loads that URL in the WebView and starts a
 * 25-second LoginTaskTimer, or reports the failure, asking for a triple password or starting a new
 * task when the server requests one. The helper classes in this package share these fields: they
 * dismiss the dialogs, cancel the timer and call back into onLoginResult.
 */
package lorvilix.esion.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.Toast;

import lorvilix.esion.R;
import lorvilix.esion.browser.HomeActivity;
import lorvilix.esion.core.AppConfig;
import lorvilix.esion.core.DesHelper;
import lorvilix.esion.core.EsionApi;
import lorvilix.esion.views.TitleBarWebView;

import com.lorvilix.util.MailCookieStore;
import com.lorvilix.util.UserPrefs;
import com.ixretro.util.HttpClientFactory;
import com.ixretro.util.HttpUtil;
import com.ixretro.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * <pre>
 * 描述:Login异步任务
 * </pre>
 */

public final class LoginTask2 extends AsyncTask {
    /**
     * Non-cancelable dialog, shown from onPreExecute until onLoginResult runs.
     */
    ProgressDialog loadingDialog;
    /**
     * Cancelable dialog shown while the WebView finishes the login; it is created once and reused,
     * and closing it cancels the timer.
     */
    ProgressDialog connectDialog;
    LoginCallback2 callback;
    /**
     * Timeout for the WebView stage; it is set only on success and cleared again when
     * connectDialog is dismissed.
     */
    LoginTaskTimer timer;
    Context context;
    /**
     * Built in onPreExecute; LoginWebViewClient2 watches its pages and LoginTaskTimer checks its
     * progress.
     */
    TitleBarWebView webView;
    /**
     * Failure text set by doLogin or by the timer and read by onLoginResult; a triple-password
     * request keeps the whole server reply here.
     */
    String message;
    private String userName;
    private String savedPassword;
    private String fallbackPassword;
    private DefaultHttpClient httpClient;
    /**
     * Device tag read from preference key TAG and inserted into the hardinfo prefix.
     */
    private String tag;
    /**
     * Countdown length that LoginTaskTimer reads.
     */
    final long timeoutMillis = 25000L;

    public LoginTask2(Context context, LoginCallback2 callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * An empty argument logs in with the saved password; any other string, such as the "3" used on
     * retries, selects the triple password.
     */
    private Boolean tryLogin(String password) {
        return password.equals("") ?
                Boolean.valueOf(doLogin(savedPassword))
                : Boolean.valueOf(doLogin(fallbackPassword));
    }

    /**
     * Wraps a string resource in a span that colors its full length opaque black (0xFF000000), for
     * use as EditText error text.
     */
    CharSequence getColoredText(int getMe) {
        CharSequence errorText = context.getText(getMe);
        SpannableString spanErrorText = new SpannableString(errorText);
        ForegroundColorSpan fgcspan = new ForegroundColorSpan(0xFF000000);
        spanErrorText.setSpan(fgcspan, 0, errorText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanErrorText;
    }

    /**
     * Returns the MAC cached under key MAC, and reads the Wi-Fi connection only when that cache is
     * empty; dots and colons are stripped, so AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF.
     */
    private String getOrCacheMac() {
        String mac = context.getSharedPreferences("EsionHD_M", Context.MODE_APPEND).getString("MAC", "");
        if (mac.equals("")) {
            try {
                WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifi.getConnectionInfo();
                mac = info.getMacAddress();
                mac = mac.replaceAll("\\.", "");
                mac = mac.replaceAll(":", "");
            } catch (Exception e) {

            } finally {
                // Runs even when the lookup threw, caching whatever mac held at that point.
                SharedPreferences.Editor editor = context.getSharedPreferences("EsionHD_M", Context.MODE_APPEND).edit();
                editor.putString("MAC", mac);
                editor.commit();
            }
        }
        return mac;
    }

    /**
     * Shows a masked input for the triple password; OK passes the input to
     * PasswordDialogClickListener and Cancel only closes the dialog.
     */
    void showPasswordDialog(boolean isWrongPassword) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.tripleFailedMsg);
        final EditText editText = new EditText(context);
        editText.setHint(R.string.hint_tripwd);
        if (isWrongPassword)
            editText.setError(getColoredText(R.string.error_pwd));
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        builder.setView(editText);
        builder.setPositiveButton(R.string.okBtn, new PasswordDialogClickListener(this, editText));
        builder.setNegativeButton(R.string.cancelbtn, null);
        builder.show();
    }

    /**
     * Logs in synchronously and returns true only when a reply arrived and it lacks the
     * remoteErroBack element; each false path leaves a reason in message. It also sets
     * AppConfig.tokenText and AppConfig.fallbackUrl, which onLoginResult later loads.
     */
    private boolean doLogin(String password) {
        boolean isSuccess = false;
        // Without a MAC no request is sent, and the message asks the user to turn Wi-Fi on.
        AppConfig.tokenText = getOrCacheMac();
        if (AppConfig.tokenText == null || AppConfig.tokenText.isEmpty()) {
            this.message = "无法获取到您的WIFI-MAC地址，请开启WIFI!";
            return isSuccess;
        }
        //发送登录请求
        String userAgent = "";
        // Three spaces separate date and time; the value is URL-encoded into the loginStartTime
        // parameter.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss", Locale.getDefault());
        String loginStartTime = df.format(new Date());
        // The MAC fills both the CPU and MAC slots; the string is encrypted with the device id as
        // key, then prefixed with a fixed code and the device tag.
        String hardInfoPattern = "CPU:" + AppConfig.tokenText + ";MAC:" + AppConfig.tokenText + ";NC:" + Build.BRAND + "-" + Build.CPU_ABI + ";HD:";
        String devid = AppConfig.deviceId;
        String hardInfo = DesHelper.encrypt(hardInfoPattern, devid);
        hardInfo = "0010000000|Fandroid" + tag + "|" + hardInfo;
        // The variable is reused for the URL template, filled with the SSO base, the endpoint path
        // and the URL-encoded service, login URL, credentials, hardinfo and start time.
        hardInfoPattern = "%s%s?renew=true&submit1=true&cs=true&service=%s&loginUrl=%s&username=%s&password=%s&hardinfo=%s&loginStartTime=%s&osName=FANDMOBILE&FNote=FMAndroid";
        try {
            hardInfoPattern = String.format(hardInfoPattern, AppConfig.ssoUrl, "ssoAuth/remoteLogin",
                    URLEncoder.encode(AppConfig.functionOpenUrl, "UTF-8"),
                    URLEncoder.encode(AppConfig.eapServer, "UTF-8"),
                    URLEncoder.encode(userName, "UTF-8"),
                    URLEncoder.encode(password, "UTF-8"),
                    URLEncoder.encode(hardInfo, "UTF-8"),
                    URLEncoder.encode(loginStartTime, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Non-production builds use a shorter URL without hardinfo or loginStartTime.
        if (!AppConfig.isProduction) {
            userAgent = "%s%s?renew=true&submit1=true&cs=true&service=%s&loginUrl=%s&username=%s&password=%s&osName=FANDMOBILE&FNote=FMAndroid";
            try {
                userAgent = String.format(userAgent, AppConfig.ssoUrl, "ssoAuth/remoteLogin",
                        URLEncoder.encode(AppConfig.functionOpenUrl, "UTF-8"),
                        URLEncoder.encode(AppConfig.eapServer, "UTF-8"),
                        URLEncoder.encode(userName, "UTF-8"),
                        URLEncoder.encode(password, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        //修改fallbackUrl
        AppConfig.fallbackUrl = AppConfig.isProduction ? hardInfoPattern : userAgent;
        //初始化Client
        HttpClientFactory.init();
        // Kept in httpClient so its cookie store can be synced once the reply is parsed.
        httpClient = HttpClientFactory.createClient();
        // A null reply counts as no network; the device-info upload below runs whatever the
        // outcome.
        String result = EsionApi.getInstance().postRequest(AppConfig.fallbackUrl, httpClient);
        //发送设备信息到服务器
        EsionApi.getInstance().uploadDeviceInfo(UserPrefs.getUsername(context));
        if (result == null) {
            message = context.getString(R.string.no_signal_tip);
        } else {
            try {
                // Keeps the part before the first slash, so "Name/Dept" is saved as "Name"; an
                // exception here is only logged and does not change the outcome.
                String name = UserPrefs.parseUserName(result);
                if (name != null) {
                    name = name.split("/")[0];
                }
                UserPrefs.saveName(context, name);
                MailCookieStore.syncSessionCookie(httpClient.getCookieStore().getCookies());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The presence of this error element is the only failure signal once a reply has
            // arrived.
            if (result.indexOf("</cas:remoteErroBack>") != -1) {
                //服务端要求输入三重密码
                if (result.indexOf("请输入三重密码登录") != -1) {
                    message = result;
                } else {
                    // Cuts the error text from after value=' up to nine characters before
                    // <cas:code. If value=' is missing, start is -1 + 7 = 6, the guard fails and
                    // the whole reply is kept; tabs and line breaks are stripped in both cases.
                    int start = result.indexOf("value='") + 7;
                    int end = result.indexOf("<cas:code") - 9;
                    if (start >= 7 && end >= start)
                        result = result.substring(start, end);
                    result = result.replaceAll("\r", "");
                    result = result.replaceAll("\n", "");
                    result = result.replaceAll("\t", "");
                    message = result;
                }
            } else {
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    /**
     * Handles both the background result and the timeout from LoginTaskTimer; context must be a
     * HomeActivity.
     */
    protected final void onLoginResult(Boolean isSuccess) {
        super.onPostExecute(isSuccess);
        if (isSuccess) {
            loadingDialog.dismiss();
            // Closing this dialog cancels the timer through LoginTaskDismissListener.
            if (connectDialog == null) {
                connectDialog = ProgressDialog.show(context, "", context.getText(R.string.connect_tip1), true, true);
                connectDialog.setOnDismissListener(new LoginTaskDismissListener(this));
            } else {
                connectDialog.show();
            }

            HomeActivity homeActivity=(HomeActivity)this.context;
            TitleBarWebView webView=homeActivity.getCurrentWebView();
            // Opens the EAP home page in the visible tab, while the hidden WebView loads the login
            // URL for LoginWebViewClient2 to complete.
            webView.new EsionPTA().openEAPHomePage(UserPrefs.getName(this.context));
            this.webView.loadUrl(AppConfig.fallbackUrl);

            // If the hidden page is below 100% after timeoutMillis, the timer calls this method
            // again with false.
            timer = new LoginTaskTimer(this);
            timer.start();

            if (this.callback != null)
                callback.onResult(isSuccess, message);
        } else {
            loadingDialog.dismiss();
            LogUtil.log("LoginAsyncTask", message);
            // A failure without the triple-password prompt, timeouts included, is toasted and
            // reported. With the prompt, the dialog opens if no triple password is stored;
            // otherwise a new task retries with "3".
            if (this.message.indexOf("请输入三重密码登录") == -1) {
                Toast.makeText(context, "登录失败," + message, Toast.LENGTH_LONG).show();
                if (this.callback != null)
                    callback.onResult(isSuccess, message);
            } else {
                if (fallbackPassword == null || fallbackPassword.isEmpty()) {
                    showPasswordDialog(false);
                } else {
                    new LoginTask2(context, callback).execute(new String[]{"3"});
                }
            }
        }
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // The single argument picks the password in tryLogin.
        String password = (String) params[0];
        boolean isLive = true;
        // AppConfig.emptyText is sent as a cookie to an EAP page. A non-empty response skips
        // login, and onLoginResult loads whatever AppConfig.fallbackUrl already holds; no cookie
        // or an empty response falls through to tryLogin.
        if (AppConfig.emptyText == null || AppConfig.emptyText.isEmpty()) {
            isLive = false;
        } else {
            String res = HttpUtil.postWithCookie(AppConfig.eapServer + "/bws/index1.html", AppConfig.emptyText);
            if (res == null || res.isEmpty())
                isLive = false;
        }
        return isLive ? Boolean.valueOf(true) : tryLogin(password);
    }

    @Override
    protected final void onPostExecute(Object result) {
        onLoginResult((Boolean) result);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        webView = new TitleBarWebView(context);
        webView.setWebViewClient(new LoginWebViewClient2(this));
        tag = context.getSharedPreferences("EsionHD_M", Context.MODE_APPEND).getString("TAG", "");
        userName = UserPrefs.getUsername(context);
        savedPassword = UserPrefs.getPassword(context);
        // Read here, so PasswordDialogClickListener must save a new value before calling execute.
        fallbackPassword = UserPrefs.getTreePassword(context);
        loadingDialog = ProgressDialog.show(context, "", context.getText(R.string.loading_tip), true, false);
    }
}
