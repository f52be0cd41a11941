/*
 * Client for a remote service and a login endpoint, built on Apache HttpClient. Service calls
 * build a JSON object, URL-encode it into the p query parameter and POST it to a path through
 * requestPage. They return the response body on HTTP 200 and null on any failure. The two
 * postRequest methods instead send a caller-supplied client to any URL. They add an MD5-based
 * levelCheck form body when the URL contains AppConfig.loginUrl, and copy the /bws JSESSIONID
 * cookie into AppConfig.
 */
package lorvilix.esion.core;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import com.ixretro.util.LogUtil;

public final class EsionApi {
	/**
	 * Created eagerly. Its timeouts apply to every requestPage call made through the static
	 * methods.
	 */
	private static EsionApi instance = new EsionApi();
	private static final char[] HEX_CHARS = {
		'0', '1', '2', '3', '4', '5', '6', '7',
		'8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
		};

	/**
	 * Both values are in milliseconds: 3 s to connect and 5 s to wait for data.
	 */
	private int connectTimeout = 3000;
	private int socketTimeout = 5000;
	private BasicHttpParams httpParams;

	public EsionApi() {
		this.httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(this.httpParams, this.connectTimeout);
		HttpConnectionParams.setSoTimeout(this.httpParams, this.socketTimeout);
	}

	public static EsionApi getInstance() {
		return instance;
	}

	/**
	 * Sends the OS release, the brand and model joined with no separator (brand "A" and model "B1"
	 * give "AB1"), a fixed app version and the first non-loopback address. Any exception returns
	 * null.
	 */
	public static String uploadDeviceInfo(String userId) {
		String result = null;
		try {
			JSONObject params = new JSONObject();
			params.put("FUserID", userId);
			params.put("FHardVer", Build.VERSION.RELEASE);
			params.put("FHardMode", (new StringBuilder(String.valueOf(Build.BRAND))).append(Build.MODEL).toString());
			params.put("FSoftVer", "2.2.1");
			params.put("FIp", getLocalIpAddress());

			result = instance.requestPage("Esion/androidphone", params.toString());
		} catch (Exception exception1) {
		}
		return result;
	}

	/**
	 * Sends the user id and city through requestPage, and returns null on any failure.
	 */
	public static String saveCity(String userId, String city) {
		String result = null;
		try {
			JSONObject params = new JSONObject();
			params.put("FUserID", userId);
			params.put("FCity", city);
			result = instance.requestPage("Esion/savecity", params.toString());
		} catch (Exception exception1) {
		}
		return result;
	}

	/**
	 * Sends the guide type, version and device type, and returns the response or null.
	 */
	public static String checkGuidePages(String guideType, String version, String deviceType) {
		String result = null;
		try {
			JSONObject params = new JSONObject();
			params.put("FGtype", guideType);
			params.put("FVer", version);
			params.put("Fdevice", deviceType);

			result = instance.requestPage("Esion/checkForGuidePages", params.toString());
		} catch (Exception exception1) {
		}
		return result;
	}

	/**
	 * Posts to the URL with the caller's client, whose cookie store keeps the session across
	 * calls. It returns the body for status 200. Other statuses are logged and return null, and
	 * any exception is printed and returns null.
	 */
	public static String postRequest(String url, DefaultHttpClient httpClient) {
		String result;
		try {
			HttpPost httpPost = new HttpPost(url);

			// Only login URLs get a body. It holds the uppercase hex MD5 of AppConfig.userPassword
			// inside a levelCheck string with level "2", sent as the single UTF-8 form field
			// __body.
			if (url.indexOf(AppConfig.loginUrl) != -1) {
				List<NameValuePair> postParams = new ArrayList<NameValuePair>();
				MessageDigest md5 = MessageDigest.getInstance("MD5");
				md5.update(AppConfig.userPassword.getBytes());
				String md5Hash = toHexString(md5.digest());
				String body = "{'method':'levelCheck','ps':{'password':{'type':'string','value':'" + md5Hash + "'},'level':{'type':'string','value':'2'}}}";
				postParams.add(new BasicNameValuePair("__body", body));
				httpPost.setEntity(new UrlEncodedFormEntity(postParams, "UTF-8"));
			}
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// Takes the first cookie whose name, uppercased, is JSESSIONID and whose path is /bws
			// in any case, and stores its value in AppConfig.tempText. Errors here are printed and
			// do not affect the returned result.
			List<Cookie> cookies = httpClient.getCookieStore().getCookies();
			try {
				for (int i = 0; i < cookies.size(); i++) {
					if (cookies.get(i).getName().toUpperCase().equals("JSESSIONID")
							&& cookies.get(i).getPath().equalsIgnoreCase("/bws")) {
						AppConfig.tempText = cookies.get(i).getValue();
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(httpResponse.getEntity());
			} else {
				LogUtil.e("DataConnect", "statuscode:" + httpResponse.getStatusLine().getStatusCode());
				result = null;
			}
		} catch (Exception exception2) {
			exception2.printStackTrace();
			result = null;
		}
		return result;
	}

	/**
	 * Works like postRequest but hashes the given password, treating null as empty, and stores the
	 * session cookie in AppConfig.userNameText. Cookie errors are ignored, and other failures are
	 * logged by message and return null.
	 */
	public static String postRequestWithPassword(String url, DefaultHttpClient httpClient,
			String password) {
		String result;
		int statusCode;
		try {
			HttpPost httpPost = new HttpPost(url);

			if (url.indexOf(AppConfig.loginUrl) != -1) {
				List<NameValuePair> postParams = new ArrayList<NameValuePair>();
				String passwd = "";
				if (password != null) {
					passwd = password;
				}
				MessageDigest md5 = MessageDigest.getInstance("MD5");
				md5.update(passwd.getBytes());
				String md5Hash = toHexString(md5.digest());
				String body = "{'method':'levelCheck','ps':{'password':{'type':'string','value':'" + md5Hash + "'},'level':{'type':'string','value':'2'}}}";
				
				postParams.add(new BasicNameValuePair("__body", body));
				httpPost.setEntity(new UrlEncodedFormEntity(postParams, "UTF-8"));
			}
			HttpResponse httpResponse = httpClient.execute(httpPost);
			List<Cookie> cookies = httpClient.getCookieStore().getCookies();
			try {
				for (int i = 0; i < cookies.size(); i++) {
					if (cookies.get(i).getName().toUpperCase().equals("JSESSIONID")
							&& cookies.get(i).getPath().equalsIgnoreCase("/bws")) {
						AppConfig.userNameText = cookies.get(i).getValue();
						break;
					}
				}
			} catch (Exception exception1) {
			}
			statusCode = httpResponse.getStatusLine().getStatusCode();
			if (statusCode == 200) {
				result = EntityUtils.toString(httpResponse.getEntity());
			} else {
				LogUtil.e("DataConnect", "statusCode:" + statusCode);
				result = null;
			}
		} catch (Exception ex) {
			LogUtil.e("DataConnect", "exception:" + ex.getMessage());
			result = null;
		}
		return result;
	}

	/**
	 * Produces uppercase hex, two characters per byte, high nibble first. Byte 0x3A gives "3A",
	 * and byte -1 masks to 0xFF and gives "FF".
	 */
	private static String toHexString(byte[] bytes) {
		StringBuilder hexString = new StringBuilder(2 * bytes.length);
		for (int i = 0; i < bytes.length; i++) {
			hexString.append(HEX_CHARS[((bytes[i]) & 0xF0) >>> 4]);
			hexString.append(HEX_CHARS[(bytes[i]) & 0x0F]);
		}
		return hexString.toString();
	}

	public static String getVersion() {
		String result = null;
		
		try {
			JSONObject params = new JSONObject();
			// Asks the service about version "221" with type 0, and returns the reply or null.
			params.put("fver", "221");
			params.put("ftype", 0);
			result = instance.requestPage("Esion/GetVer", params.toString());
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * The JSON travels only in the query string and the POST has no entity. A body of {"a":1}
	 * becomes ?p=%7B%22a%22%3A1%7D.
	 */
	private String requestPage(String path, String body) {
		String result = null;
		String url;
		
		try {
			StringBuilder urlBuilder = new StringBuilder();
			urlBuilder.append("http://service.example/").append(path).append("?p=")
				.append(URLEncoder.encode(body, "UTF-8"));
			url = urlBuilder.toString();
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a required charset in Java, so this early null return is not reached in
			// practice.
			return result;
		}
		
		// Each call gets a new client built from the shared params. The finally block shuts down
		// its connection manager on every path, after the body has already been read into a
		// String.
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
		try {
			HttpPost httpPost = new HttpPost(url);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			
			// Any status other than 200 leaves result null.
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				result = EntityUtils.toString(httpResponse.getEntity());
			}
			return result;
		} catch (Exception e) {
			return result;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}

	private static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
			while (networkInterfaces.hasMoreElements()) {
				NetworkInterface networkInterface = networkInterfaces.nextElement();
				
				Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();
				while (inetAddresses.hasMoreElements()) {
					InetAddress inetAddress = inetAddresses.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException e) {
		}
		return "127.0.0.1";
	}
}
