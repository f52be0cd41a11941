/*
 * Drives the login screen. onCreate restores saved flags and credentials from the "EsionHD_M"
 * preferences and wires the listeners. login builds an SSO remote-login URL that carries the
 * device tag and an encrypted hardware string, posts it through an HTTP client from
 * HttpClientFactory and parses the reply. Login outcomes reach the user only as integer codes
 * posted to handler, where LoginHandler opens the matching alert or dialog. A reply without the
 * remote-error marker ends in saveCredentials, which stores the checkbox flags and the username
 * and password encrypted with AppConfig.deviceId.
 */
package lorvilix.esion.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import lorvilix.esion.R;
import lorvilix.esion.browser.HomeActivity;
import lorvilix.esion.core.AppConfig;
import lorvilix.esion.core.BaseActivity;
import lorvilix.esion.core.DesHelper;
import lorvilix.esion.core.EsionApi;
import lorvilix.esion.views.ClearableEditText;
import lorvilix.esion.views.TitleBarWebView;

import com.lorvilix.util.ActivityStack;
import com.lorvilix.util.MailCookieStore;
import com.lorvilix.util.UserPrefs;
import com.ixretro.util.HttpClientFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.impl.client.DefaultHttpClient;

public class LoginActivity extends BaseActivity {
	private TextView titleView;
	private LinearLayout bannerLayout;
	EditText usernameEdit;
	ClearableEditText passwordEdit;// 密码编辑框
	private Button loginButton;
	private Button deviceButton;
	CheckBox rememberCheckBox;
	CheckBox autoLoginCheckBox;
	TextView deviceTagView;
	/**
	 * Task for the running login; onBackPressed cancels it when set.
	 */
	protected SendCodeTask loginTask;

	ProgressDialog progressDialog;
	/**
	 * Text shown as a long toast by handler code 7.
	 */
	String toastMessage;

	String username;
	private String password;
	private String savedUsername;
	private String savedPassword;
	/**
	 * Holds the raw server reply during login and is then cut down to the text shown by the alert
	 * (code 1) and the apply dialog (code 4).
	 */
	String message;

	/**
	 * Tag sent inside the hardinfo parameter; loaded from UserPrefs in onCreate and replaced by
	 * the tag returned from the device screen.
	 */
	String deviceTag;
	LoginTimeoutTimer dialogHelper;

	/**
	 * 是否从邮箱入口进入登录
	 */
	boolean widgetLogin;
	private DefaultHttpClient httpClient;
	/**
	 * 登录密码错误次数过多
	 */
	boolean loginFailedTooOften = false;
	/**
	 * 显示登录消息提示
	 */
	private boolean showMessages = true;
	final long timeoutMillis = 25000;

	TitleBarWebView webView;
	/**
	 * Created together with the activity, so it handles messages on the thread that built the
	 * activity; login posts codes here instead of opening dialogs itself.
	 */
	Handler handler = new LoginHandler(this);

	/**
	 * Wraps a string resource in a black foreground span over its whole length; used for the error
	 * texts set on input fields.
	 */
	private CharSequence buildColoredText(int stringRes) {
		CharSequence charSequence = getText(stringRes);
		SpannableString spannableString = new SpannableString(charSequence);
		spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0,
				charSequence.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	/**
	 * The positive button runs the given listener, while the negative button has no listener and
	 * only dismisses.
	 */
	static void showConfirmDialog(LoginActivity activity, String text,
			DialogInterface.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity.activityContext);
		builder.setTitle(R.string.message_tips).setMessage(text)
				.setCancelable(true)
				.setPositiveButton(R.string.label_close, listener)
				.setNegativeButton(R.string.label_cancel, null);
		builder.create().show();
	}

	/**
	 * showError comes from loginFailedTooOften through handler code 6; PasswordDialogListener
	 * receives the input view to read the typed password.
	 */
	static void showPasswordDialog(LoginActivity activity, boolean showError) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity.activityContext);

		builder.setTitle(R.string.import_passwrod_content);
		EditText input = new EditText(activity.activityContext);
		input.setHint(R.string.import_password);

		if (showError) {
			input.setError(activity.buildColoredText(R.string.import_password_error));
		}
		input.setTransformationMethod(PasswordTransformationMethod.getInstance());
		builder.setView(input);
		builder.setPositiveButton(R.string.label_close, new PasswordDialogListener(activity, input));
		builder.setNegativeButton(R.string.label_cancel, null);
		builder.show();
	}

	/**
	 * Static entry that lets other classes in the package run the private login with a given
	 * password.
	 */
	static boolean performLogin(LoginActivity activity, String password) {
		return activity.login(password);
	}

	/**
	 * Each write uses commit, so the values are stored before the method returns; ISENCRYPT is set
	 * true so onCreate decrypts the widget username it reads.
	 */
	final void saveCredentials() {
		SharedPreferences preferences = getSharedPreferences(
				"EsionHD_M", Context.MODE_APPEND);
		SharedPreferences.Editor preferencesEdit = preferences.edit();
		preferencesEdit.putBoolean("autologin",
				autoLoginCheckBox.isChecked());
		preferencesEdit.putBoolean("remenberuser",
				rememberCheckBox.isChecked());
		preferencesEdit.putBoolean("ISENCRYPT", true);
		preferencesEdit.commit();
		String currentUsername = usernameEdit.getText().toString().trim();
		UserPrefs.setUsernameProxy(activityContext, currentUsername);
		// Username and password are encrypted with AppConfig.deviceId as key, the same key
		// onCreate passes to decryptWithKey.
		String encryptedUsername = DesHelper.encrypt(currentUsername,
				AppConfig.deviceId);
		activityContext.getSharedPreferences("EsionHD_M", Context.MODE_APPEND)
				.edit().putString("USERNAME", encryptedUsername)
				.commit();
		String encryptedPassword = DesHelper.encrypt(passwordEdit.getText()
				.toString().trim(), AppConfig.deviceId);
		activityContext.getSharedPreferences("EsionHD_M", Context.MODE_APPEND)
				.edit().putString("PWD", encryptedPassword)
				.commit();
	}

	/**
	 * Returns true only when the reply lacks the remote-error marker. Failure paths post a handler
	 * code (some only while showMessages is true) and return false.
	 */
	private boolean login(String password) {
		username = usernameEdit.getText().toString().trim();
		this.password = password;
		boolean retVal = true;
		final String macAddress;
		// The MAC is copied to AppConfig.tokenText before the check, and a null or empty value
		// both count as missing.
		AppConfig.tokenText = macAddress = getMacAddress2();
		if (macAddress == null || macAddress.isEmpty()) {
			message = "无法获取到您的WIFI-MAC地址，请开启WIFI!";
			handler.sendEmptyMessage(1);
			return false;
		}
		final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd   HH:mm:ss", Locale.getDefault());
		String currentTime = simpleDateFormat.format(new Date());
		// The MAC fills both the CPU and MAC slots; this string is encrypted and becomes the last
		// part of hardinfo, after the fixed prefix and deviceTag.
		String osInfo = "CPU:" + macAddress + ";MAC:" + macAddress + ";NC:"
				+ Build.BRAND + "-" + Build.CPU_ABI + ";HD:";
		String hardwareInfo = DesHelper.encrypt(osInfo, AppConfig.deviceId);
		String loginUrl = "%s%s?renew=true&submit1=true&cs=true&service=%s&loginUrl=%s&username=%s&password=%s&hardinfo=%s&loginStartTime=%s&osName=FANDMOBILE&FNote=FMAndroid";
		try {
			final String serviceUrl;
			// The service URL is pushUrl while debugFlagB is set, as onCreate does for the mail
			// entry, and functionOpenUrl otherwise.
			if (AppConfig.debugFlagB) {
				serviceUrl = AppConfig.pushUrl;
			} else {
				serviceUrl = AppConfig.functionOpenUrl;
			}

			// Every parameter is URL-encoded as UTF-8, which Java always supports; if the catch
			// ever ran, loginUrl would stay the unformatted template.
			loginUrl = String
					.format(loginUrl,
							AppConfig.ssoUrl,
							"ssoAuth/remoteLogin",
							URLEncoder.encode(serviceUrl, "UTF-8"),
							URLEncoder
									.encode(AppConfig.eapServer,
											"UTF-8"),
							URLEncoder.encode(username,
									"UTF-8"),
							URLEncoder.encode(password,
									"UTF-8"),
							URLEncoder.encode(
									"0010000000|Fandroid"
											+ deviceTag + "|"
											+ hardwareInfo,
									"UTF-8"),
							URLEncoder.encode(currentTime,
									"UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Outside production the URL is rebuilt without hardinfo and loginStartTime and replaces
		// the one built above.
		if (!AppConfig.isProduction) {
			loginUrl = "%s%s?renew=true&submit1=true&cs=true&service=%s&loginUrl=%s&username=%s&password=%s&osName=FANDMOBILE&FNote=FMAndroid";
			try {
				final String serviceUrl;
				if (AppConfig.debugFlagB) {
					serviceUrl = AppConfig.pushUrl;
				} else {
					serviceUrl = AppConfig.functionOpenUrl;
				}
				loginUrl = String
						.format(loginUrl,
								AppConfig.ssoUrl,
								"ssoAuth/remoteLogin",
								URLEncoder.encode(serviceUrl,
										"UTF-8"),
								URLEncoder.encode(AppConfig.eapServer,
										"UTF-8"),
								URLEncoder.encode(username,
										"UTF-8"),
								URLEncoder.encode(password,
										"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		AppConfig.fallbackUrl = loginUrl;
		// HttpClientFactory.init runs on each login, and the client it yields is kept in
		// httpClient so that the mail request below and the cookie copies use the same client.
		HttpClientFactory.init();
		httpClient = HttpClientFactory.getHttpClient();
		// 该行代码使用httpclient登录到远程服务器;httpClient由factory获得；
		EsionApi.getInstance();
		message = EsionApi.postRequest(loginUrl, httpClient);

		EsionApi.getInstance();
		// Device info is uploaded right after the request and before the reply is checked, so this
		// call also runs when login fails.
		EsionApi.uploadDeviceInfo(username);
		// A null reply is treated as a network failure (Error_Code 101).
		if (message == null) {
			if (showMessages) {
				message = "登录异常，请检查网络连接是否正常。Error_Code:101";
				handler.sendEmptyMessage(1);
			}
			return false;
		}
		// Exceptions while parsing here are printed and ignored, so success still depends only on
		// the error-marker check below.
		try {
			/**
			 * 判断是否为邮件登录
			 */
			if (AppConfig.debugFlagB) {
				// 开始请求的地址为服务器路径mailServerUrl + webmail/login.do?t=1
				EsionApi.getInstance();
				String indexHtml = EsionApi
						.postRequest(
								AppConfig.mailServiceUrl + "/webmail/login.do?t=1",
								httpClient);
				// On the mail path, the user id is parsed from the webmail page, and the client's
				// cookies are copied into MailCookieStore.
				UserPrefs.parseUserId(activityContext, indexHtml);
				MailCookieStore.syncCookies(activityContext, httpClient
						.getCookieStore().getCookies());
			} else {
				/* 保存用户名过程 */
				String realUsername = UserPrefs.parseUserName(message);
				// Only the part before the first slash is kept, e.g. "name/dept" gives "name"; a
				// null name is passed to saveName unchanged.
				if (realUsername != null) {
					String[] split = realUsername.split("/");
					realUsername = split[0];
				}
				UserPrefs.saveName(HomeActivity.appContext, realUsername);
				MailCookieStore.syncSessionCookie(httpClient.getCookieStore()
						.getCookies());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The closing remote-error tag marks a failed login; a reply without it counts as success.
		int returnPosition = message.indexOf("</cas:remoteErroBack>");
		if (returnPosition != -1) {
			// Once retryCount has reached 4, the reply is no longer counted, and code 5 shows the
			// over-retry dialog instead.
			if (AppConfig.retryCount == 4) {
				handler.sendEmptyMessage(5);
				return false;
			}
			AppConfig.retryCount++;
			// A reply containing this marker text bumps pageCounter; if it was 1 before, it
			// becomes 2 and sets loginFailedTooOften, so the password dialog opens with an error.
			int retryFlagPosition = message.indexOf("请输入三重密码登录");
			if (retryFlagPosition != -1) {
				AppConfig.pageCounter += 1;
				if (AppConfig.pageCounter > 1) {
					loginFailedTooOften = true;
				}
				if (showMessages) {
					handler.sendEmptyMessage(6);
				}
				return false;
			}
			/**
			 * messageStart为截取value='和<cas:code...</cas:code>之间字符串的头部分
			 * messageEnd为截取value='和<cas:code...</cas:code>之间字符串的尾部分
			 */
			final int messageStart = message.indexOf("value='") + 7;
			// Example: with "value='" at index 40, messageStart is 47; with "<cas:code" at 120,
			// messageEnd is 111, and message becomes chars 47 to 110. A missing "value='" gives 6
			// and a missing "<cas:code" gives -10, both failing the next check, so the whole reply
			// is kept.
			final int messageEnd = message.indexOf("<cas:code") - 9;

			if (messageStart >= 7 && messageEnd >= messageStart)
				message = message.substring(messageStart, messageEnd);
			// Carriage returns, line feeds and tabs are stripped from the text before it is shown.
			message = message.replaceAll("\r", "");
			message = message.replaceAll("\n", "");
			message = message.replaceAll("\t", "");
			if (showMessages) {
				// Replies containing this marker text open the apply dialog with its retry button
				// (code 4); others get a plain alert (code 1).
				if (message.contains("注册申请")) {
					handler.sendEmptyMessage(4);
				} else {
					handler.sendEmptyMessage(1);
				}
			}
			retVal = false;
		} else {
			// Success path: the checkbox flags and the credentials are saved.
			saveCredentials();
		}

		return retVal;
	}

	/**
	 * Returns the cached "MAC" preference when it is non-empty; otherwise it reads the Wi-Fi MAC
	 * and strips dots and colons, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
	 */
	private String getMacAddress2() {
		String result;
		SharedPreferences preferences = getSharedPreferences(
				"EsionHD_M", Context.MODE_APPEND);
		result = preferences.getString("MAC", "");
		if (result.equals("")) {
			try {
				WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = wifiManager.getConnectionInfo();
				result = wifiInfo.getMacAddress();
				// 由于取到的WifiId带点，所以要将其点去掉
				result = result.replaceAll("\\.", "");
				result = result.replaceAll(":", "");
			} catch (Exception e) {
				return result;
			} finally {
				// The finally block runs even after the catch has returned, so whatever result
				// holds is stored, and a successful read is taken from the cache on later calls.
				SharedPreferences pref = getSharedPreferences(
						"EsionHD_M", Context.MODE_APPEND);
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("MAC", result);

				editor.commit();
			}
		}
		return result;
	}

	/**
	 * Shows the extracted message with a retry button handled by ResetClickListener; cancel only
	 * dismisses.
	 */
	static void showApplyDialog(LoginActivity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity.activityContext);

		builder.setTitle(R.string.message_tips)
				.setMessage(activity.message)
				.setCancelable(true)
				.setPositiveButton(R.string.retry,
						new ResetClickListener(activity))
				.setNegativeButton(R.string.label_cancel, null);
		AlertDialog alert = builder.create();
		alert.show();
	}

	static void showVerifyDialog(LoginActivity activity) {
		// Once sessionCounter is 3, the over-retry dialog (code 5) replaces the code prompt.
		if (AppConfig.sessionCounter == 3) {
			activity.handler.sendEmptyMessage(5);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity.activityContext);
			View view = activity.getLayoutInflater().inflate(R.layout.login_verify, null);
			// VerifyCodeListener receives this field to read the code typed into the inflated
			// layout.
			EditText input = (EditText) view.findViewById(R.id.verify_code);
			input.setHint(R.string.retry);
			builder.setTitle(R.string.verify_title).setView(view).setCancelable(true)
					.setPositiveButton(R.string.label_close, new VerifyCodeListener(activity, input))
					.setNegativeButton(R.string.label_cancel, null);
			builder.create().show();
		}
	}

	/**
	 * The username is checked first, so when both fields are empty only the username field gets
	 * the error and focus; input of only spaces counts as empty.
	 */
	static boolean validateInput(LoginActivity activity) {
		boolean valid = false;
		if (activity.usernameEdit.getText().toString().trim().length() == 0) {
			activity.usernameEdit.setError(activity.buildColoredText(R.string.error_empty_username));
			activity.usernameEdit.requestFocus();
		} else if (activity.passwordEdit.getText().toString().trim().length() == 0) {
			activity.passwordEdit.setError(activity.buildColoredText(R.string.error_empty_password));
			activity.passwordEdit.requestFocus();
		} else {
			valid = true;
		}
		return valid;
	}

	/**
	 * Lets other classes get the coloured error_empty_pwd3 text.
	 */
	static CharSequence buildErrorText(LoginActivity activity) {
		return activity.buildColoredText(R.string.error_empty_pwd3);
	}

	/**
	 * 用户名与保存的一致，且密码为空或与保存的一致时，保存登录信息
	 */
	public final void saveIfUnchanged() {
		final String newUsername = usernameEdit.getText().toString().trim();
		final String newPassword = passwordEdit.getText().toString().trim();
		// Example: with saved "Abc" and "pw", typing "abc" and leaving the password empty saves,
		// because case is ignored; an empty saved password never saves.
		if (savedUsername.equalsIgnoreCase(newUsername)
				&& !"".equalsIgnoreCase(savedPassword)
				&& ("".equalsIgnoreCase(newPassword) || savedPassword
				.equalsIgnoreCase(newPassword))) {
			saveCredentials();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK carries a tag, as DeviceConfirmListener sets it; a closed or cancelled
		// device screen leaves deviceTag unchanged, and requestCode is not checked.
		if (resultCode == RESULT_OK) {
			deviceTag = data.getStringExtra("TAG");
			deviceTagView.setText(deviceTag);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling, a running login task is cancelled with interruption
		// allowed.
		if (loginTask != null) {
			loginTask.cancel(true);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lorvilix_login);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String string = extras.getString("widget");
			// The "ToLoginMail" extra, compared ignoring case, sets debugFlagB, which switches the
			// title here and the service URL and reply parsing in login.
			if (string != null && string.equalsIgnoreCase("ToLoginMail")) {
				AppConfig.debugFlagB = true;
				widgetLogin = true;
			}
		}
		// Before the screen is built, the cached value and the mail cookies are cleared, and
		// ActivityStack is asked to close the activities it tracks.
		AppConfig.cachedValue = null;
		MailCookieStore.clearMailCookie(activityContext);

		ActivityStack.getInstance();
		ActivityStack.closeAllActivities();
		Resources resources = getResources();
		titleView = (TextView) findViewById(R.id.welcome);
		if (AppConfig.debugFlagB) {
			titleView.setText(resources.getString(R.string.email_login));
		} else {
			titleView.setText(resources.getString(R.string.login));
		}
		usernameEdit = (EditText) findViewById(R.id.user_id_editText);
		// 电话号码输入类型
		usernameEdit.setInputType(0x03);

		passwordEdit = (ClearableEditText) findViewById(R.id.password_editText);
		loginButton = (Button) findViewById(R.id.login_btn);
		deviceButton = (Button) findViewById(R.id.register_btn);
		bannerLayout = (LinearLayout) findViewById(R.id.banner);
		rememberCheckBox = (CheckBox) findViewById(R.id.remember);
		autoLoginCheckBox = (CheckBox) findViewById(R.id.autologin);
		deviceTagView = (TextView) findViewById(R.id.tag);
		usernameEdit.setOnTouchListener(new ClearTouchListener(this));
		passwordEdit.setListener(new ResetCallback(this));
		autoLoginCheckBox
				.setOnCheckedChangeListener(new AutoLoginCheckListener(this));
		rememberCheckBox.setOnCheckedChangeListener(new RememberCheckListener(
				this));
		deviceTagView.setOnClickListener(new DeviceSelectListener(this));
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		bannerLayout.setBackgroundResource(R.drawable.tit_bg2);
		SharedPreferences preferences = getSharedPreferences(
				"EsionHD_M", Context.MODE_APPEND);
		deviceTag = UserPrefs.getTag(activityContext);
		deviceTagView.setText(deviceTag);
		savedUsername = "";
		savedPassword = "";
		// On the widget path, WIDGETUSERNAME is read and decrypted when saveCredentials has set
		// ISENCRYPT; the password stays empty.
		if (widgetLogin) {
			savedUsername = preferences.getString("WIDGETUSERNAME",
					"");
			// 点击中转页面不显示密码
			savedPassword = "";
			passwordEdit.requestFocus();
			boolean isEncrypt = preferences.getBoolean(
					"ISENCRYPT", false);
			if (isEncrypt) {
				savedUsername = DesHelper.decryptWithKey(savedUsername,
						AppConfig.deviceId).trim();
			}
		}
		// Order matters here: autologin restores the password, and remember restores the username,
		// replacing any widget username read above.
		autoLoginCheckBox.setChecked(preferences.getBoolean(
				"autologin", false));
		rememberCheckBox.setChecked(preferences.getBoolean(
				"remenberuser", false));
		if (autoLoginCheckBox.isChecked()) {
			savedPassword = UserPrefs.getPassword(activityContext);
		}
		if (rememberCheckBox.isChecked()) {
			savedUsername = UserPrefs.getUsername(activityContext);
		}
		usernameEdit.setText(savedUsername);
		passwordEdit.setText(savedPassword);
		// 如果用户名中的内容不为空，将“记住用户名”选中
		if (!usernameEdit.getText().toString().trim()
				.equals("")) {
			rememberCheckBox.setChecked(true);
		}
		loginButton.setOnClickListener(new LoginClickListener(this));
		deviceButton.setOnClickListener(new CancelClickListener(this));
		// The web view gets the progress and login clients from this package.
		webView = new TitleBarWebView(activityContext);
		webView.setWebChromeClient(new ProgressChromeClient(this));
		webView.setWebViewClient(new LoginWebViewClient(this));
		// 清除Cookie
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
		// sync pushes the cleared cookie state to storage.
		CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
		cookieSyncManager.sync();
	}
}
