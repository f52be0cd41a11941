/*
 * Background task that fetches one level of the address-book tree and caches it. doInBackground
 * posts the URL with the stored mail cookie. It then parses a JSON reply whose "result" is an
 * array of four-string rows (id, pid, user, title) into MailContact objects. onPostExecute runs on
 * the UI thread and stores the list in the activity's per-group map and in the local DAO under the
 * first row's pid. It then refreshes either the recipient list or the group tree.
 */
package com.lorvilix.fdmail.mailcontact;

import android.os.AsyncTask;
import android.view.View;

import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.entity.MailContact;
import com.lorvilix.fdmail.log.MailActions;
import com.lorvilix.util.MailCookieStore;
import com.ixretro.util.HttpUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ContactLoadTask extends AsyncTask<String, Void, List<MailContact>> {
    final MailContactActivity activity;

    ContactLoadTask(MailContactActivity mailActivity) {
        this.activity = mailActivity;
    }

    /**
     * Returns an empty list, not null, when success is false. If a JSONException occurs partway
     * through, the rows already added are kept and the raw reply is passed to
     * MailActions.notifyCookieFailure.
     */
    private List<MailContact> loadContacts(String... params) {
        String contactsJson = HttpUtil.postWithCookie(params[0], MailCookieStore.getMailCookie(activity.context));
        JSONArray contacts;
        JSONArray contact;
        String id;
        String pid;
        String user;
        String title;
        List<MailContact> contactsList = new ArrayList<MailContact>();
        try {
            JSONObject resultJson = new JSONObject(contactsJson);
            if (resultJson.optBoolean("success")) {
                contacts = resultJson.optJSONArray("result");
                for (int i = 0; i < contacts.length(); i++) {
                    contact = contacts.getJSONArray(i);
                    // id
                    id = contact.getString(0);
                    // pid
                    pid = contact.getString(1);
                    // user
                    user = contact.getString(2);
                    // title
                    title = contact.getString(3);

                    // 不考虑“最近十个联系人”分组
                    if ("最近十个联系人".equalsIgnoreCase(title)) {
                        continue;
                    }
                    // Rows with these two titles are given the pid "null" whatever the server sent
                    // for them.
                    if ("频繁十个联系人".equalsIgnoreCase(title)) {
                        pid = "null";
                    }
                    if ("邮件方案".equalsIgnoreCase(title)) {
                        pid = "null";
                    }
                    MailContact data = new MailContact();
                    data.setId(id);
                    data.setPid(pid);
                    data.setUser(user);
                    data.setTitle(title);
                    contactsList.add(data);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MailActions.notifyCookieFailure(activity.context, contactsJson);
        }
        return contactsList;
    }

    @Override
    protected final List<MailContact> doInBackground(String... loadMailContactUrl) {
        return loadContacts(loadMailContactUrl);
    }

    @Override
    protected final void onPostExecute(List<MailContact> contactsInGroup) {
        super.onPostExecute(contactsInGroup);
        // 如果没有查询到结果，则不更新UI
        if (contactsInGroup.size() == 0) {
            return;
        }
        // 所选的分组id
        String groupId = contactsInGroup.get(0).getPid();
        // 保存返回数据到缓存中
        activity.contactsByGroup.put(groupId, contactsInGroup);
        // 保存到本地联系人缓存
        activity.contactDao.saveContacts(activity.accountServer, contactsInGroup);
        // Only group "0" feeds the recipient list, and only while the inside tab is checked.
        // Other groups just refresh the tree.
        if ("0".equalsIgnoreCase(groupId)) {
            // 加载通讯录是选择“通讯录”tab时，才更新收件人列表UI
            if (activity.tabGroup.getCheckedRadioButtonId() == R.id.tab_inside) {
                activity.bottomBar.setVisibility(View.VISIBLE);
                // “选择整个公司”按钮显示
                activity.selectAllOrgToggle.setVisibility(View.VISIBLE);
                // 更新收件人列表数据
                activity.listAdapter.setItems(contactsInGroup);
                // 收件人列表adapter
                activity.listAdapter.notifyDataSetChanged();
            }
        } else {
            // 直接刷新通讯录UI
            activity.groupAdapter.notifyDataSetChanged();
        }
    }
}
