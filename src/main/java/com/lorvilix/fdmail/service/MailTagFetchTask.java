package com.lorvilix.fdmail.service;

import android.content.Intent;
import android.os.AsyncTask;

import com.lorvilix.fdmail.entity.MailTag;
import com.lorvilix.fdmail.log.MailActions;
import com.lorvilix.util.MailCookieStore;
import com.lorvilix.util.UserPrefs;
import com.ixretro.util.HttpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the mailbox's tags (reply {success, result:[{guid, tagName, owner, termCn, agent,
 * tagColor}, ...]}), stores them in MailTag_<proxy> and broadcasts mail.action.POST_MAILTAG.
 */
final class MailTagFetchTask extends AsyncTask<String, Void, List<MailTag>> {
	final MailService service;

	MailTagFetchTask(MailService service) {
		this.service = service;
	}

	/**
	 * Null when the request failed.
	 */
	@Override
	protected final List<MailTag> doInBackground(String... params) {
		String response = HttpUtil.postWithCookie(service.tagsUrl, MailCookieStore.getMailCookie(service));
		try {
			JSONObject json = new JSONObject(response);
			JSONArray result = json.optJSONArray("result");
			if (json.optBoolean("success") && result != null) {
				return new Gson().fromJson(result.toString(), new TypeToken<List<MailTag>>() {
				}.getType());
			}
		} catch (JSONException e) {
			e.printStackTrace();
			MailActions.notifyCookieFailure(service, response);
		}
		return null;
	}

	@Override
	protected final void onPostExecute(List<MailTag> tags) {
		super.onPostExecute(tags);
		service.tasks.remove(this);
		String proxy = UserPrefs.getUsernameProxy(service);
		if (tags != null && proxy != null && !proxy.isEmpty()) {
			// stored here, on the main thread, where the other users of the database run
			service.mailCache.saveTags(proxy, tags);
			service.sendBroadcast(new Intent("mail.action.POST_MAILTAG"));
		}
	}
}
