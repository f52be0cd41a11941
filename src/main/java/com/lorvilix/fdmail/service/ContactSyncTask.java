/*
 * Background task that downloads the contact list and stores it in the service's mail cache.
 * doInBackground posts the mail cookie to mgrInfoUrl and turns the JSON reply into MailContact
 * objects. onPostExecute runs on the main thread and first removes the task from service.tasks. It
 * then either caches a non-empty list under the stored username or, when parsing failed, opens the
 * home screen with the logout URL and closes every activity.
 */
package com.lorvilix.fdmail.service;

import android.os.AsyncTask;

import com.lorvilix.fdmail.MyApplication;
import com.lorvilix.fdmail.entity.MailContact;
import com.lorvilix.fdmail.log.MailActions;
import com.lorvilix.util.ActivityStack;
import com.lorvilix.util.MailCookieStore;
import com.lorvilix.util.UserPrefs;
import com.ixretro.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ContactSyncTask extends AsyncTask {

    final MailService service;

    ContactSyncTask(MailService mailService) {
        this.service = mailService;
    }

    private List<MailContact> parseContacts() {
        String str = MailCookieStore.getMailCookie(MailService.instance);
        String jsonBody = HttpUtil.postWithCookie(this.service.mgrInfoUrl, str);
        List<MailContact> contacts = new ArrayList<MailContact>();
        try {
            JSONObject object = new JSONObject(jsonBody);
            // A reply with success false gives an empty list, not null, so it leads to neither
            // caching nor logout. Each result entry is an array: its first element becomes both id
            // and user, and its second becomes the title. For example, [["u1","Sales"]] gives one
            // contact with id u1, user u1 and title Sales.
            if (object.optBoolean("success")) {
                JSONArray array = object.optJSONArray("result");
                int count = array.length();
                for (int i = 0; i < count; i++) {
                    JSONArray arraySub = array.getJSONArray(i);
                    String str2 = arraySub.getString(0);
                    String str3 = arraySub.getString(1);
                    MailContact contact = new MailContact();
                    contact.setId(str2);
                    contact.setPid("-1");
                    contact.setUser(str2);
                    contact.setTitle(str3);
                    contacts.add(contact);
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            MailActions.notifyCookieFailure(this.service, jsonBody);
            contacts = null;
        }
        return contacts;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return parseContacts();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected final void onPostExecute(Object params) {
        List<MailContact> contacts = (List<MailContact>) params;
        super.onPostExecute(contacts);
        this.service.tasks.remove(this);
        if (contacts == null) {
            MailActions.openHomeActivity(this.service, MyApplication.logoutUrl);
            ActivityStack.getInstance();
            ActivityStack.closeAllActivities();
        } else if (contacts.size() != 0) {
            String username = UserPrefs.getUsernameProxy(MailService.instance);
            if (username != null && !username.isEmpty()) {
                this.service.mailCache.saveContacts(username, contacts);
            }
        }
    }
}
