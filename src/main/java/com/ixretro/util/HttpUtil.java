/*
 * Every request goes through open, which sets POST, 20-second timeouts, no caching and the
 * optional Cookie and extra headers. post sends a URL-encoded body and throws no IOException: it
 * logs the failure and returns an HttpResult whose reply stays "" unless the server answered 200.
 * upload writes a chunked multipart body and lets IOException reach the caller, except through
 * uploadMime, which logs it and returns "". The public entry points differ only in which cookie,
 * cancel flag and body they pass, and textOf turns a result into its reply text.
 */
package com.ixretro.util;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

/**
 * The app's HTTP requests: form posts (with the session cookie where the server needs it) and
 * multipart uploads. A request that fails returns "" (or a result with an empty reply, the code and
 * the message).
 */
public class HttpUtil {
	private static final String TAG = "HttpUtil";
	/**
	 * Milliseconds, used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 20000;

	/** Posts a form; the result holds the reply, the HTTP code and the failure message. */
	public static HttpResult postForResult(String url, Map<String, String> params) {
		return post(url, encodeForm(params), null, null);
	}

	public static String postFormWithCookie(String url, Map<String, String> params, String cookie) {
		return textOf(post(url, encodeForm(params), cookie, null));
	}

	public static String postWithCookie(String url, String cookie) {
		return textOf(post(url, "", cookie, null));
	}

	/** Posts a body that the caller has put together already. */
	public static String postParamString(String url, String body, String cookie) {
		return textOf(post(url, body, cookie, null));
	}

	/** Posts a form and tells whether the server took it (HTTP 200). */
	public static Boolean postFormSuccess(String url, Map<String, String> params) {
		// Any code other than 200 gives false, including 0 when the request failed before any
		// reply came.
		return post(url, encodeForm(params), null, null).getHttpCode() == HttpURLConnection.HTTP_OK;
	}

	public static String uploadMultipart(String url, Map<String, String> params, Map<String, File> files)
			throws IOException {
		return upload(url, params, files, null, null);
	}

	public static String uploadCancelable(String url, Map<String, String> params, Map<String, File> files,
			CancelFlag flag) throws IOException {
		return upload(url, params, files, null, flag);
	}

	public static String uploadFiles(String url, Map<String, String> params, Map<String, File> files,
			String cookie) throws IOException {
		return upload(url, params, files, cookie, null);
	}

	public static String uploadWithCookie(String url, Map<String, String> params, Map<String, File> files,
			String cookie) throws IOException {
		return upload(url, params, files, cookie, null);
	}

	public static String uploadMime(String url, Map<String, String> params, Map<String, File> files) {
		try {
			return upload(url, params, files, null, null);
		} catch (IOException e) {
			LogUtil.e(TAG, "upload " + url + ": " + e);
			return "";
		}
	}

	/**
	 * Joins the entries as key=value with '&', both sides URL-encoded as UTF-8. For example, a=x y
	 * and b=null become "a=x+y&b=", in the map's iteration order. A null map gives "".
	 */
	static String encodeForm(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
			}
		} catch (IOException e) {
			// UTF-8 is always there
		}
		return sb.toString();
	}

	/**
	 * upload's result never has its reply set unless the code was 200, so a null reply is turned
	 * into "" here.
	 */
	private static String textOf(HttpResult result) {
		return result.getResult() == null ? "" : result.getResult();
	}

	private static HttpURLConnection open(String url, String cookie, Map<String, String> headers)
			throws IOException {
		// openConnection does not connect yet; the settings below take effect once the output
		// stream is first requested.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		connection.setDoOutput(true);
		connection.setUseCaches(false);
		connection.setRequestMethod("POST");
		// A null cookie sends no Cookie header at all.
		if (cookie != null) {
			connection.setRequestProperty("Cookie", cookie);
		}
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				// These are set before post and upload set their own Content-Type, so a
				// Content-Type given here is replaced.
				connection.setRequestProperty(header.getKey(), header.getValue());
			}
		}
		return connection;
	}

	static HttpResult post(String url, String body, String cookie, Map<String, String> headers) {
		HttpResult result = new HttpResult();
		// Starting with "" keeps the reply non-null when the request fails or the code is not 200.
		result.setResult("");
		HttpURLConnection connection = null;
		try {
			connection = open(url, cookie, headers);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			// body must be non-null; only IOException is caught below.
			out.write(body.getBytes("UTF-8"));
			out.close();
			readReply(connection, result);
		} catch (IOException e) {
			LogUtil.e(TAG, "post " + url + ": " + e);
			// When the failure comes before any response, the HTTP code stays 0 and the message is
			// the exception text.
			result.setMessage(e.toString());
		} finally {
			if (connection != null) {
				// Runs whether or not the request succeeded, so each call releases its own
				// connection.
				connection.disconnect();
			}
		}
		return result;
	}

	/**
	 * The status is read first. The body is read only for 200; otherwise the reply is left as the
	 * caller set it, and the message may be null.
	 */
	private static void readReply(HttpURLConnection connection, HttpResult result) throws IOException {
		int code = connection.getResponseCode();
		result.setHttpCode(code);
		result.setMessage(connection.getResponseMessage());
		if (code == HttpURLConnection.HTTP_OK) {
			result.setResult(StreamUtil.readString(connection.getInputStream()));
		}
	}

	private static String upload(String url, Map<String, String> params, Map<String, File> files,
			String cookie, CancelFlag flag) throws IOException {
		// A random UUID is used as the boundary so that it is unlikely to occur inside a field
		// value or a file's bytes.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection connection = open(url, cookie, null);
		try {
			// Chunked streaming sends the body in 8192-byte chunks as it is written, instead of
			// buffering the whole multipart body to learn its length.
			connection.setChunkedStreamingMode(8192);
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(connection.getOutputStream());
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					// Each part is "--boundary", its headers, a blank line and then the value,
					// followed by CRLF.
					out.writeBytes("--" + boundary + "\r\n");
					out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n")
							.getBytes("UTF-8"));
					// String.valueOf sends a null value as the text "null".
					out.write(String.valueOf(entry.getValue()).getBytes("UTF-8"));
					out.writeBytes("\r\n");
				}
			}
			if (files != null) {
				byte[] buffer = new byte[8192];
				for (Map.Entry<String, File> entry : files.entrySet()) {
					File file = entry.getValue();
					out.writeBytes("--" + boundary + "\r\n");
					out.write(("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\""
							+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
					InputStream in = new FileInputStream(file);
					try {
						int n;
						while ((n = in.read(buffer)) != -1) {
							// The flag is checked before each block of up to 8192 bytes is
							// written, so a cancel stops the upload within one block. The
							// IOException reaches the caller after the file is closed and the
							// connection disconnected.
							if (flag != null && flag.isCancelled()) {
								throw new IOException("upload cancelled");
							}
							out.write(buffer, 0, n);
						}
					} finally {
						in.close();
					}
					out.writeBytes("\r\n");
				}
			}
			// The closing "--boundary--" line ends the multipart body, so the server knows that
			// the last part is complete.
			out.writeBytes("--" + boundary + "--\r\n");
			out.close();
			HttpResult result = new HttpResult();
			// The reply is read only after the stream is closed, so the server has received the
			// whole body.
			readReply(connection, result);
			return textOf(result);
		} finally {
			// Runs on success, on cancel and on failure alike.
			connection.disconnect();
		}
	}
}
