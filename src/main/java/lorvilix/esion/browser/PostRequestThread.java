package lorvilix.esion.browser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import com.ixretro.util.HttpUtil;

/***************************************************************************
 * Sends a multipart request off the UI thread and hands the response to
 * the page's JS callback on the main thread.
 ***************************************************************************/
final class PostRequestThread extends Thread {
	final HomeActivity activity;

	private final String url;

	private final Map params;

	private final Map files;

	PostRequestThread(HomeActivity activityRef, String url2, Map params2,
			Map files2) {
		super();
		activity = activityRef;
		url = url2;
		params = params2;
		files = files2;
	}

	public void run() {
		super.run();

		String response = "";

		try {
			response = HttpUtil.uploadMultipart(url, params, files);
		} catch (IOException e) {
			e.printStackTrace();
		}

		if (!response.equals("")) {
			try {
				response = new String(response.getBytes("UTF-8"), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Call JS callback method.
			HomeActivity.mainHandler.post(new JsCallbackRunnable(this, response));
		}
	}
}
