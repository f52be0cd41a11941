package com.lorvilix.fdmail.service;

import android.os.AsyncTask;

import com.lorvilix.fdmail.log.MailActions;
import com.lorvilix.util.MailCookieStore;
import com.lorvilix.util.UserPrefs;
import com.ixretro.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a mail operation (sign, delete, keep, history) that the lists already applied locally
 * (reply {success, message}). Once the server took it, the operation leaves the MailAsync_<proxy>
 * queue, and the unread count is asked for again.
 */
class MailUpdateTask extends AsyncTask<String, Void, Boolean> {
	final MailService service;
	String[] params;

	MailUpdateTask(MailService service) {
		this.service = service;
	}

	/**
	 * The address the request goes to; params[0] is the whole URL here.
	 */
	String requestUrl(String first) {
		return first;
	}

	/**
	 * params are the URL, the mail ids ("a,b,"), the operation code and the mail type the
	 * operation was queued under.
	 */
	@Override
	protected final Boolean doInBackground(String... params) {
		this.params = params;
		String response = HttpUtil.postWithCookie(requestUrl(params[0]), MailCookieStore.getMailCookie(service));
		try {
			return new JSONObject(response).optBoolean("success");
		} catch (JSONException e) {
			e.printStackTrace();
			MailActions.notifyCookieFailure(service, response);
		}
		return false;
	}

	@Override
	protected final void onPostExecute(Boolean success) {
		super.onPostExecute(success);
		service.tasks.remove(this);
		String proxy = UserPrefs.getUsernameProxy(service);
		// History is not queued, so it comes without a mail type. The queue is changed here, on
		// the main thread, where the other users of the database run.
		if (success && params[3] != null && proxy != null && !proxy.isEmpty()) {
			for (String id : params[1].split(",")) {
				service.mailCache.deleteAsync(proxy, (int) Long.parseLong(id), params[2], params[3]);
			}
		}
		if (success) {
			service.fetchUnreadCount();
		}
	}
}
