/*
 * Main-thread follow-up to a voice upload. With no pending callback, the upload response goes to
 * the page's pageCallBack JavaScript function. Otherwise the callback string describes a mail
 * reply request: it is rebuilt from its &-separated parts, given the uploaded file as an
 * attachment and a larger adjSize, and posted with the mail cookie. The outcome of that branch is
 * shown through the activity's status message.
 */
package lorvilix.esion.browser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import lorvilix.esion.core.AppConfig;
import com.lorvilix.util.MailCookieStore;
import com.lorvilix.util.UserPrefs;
import com.ixretro.util.HttpUtil;

final class VoiceReplyRunnable implements Runnable {
	final VoiceUploadThread uploadThread;

	private final String callbackId;

	private final String result;

	VoiceReplyRunnable(VoiceUploadThread threadParam,
			String cIdParam, String resultParam) {
		uploadThread = threadParam;
		callbackId = cIdParam;
		result = resultParam;
	}

	public void run() {
		// Without callback parameters the upload result goes to the page's
		// JS callback, otherwise it is posted as a voice reply.
		if (callbackId == null) {
			// Escape the result so it stays a single JS string literal.
			String escapedResult = result.replace("\\", "\\\\").replace("'", "\\'")
					.replace("\n", "\\n").replace("\r", "\\r");
			uploadThread.activity.currentWebView.loadUrl("javascript:pageCallBack('" + escapedResult + "')");
		} else {
			try {
				JSONObject resultJson = new JSONObject(result);
				boolean success = resultJson.optBoolean("success");
				if (success) {
					int adjunctSize = resultJson.optInt("adjunctSize");
					StringBuffer adjunctBuffer = new StringBuffer();
					adjunctBuffer.append("%")
							.append(UserPrefs.getUsername(uploadThread.activity.activityContext))
							.append("*")
							.append(resultJson.optString("fileName"))
							.append("*")
							.append(resultJson.optString("adjunctName"))
							.append("*/");

					try {
						// The first part is a path appended to the mail service URL, and each
						// later part is a key=value pair; e.g. "reply&id=7&adjSize=100" gives path
						// "reply" with id 7 and adjSize 100.
						String[] callbackParams = callbackId.split("&");
						String requestUrl = AppConfig.mailServiceUrl
								+ callbackParams[0];
						Map<String, String> paramMap = new HashMap<String, String>();
						for (int i = 1; i < callbackParams.length; i++) {
							String paramStr = callbackParams[i];
							int index = paramStr.indexOf("=");
							String key = paramStr.substring(0, index);
							String encodedValue = "";
							// A part ending in "=" gets an empty value.
							if (index + 1 < paramStr.length())
								encodedValue = paramStr.substring(index + 1);
							String decodedValue = URLDecoder.decode(
									encodedValue, "UTF-8");
							paramMap.put(key, decodedValue);
						}

						// Set the new adjunct size.
						int adjSize = Integer.valueOf(paramMap.get("adjSize"))
								.intValue();
						// adjSize must be present and numeric; the uploaded size is added to it,
						// e.g. 100 plus 40 gives 140.
						adjSize += adjunctSize;
						paramMap.put("adjSize", String.valueOf(adjSize));

						// Set the new adjunct.
						paramMap.put("adjunct", adjunctBuffer.toString());

						String postResponse = HttpUtil.postFormWithCookie(
								requestUrl, paramMap, MailCookieStore
										.getMailCookie(uploadThread.activity.activityContext));
						// A reply that is not JSON throws JSONException, which the outer catch
						// reports as a failed voice reply.
						JSONObject postResultJson = new JSONObject(
								postResponse);
						if (postResultJson.optBoolean("success")) {
							uploadThread.activity.postStatusMessage("语音回复成功!");
						} else
							uploadThread.activity.postStatusMessage("语音回复失败。");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					// A false success flag from the upload reports an upload failure, and no reply
					// is posted.
					uploadThread.activity.postStatusMessage("上传语音失败。");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				uploadThread.activity.postStatusMessage("语音回复失败。");
			}
		}
	}
	
}
