/*
 * Builds the SSO remote-login address from values given beforehand through the setters, so every
 * setter should run before tryLoginSegments. That method reads them together with the stored MAC
 * and the build info, and returns a LoginResult holding either the address or an error text. Only
 * username and password are checked; when either is missing, success stays false.
 */
package lorvilix.esion.widgets;

import android.content.Context;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import lorvilix.esion.core.AppConfig;
import lorvilix.esion.core.DesHelper;

/**
 * Puts together the SSO remote-login address from its segments, as the login screen sends it:
 * the service to return to (the mail entry for a three-layer login, the portal otherwise), the
 * account, and the hardware info with the device tag.
 */
public final class LoginHelper {
	private final Context context;
	private String username;
	private String password;
	private String deviceId;
	private boolean threeLayerLogin;

	public LoginHelper(Context context) {
		this.context = context;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setMultiPassword(String password) {
		this.password = password;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setThreeLayerLogin(boolean threeLayerLogin) {
		this.threeLayerLogin = threeLayerLogin;
	}

	public LoginResult tryLoginSegments() {
		LoginResult result = new LoginResult();
		// A null or empty username or password stops here with success false and a fixed notice as
		// the message.
		if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
			result.message = "用户名或密码为空";
			return result;
		}
		// The MAC is an empty string when it was never stored, and it fills both the CPU and the
		// MAC parts.
		String mac = context.getSharedPreferences("EsionHD_M", Context.MODE_APPEND).getString("MAC", "");
		// The hardware text goes through DesHelper.encrypt with AppConfig.deviceId as its second
		// argument before it is put into hardinfo.
		String hardInfo = DesHelper.encrypt("CPU:" + mac + ";MAC:" + mac + ";NC:" + Build.BRAND + "-"
				+ Build.CPU_ABI + ";HD:", AppConfig.deviceId);
		// The pattern puts three spaces between date and time, and the time is local.
		String startTime = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss", Locale.getDefault()).format(new Date());
		try {
			// Only the query values are URL-encoded; ssoUrl and the path are joined with nothing
			// between them.
			result.message = String.format(
					"%s%s?renew=true&submit1=true&cs=true&service=%s&loginUrl=%s&username=%s&password=%s&hardinfo=%s&loginStartTime=%s&osName=FANDMOBILE&FNote=FMAndroid",
					AppConfig.ssoUrl, "ssoAuth/remoteLogin",
					URLEncoder.encode(threeLayerLogin ? AppConfig.pushUrl : AppConfig.functionOpenUrl, "UTF-8"),
					URLEncoder.encode(AppConfig.eapServer, "UTF-8"),
					URLEncoder.encode(username, "UTF-8"),
					URLEncoder.encode(password, "UTF-8"),
					URLEncoder.encode("0010000000|Fandroid" + deviceId + "|" + hardInfo, "UTF-8"),
					URLEncoder.encode(startTime, "UTF-8"));
			result.success = true;
		} catch (UnsupportedEncodingException e) {
			result.message = e.getMessage();
		}
		return result;
	}
}
