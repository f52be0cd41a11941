/*
 * Background task that fetches an order number before feedback is submitted. It first makes sure
 * the activity has a session cookie, then posts a fixed JSON query with it and reads FNUMBER from
 * the first returned row into userAccount. A non-empty value leads to
 * FeedBackActivity.submitFeedback. On failure a message is stored on the activity and sent through
 * its uploadHandler.
 */
package lorvilix.esion.browser;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import lorvilix.esion.core.AppConfig;
import com.ixretro.util.HttpUtil;

final class OrderNumberFetcher implements Runnable {
	final FeedBackActivity activity;

	OrderNumberFetcher(FeedBackActivity activityRef) {
		activity = activityRef;
	}

	public void run() {
		String url = AppConfig.iconVersionUrl;
		Map<String, String> parameters = new HashMap<String, String>();
		String jsonBody = "{\"ps\":{\"FUNCID\":{\"type\":\"string\",\"value\":\"botyjfkfunc\"},\"__pageIndex\":{\"type\":\"int\",\"value\":1}," +
				"\"__pageSize\":{\"type\":\"int\",\"value\":\"20\"}},\"store\":\"qdhdataset\"}";

		parameters.put("__body", jsonBody);

		// The cookie is fetched only while the activity has none; later runs reuse
		// activity.appKey.
		if (activity.appKey == null) {
			activity.appKey = activity.fetchSessionCookie();
			if (activity.appKey == null) {
				activity.message = "现场反馈失败";
				Message msg = activity.uploadHandler.obtainMessage();
				msg.obj = activity.message;
				activity.uploadHandler.sendMessage(msg);	
				return;
			} else {
				AppConfig.cachedValue = activity.appKey;
			}
		}

		String response = HttpUtil.postFormWithCookie(url, parameters,
				activity.appKey);

		// An empty response is treated as a failed fetch rather than parsed.
		if (!response.equals("")) {
			try {
				JSONObject jsonObject = new JSONObject(response);
				boolean succeed = jsonObject.getBoolean("succeed");
				if (succeed) {
					JSONObject dataPack = jsonObject.getJSONObject("dataPack");
					JSONArray contentArray = dataPack.getJSONArray("rows");
					// Only the first row is read; an empty rows array throws JSONException, which
					// is reported through the handler below.
					JSONObject content = contentArray.getJSONObject(0);
					activity.userAccount = content.getString("FNUMBER");
					// An empty FNUMBER is reported as a failure instead of submitting the
					// feedback.
					if (activity.userAccount != null
							&& !activity.userAccount.equals("")) {
						FeedBackActivity.submitFeedback(activity);
					} else {
						activity.message = "单号为空";
						Message msg = activity.uploadHandler.obtainMessage();
						msg.obj = activity.message;
						activity.uploadHandler.sendMessage(msg);
					}
				} else {
					activity.message = "获取单号失败";
					Message msg = activity.uploadHandler.obtainMessage();
					msg.obj = activity.message;
					activity.uploadHandler.sendMessage(msg);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// The exception text itself becomes the message shown to the user.
				activity.message = e.toString();
				Message msg = activity.uploadHandler.obtainMessage();
				msg.obj = activity.message;
				activity.uploadHandler.sendMessage(msg);
			}
		} else {
			activity.message = "获取单号失败";
			Message msg = activity.uploadHandler.obtainMessage();
			msg.obj = activity.message;
			activity.uploadHandler.sendMessage(msg);
		}
		
	}
	
}
