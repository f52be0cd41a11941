/*
 * Runs on the main thread after an upload and calls the page JavaScript function named in the web
 * view's upload config, passing the server response and the configured parameter as two quoted
 * string arguments.
 */
package lorvilix.esion.browser;

import org.json.JSONObject;

final class JsCallbackRunnable implements Runnable {
	final PostRequestThread requestThread;

	private final String response;

	JsCallbackRunnable(PostRequestThread threadRef, String responseParam) {
		requestThread = threadRef;
		response = responseParam;
	}

	public void run() {
		try {
			JSONObject jsonObject = new JSONObject(requestThread.activity.currentWebView
					.getUploadConfig());
			String callFunc = jsonObject.optString("callFunc");
			// Backslashes are escaped first, so the backslashes added for quotes and line breaks
			// are not doubled again.
			String callParam = jsonObject.optString("callParam").replace("\\", "\\\\").replace("'", "\\'")
					.replace("\n", "\\n").replace("\r", "\\r");
			// Escape the response so it stays a single JS string literal.
			String escapedResponse = response.replace("\\", "\\\\").replace("'", "\\'")
					.replace("\n", "\\n").replace("\r", "\\r");
			requestThread.activity.currentWebView.loadUrl("javascript:" + callFunc + "('" + 
					escapedResponse + "','" + callParam + "')");
		} catch (Exception e) {
			// Ignore none JSON string.
		}
	}
	
}
