package com.lorvilix.fdmail.service;

import android.content.Intent;
import android.os.AsyncTask;

import com.lorvilix.fdmail.entity.MailEntity;
import com.lorvilix.fdmail.log.MailActions;
import com.lorvilix.util.MailCookieStore;
import com.ixretro.util.HttpUtil;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The timed poll. Reads the unread mails (reply {success, count, result:[mail, ...]}, newest
 * first) and, when the count has grown since the last poll, broadcasts
 * mail.action.POST_UNREADmAIL with the newest one, for the new-mail popup. The count itself
 * always goes out as mail.action.POST_UNREADCOUNT.
 */
final class UnreadCountNotifyTask extends AsyncTask<String, Void, Object[]> {
	final MailService service;

	UnreadCountNotifyTask(MailService service) {
		this.service = service;
	}

	/**
	 * params[0] is the unread-info URL. Returns the count and the newest mail (null when the list
	 * is empty), or null when the request failed.
	 */
	@Override
	protected final Object[] doInBackground(String... params) {
		String response = HttpUtil.postWithCookie(params[0], MailCookieStore.getMailCookie(service));
		try {
			JSONObject json = new JSONObject(response);
			if (json.optBoolean("success")) {
				JSONArray mails = json.optJSONArray("result");
				MailEntity newest = null;
				if (mails != null && mails.length() > 0) {
					newest = new Gson().fromJson(mails.getJSONObject(0).toString(), MailEntity.class);
				}
				return new Object[] { json.optInt("count"), newest };
			}
		} catch (JSONException e) {
			e.printStackTrace();
			MailActions.notifyCookieFailure(service, response);
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object[] result) {
		super.onPostExecute(result);
		service.tasks.remove(this);
		if (result == null) {
			return;
		}
		int count = (Integer) result[0];
		MailEntity newest = (MailEntity) result[1];
		// counter holds the count of the previous poll, so the popup shows once per arrival.
		if (count > service.counter && newest != null) {
			Intent intent = new Intent("mail.action.POST_UNREADmAIL");
			intent.putExtra("MailEntity", newest);
			intent.putExtra("unreadcount", count);
			service.sendBroadcast(intent);
		}
		service.counter = count;
		Intent countIntent = new Intent("mail.action.POST_UNREADCOUNT");
		countIntent.putExtra("unreadcount", count);
		service.sendBroadcast(countIntent);
	}
}
