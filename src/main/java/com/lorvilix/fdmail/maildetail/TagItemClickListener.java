/*
 * Toggles a tag on the current mail when a tag row is tapped.
 */
package com.lorvilix.fdmail.maildetail;

import android.view.View;
import android.widget.AdapterView;

import com.lorvilix.fdmail.adapter.ItemAdapter;
import com.lorvilix.fdmail.entity.MailTag;
import com.lorvilix.fdmail.log.MailActions;
import com.lorvilix.fdmail.mailfolder.adapter.TagItem;
import com.lorvilix.fdmail.dialog.DialogBuilder;
import com.lorvilix.fdmail.dialog.DialogCallback;

import java.util.List;

final class TagItemClickListener implements android.widget.AdapterView.OnItemClickListener {
	final MailDetailActivity activity;
	private final ItemAdapter adapter;
	private final List tagItems;

	TagItemClickListener(MailDetailActivity maildetailactivity, List list, ItemAdapter itemadapter) {
		activity = maildetailactivity;
		tagItems = list;
		adapter = itemadapter;
	}

	@Override
	public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
		// Header rows have no tag and are ignored.
		if (i < activity.optionListView.getHeaderViewsCount()) {
			return;
		}
		activity.inputEditText.clearFocus();
		// Tagging only proceeds when the account name equals the server account. Type checks
		// follow: only mails of type "2", or with a non-numeric type, can be tagged.
		if (!activity.accountName.equals(activity.accountServer)) {
			return;
		}
		String s = activity.currentMail.getMailType();
		String s1 = s;
		// a mail type that is not a number is treated as type "2"
		try {
			Integer.parseInt(s);
		} catch (Exception exception) {
			exception.printStackTrace();
			s1 = "2";
		}
		if (!"2".equalsIgnoreCase(s1)) {
			return;
		}
	  	// mailList is reused as the list of mails to mark, and it is reset to hold only the
	  	// current mail.
	  	activity.mailList.clear();
	  	activity.mailList.add(activity.currentMail);
	  	for (int j = 0; j < activity.mailList.size(); j++)
        {
            // A group mail is rejected with a dialog and is not marked.
            if (activity.mailList.get(j).isGroup())
            {
                (new DialogBuilder(activity.context)).setTitle("\u63D0\u793A").setMessage("\u5BF9\u4E0D\u8D77\uFF0C\u60A8\u4E0D\u80FD\u6807\u8BB0\u7FA4\u53D1\u90AE\u4EF6\uFF01").setFirstButton((DialogCallback) null).show();
                return;
            }
        }

        MailTag mailtag;
        // The tag index is offset by the header count, so with one header a tap at position 3
        // picks tag 2.
        TagItem tagitem = (TagItem)tagItems.get(i - activity.optionListView.getHeaderViewsCount());
        mailtag = tagitem.getTag();
        if (tagitem.isChecked())
        {
            // A checked tag is removed with operation "9", and an agent tag also leaves the list.
            // An unchecked tag is applied with operation "5".
            MailActions.markMails(activity.mailList, activity.context, mailtag.getTagName(), mailtag.getTagColor(), "9");
            tagitem.setChecked(false);
            if (mailtag.isAgent())
            {
                tagItems.remove(tagitem);
            }
        } else
        {
            MailActions.markMails(activity.mailList, activity.context, mailtag.getTagName(), mailtag.getTagColor(), "5");
            tagitem.setChecked(true);
        }
        adapter.notifyDataSetChanged();
    }
}
