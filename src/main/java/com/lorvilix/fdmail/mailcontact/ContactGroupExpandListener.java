/*
 * Loads the members of an address-book group when the user expands it. It looks first in the
 * activity's in-memory map keyed by group id, then in the local contact DAO. Only when the result
 * is an empty list does it choose between two cases. A node whose user field is not "null" is
 * treated as a contact and added as its own child. Otherwise a server URL is built and handed to
 * activity.loadContacts, which fills the map later.
 */
package com.lorvilix.fdmail.mailcontact;

import android.widget.ExpandableListView;

import com.lorvilix.fdmail.entity.MailContact;

import java.util.List;
import java.util.Locale;

final class ContactGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    final MailContactActivity activity;

    ContactGroupExpandListener(MailContactActivity mailActivity) {
        this.activity = mailActivity;
    }

    @Override
    public final void onGroupExpand(int groupPosition) {
        // 获取分组
        MailContact group = (MailContact) activity.groupAdapter.getGroup(groupPosition);
        // 每个分组联系人
        List<MailContact> contactsInGroup = activity.contactsByGroup.get(group.getId());
        // 判断若有该分组的联系人时就不从服务器读取收件人
        if (null == contactsInGroup) {
            // 从联系人缓存读取指定组下所有联系人
            contactsInGroup = activity.contactDao.queryContacts(activity.accountServer, group.getId());
            // 缓存该组下面全部联系人以作判定是否有联系人
            activity.contactsByGroup.put(group.getId(), contactsInGroup);
            // 刷新UI以更新分组是否有新增的联系人
            activity.groupAdapter.notifyDataSetChanged();
        }
        // The empty list here is the same object that is stored in the map, so adding the group
        // below also updates the cache.
        if (contactsInGroup.size() == 0) {
            // user不为"null"时该节点本身即是联系人
            if (!"null".equalsIgnoreCase(group.getUser())) {
                contactsInGroup.add(group);
                // 刷新UI以更新分组是否有新增的联系人
                activity.groupAdapter.notifyDataSetChanged();
            } else {
                String loadMailContactUrl;
                // Both values default to 3, and the two titled groups override them. For example,
                // the frequent-ten group gives type 2 and view type 0, so the format receives
                // (groupId, 2, 0), while the mail-plan group gives (groupId, 7, 3).
                int viewType = 3;
                int type = 3;
                if ("频繁十个联系人".equalsIgnoreCase(group.getTitle())) {
                    viewType = 0;
                    type = 2;
                } else if ("邮件方案".equalsIgnoreCase(group.getTitle())) {
                    viewType = 3;
                    type = 7;
                    // 临时为邮件方案分组赋值
                    activity.pendingContact = group;
                }

                loadMailContactUrl = String.format(Locale.getDefault(), activity.contactsUrlFormat, group.getId(),
                        type, viewType);
                // 从地址簿加载指定分组下的联系人
                activity.loadContacts(loadMailContactUrl);
            }
        }
    }
}
