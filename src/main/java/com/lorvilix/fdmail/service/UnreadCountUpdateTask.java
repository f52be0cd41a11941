package com.lorvilix.fdmail.service;

import android.content.Intent;
import android.os.AsyncTask;

import com.lorvilix.fdmail.log.MailActions;
import com.lorvilix.util.MailCookieStore;
import com.ixretro.util.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the unread count (reply {success, count}) and broadcasts it as
 * mail.action.POST_UNREADCOUNT with the extra unreadcount.
 */
final class UnreadCountUpdateTask extends AsyncTask<String, Void, Integer> {
	final MailService service;

	UnreadCountUpdateTask(MailService service) {
		this.service = service;
	}

	/**
	 * params[0] is the unread-count URL. Null when the request failed.
	 */
	@Override
	protected final Integer doInBackground(String... params) {
		String response = HttpUtil.postWithCookie(params[0], MailCookieStore.getMailCookie(service));
		try {
			JSONObject json = new JSONObject(response);
			if (json.optBoolean("success")) {
				return json.optInt("count");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			MailActions.notifyCookieFailure(service, response);
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Integer count) {
		super.onPostExecute(count);
		service.tasks.remove(this);
		if (count != null) {
			Intent intent = new Intent("mail.action.POST_UNREADCOUNT");
			intent.putExtra("unreadcount", count.intValue());
			service.sendBroadcast(intent);
		}
	}
}
