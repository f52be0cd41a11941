/*
 * Drives the folder home screen against the test server and checks which folder opens first and
 * that row 0's badge matches the server's unread count. It also checks which tag rows appear, the
 * account list, and that tapping a folder or a tag starts the mail list with the expected type.
 * The tag case then launches that list and compares its first subject with the server's search
 * result for the tag name, so the expected values are read from the server at run time.
 */
package com.lorvilix.fdmail.mailfolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvilix.fdmail.MailHome;
import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.entity.MailContact;
import com.lorvilix.fdmail.entity.MailFolderEntity;
import com.lorvilix.fdmail.mailfolder.adapter.TagItem;
import com.lorvilix.fdmail.maillist.MailListActivity;

import lorvilix.esion.StartHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MailFolderActivityTest {

	/**
	 * Reads the type from the MailFolderEntity the folder screen put into the list intent; an
	 * intent without that extra throws a NullPointerException here.
	 */
	static String type(Intent list) {
		return ((MailFolderEntity) list.getSerializableExtra("MailFolderEntity")).getType();
	}

	@Test
	public void showsFoldersWithTheUnreadCountTagsAndAccountsAndOpensAFolder() throws Exception {
		MailFolderActivity home = MailHome.open();
		assertEquals("the inbox opens first", "2", type(MailHome.started(home, MailListActivity.class)));
		ListView folders = (ListView) home.findViewById(R.id.new_speedreview);
		String unread = String.valueOf(MailHome.server("/webmail/module/mail.do?method=unreadcount").getInt("count"));
		// The badge is filled asynchronously, so the check rebuilds row 0's view on each poll
		// until its text equals the server count.
		assertTrue(StartHarness.idleUntil(home, () -> unread.equals(((TextView) folders.getAdapter()
				.getView(0, null, folders).findViewById(R.id.folder_badge)).getText().toString())));

		StringBuilder tags = new StringBuilder();
		// Only TagItem rows add to the string, each followed by a space, which is why the expected
		// value ends with a space.
		for (int i = 0; i < folders.getAdapter().getCount(); i++) {
			if (folders.getAdapter().getItem(i) instanceof TagItem) {
				tags.append(((TagItem) folders.getAdapter().getItem(i)).getTag().getTagName()).append(' ');
			}
		}
		assertEquals("the own tags, then those of the mailbox the user stands in for", "重要 待办 客户 ", tags.toString());

		home.findViewById(R.id.account_checkbox).performClick();
		assertTrue(home.findViewById(R.id.account_container).isShown());
		ListView accounts = (ListView) home.findViewById(R.id.contact_list);
		assertEquals("张三", ((MailContact) accounts.getAdapter().getItem(accounts.getAdapter().getCount() - 1)).getTitle());

		// Positions 5 and 12 are fixed adapter indexes; adding or reordering folder rows changes
		// what they hit.
		folders.performItemClick(null, 5, 5);
		assertEquals("the sent folder", "4", type(MailHome.started(home, MailListActivity.class)));
		folders.performItemClick(null, 12, 12);
		Intent tag = MailHome.started(home, MailListActivity.class);
		assertEquals("待办", type(tag));
		MailListActivity list = StartHarness.launch(tag);
		ListView mails = (ListView) list.findViewById(R.id.new_speedreview);
		assertTrue("the tag's mails come from the server", StartHarness.idleUntil(list, () -> mails.getAdapter() != null
				&& mails.getAdapter().getCount() > 0 && mails.getAdapter().getItem(0) != null));
		// The expected subject is the server search's first result for the tag name, URL-encoded
		// as UTF-8 for the query string.
		assertEquals(MailHome.server("/webmail/search.do?method=queryAgain&type=0&start=1&limit=20&searchText="
				+ java.net.URLEncoder.encode("待办", "UTF-8")).getJSONArray("result").getJSONObject(0).getString("subject"),
				((com.lorvilix.fdmail.entity.MailEntity) mails.getAdapter().getItem(0)).getSubject());
	}
}
