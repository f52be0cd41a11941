/*
 * Fetches the user's name in the background. doInBackground formats queryPersonUrl with a node
 * code and two integers, posts it with the mail cookie and reads the name from the JSON result.
 * onPostExecute removes the task from service.tasks, saves a non-null name in UserPrefs and
 * broadcasts mail.action.USER_NAME.
 */
package com.lorvilix.fdmail.service;

import java.util.Arrays;

import android.content.Intent;
import android.os.AsyncTask;

import com.lorvilix.fdmail.log.MailActions;
import com.lorvilix.util.MailCookieStore;
import com.lorvilix.util.UserPrefs;
import com.ixretro.util.HttpUtil;
import com.ixretro.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class UserNameTask extends AsyncTask {
	final MailService service;
	UserNameTask(MailService service) {
		this.service = service;
	}

	private String fetchUserName(String... params) {
		String result = null;
		String nodeCode = params[0];
		String status = params[1];
		String selector = params[2];
		// status and selector must parse as integers, or Integer.valueOf throws
		// NumberFormatException, which this method doesn't catch.
		String tempUrl = String.format(service.queryPersonUrl, nodeCode, Integer.valueOf(status), Integer.valueOf(selector));
		String response = HttpUtil.postWithCookie(tempUrl, MailCookieStore.getMailCookie(MailService.instance));
		try {
			// A response that isn't JSON reaches the catch and is passed to notifyCookieFailure. A
			// false success flag returns null.
			JSONObject jsonObject = new JSONObject(response);
			if (jsonObject.optBoolean("success")) {
				JSONArray datas = jsonObject.getJSONArray("result");
				// The name is taken from the second column of the last row
				for (int i = 0; i < datas.length(); i++) {
					JSONArray array = datas.getJSONArray(i);
					result = array.getString(1);
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
			MailActions.notifyCookieFailure(service, response);
		}
		return result;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// execute needs at least three String arguments; copyOf into String[] throws
		// ArrayStoreException for any other type.
		return fetchUserName(Arrays.copyOf(params, params.length, String[].class));
	}

	@Override
	protected final void onPostExecute(Object o) {
		String v = (String)o;
		super.onPostExecute(v);
		service.tasks.remove(this);
		LogUtil.e("MailService", v + "result");
		// A null name skips both the save and the broadcast.
		if (null != v) {
			UserPrefs.saveName(MailService.instance, v);
			Intent intentUserName = new Intent("mail.action.USER_NAME");
			service.sendBroadcast(intentUserName);
		}
	}
}
