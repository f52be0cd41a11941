package com.lorvilix.fdmail.service;

import android.os.AsyncTask;

import com.lorvilix.fdmail.entity.MailContact;
import com.lorvilix.fdmail.log.MailActions;
import com.lorvilix.util.MailCookieStore;
import com.lorvilix.util.UserPrefs;
import com.ixretro.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the address book's top level (reply {success, result:[[id, pid, user, title], ...]})
 * into MailContact_<proxy>, where the contact screens read it first.
 */
final class ContactListTask extends AsyncTask<String, Void, List<MailContact>> {
	final MailService service;

	ContactListTask(MailService service) {
		this.service = service;
	}

	/**
	 * params[0] is the contacts URL with pid, type and opType filled in.
	 */
	@Override
	protected final List<MailContact> doInBackground(String... params) {
		String response = HttpUtil.postWithCookie(params[0], MailCookieStore.getMailCookie(service));
		List<MailContact> contacts = new ArrayList<MailContact>();
		try {
			JSONObject json = new JSONObject(response);
			JSONArray result = json.optJSONArray("result");
			if (json.optBoolean("success") && result != null) {
				for (int i = 0; i < result.length(); i++) {
					JSONArray row = result.getJSONArray(i);
					MailContact contact = new MailContact();
					contact.setId(row.getString(0));
					contact.setPid(row.getString(1));
					contact.setUser(row.getString(2));
					contact.setTitle(row.getString(3));
					contacts.add(contact);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			MailActions.notifyCookieFailure(service, response);
		}
		return contacts;
	}

	/**
	 * Stores the rows on the main thread, where the other users of the service's database run.
	 */
	@Override
	protected final void onPostExecute(List<MailContact> contacts) {
		super.onPostExecute(contacts);
		service.tasks.remove(this);
		String proxy = UserPrefs.getUsernameProxy(service);
		// saveContacts replaces the rows of the first contact's pid, so it needs one at least.
		if (!contacts.isEmpty() && proxy != null && !proxy.isEmpty()) {
			service.mailCache.saveContacts(proxy, contacts);
		}
	}
}
