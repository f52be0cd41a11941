/*
 * Thread that uploads a voice recording as a multipart request, then hands the response and the
 * web view's pending callback to VoiceReplyRunnable on the main thread. An empty response,
 * including the one left after an IOException, reports an upload failure instead. The pending
 * callback is read before the post and cleared at the end, so it applies to one upload only.
 */
package lorvilix.esion.browser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import com.ixretro.util.HttpUtil;

final class VoiceUploadThread extends Thread {
	final HomeActivity activity;

	private final String url;

	private final Map params;

	private final Map files;

	VoiceUploadThread(HomeActivity activityRef, String urlParam,
			Map paramsParam, Map filesParam) {
		super();
		activity = activityRef;
		url = urlParam;
		params = paramsParam;
		files = filesParam;
	}

	public void run() {
		super.run();
		String response = "";
		try {
			response = HttpUtil.uploadMultipart(url, params, files);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Read now because it is cleared at the end of run, possibly before the posted runnable
		// executes.
		String pageCallBack = activity.currentWebView.getPendingCallback();
		if (!response.equals("")) {
			// Get the result of upload audio to the file server.
			try {
				response = new String(response.getBytes("UTF-8"), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Call JS callback method.
			HomeActivity.mainHandler.post(new VoiceReplyRunnable(this,
					pageCallBack, response));
		} else {
			activity.postStatusMessage("上传语音失败。");
		}
		
		// Clear the callback parameter.
		if (pageCallBack != null)
			activity.currentWebView.clearPendingCallback();
	}

}
