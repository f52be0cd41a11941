/*
 * Drives the account screen from the mail home. The signed-in user ticks one manager in the list,
 * adds another through the search popup and confirms, and both picks must be saved in the local
 * database under that user. The home then gets the result and reloads its account list. Choosing a
 * mailbox the user holds no proxy right for shows a refusal toast, while choosing a saved
 * manager's mailbox switches the folder list and title to it. Last, the inbox of that mailbox is
 * opened, and its first row must match what the server returns.
 */
package com.lorvilix.fdmail.mailaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvilix.fdmail.MailHome;
import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.database.MailDatabase;
import com.lorvilix.fdmail.entity.MailContact;
import com.lorvilix.fdmail.entity.MailEntity;
import com.lorvilix.fdmail.mailfolder.MailFolderActivity;
import com.lorvilix.fdmail.mailfolder.adapter.TagItem;
import com.lorvilix.fdmail.maillist.MailListActivity;

import lorvilix.esion.StartHarness;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MailAccountActivityTest {

	/**
	 * Returns the position of the first adapter row whose MailContact has this user name, or -1
	 * when no row matches.
	 */
	static int account(ListView accounts, String user) {
		for (int i = 0; i < accounts.getAdapter().getCount(); i++) {
			if (((MailContact) accounts.getAdapter().getItem(i)).getUser().equals(user)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void picksManagersSavesThemAndSwitchesToAMailbox() throws Exception {
		// The account label is clicked before its button, and started() returns the intent that
		// opened the account screen, so that same intent can later carry the result back through
		// receiveResult.
		MailFolderActivity home = MailHome.open();
		home.findViewById(R.id.account_checkbox).performClick();
		home.findViewById(R.id.account_btn).performClick();
		Intent pick = MailHome.started(home, MailAccountActivity.class);
		MailAccountActivity screen = StartHarness.launch(pick);

		// a manager from the list, someone else through the search
		ListView managers = (ListView) screen.findViewById(R.id.list);
		assertEquals("lisi", ((MailContact) managers.getAdapter().getItem(0)).getUser());
		((CheckBox) managers.getAdapter().getView(0, null, managers).findViewById(R.id.c_is_selected_show)).setChecked(true);
		EditText search = (EditText) screen.findViewById(R.id.search_input);
		search.requestFocus();
		search.setText("ww");
		// The popup list is created and filled asynchronously after typing, so the test waits
		// until it exists and holds exactly one suggestion before clicking row 0.
		assertTrue(StartHarness.idleUntil(screen, () -> screen.popupList != null && screen.popupList.getAdapter().getCount() == 1));
		screen.popupList.performItemClick(null, 0, 0);
		StartHarness.withText(screen.getWindow().getDecorView(), screen.getString(R.string.mail_complete)).performClick();
		StringBuilder saved = new StringBuilder();
		// queryAccounts reads what the confirm step stored for the signed-in user; the expected
		// string is the list pick followed by the search pick, each with the trailing space the
		// loop appends, so order matters.
		for (MailContact c : new MailDatabase(screen).queryAccounts("zhangsan")) {
			saved.append(c.getUser()).append(' ');
		}
		assertEquals("lisi wangwu ", saved.toString());
		// Delivers RESULT_OK to the home for the intent that started the account screen, as the
		// system would on return.
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK, null);

		// a mailbox the user does not stand in for is refused; the manager's opens
		ListView accounts = (ListView) home.findViewById(R.id.contact_list);
		// Positions are looked up by user name so the check does not depend on the row order.
		accounts.performItemClick(null, account(accounts, "wangwu"), 0);
		assertTrue(StartHarness.idleUntil(home, () -> "没有代理该邮箱的权限".equals(ShadowToast.getTextOfLatestToast())));
		accounts.performItemClick(null, account(accounts, "lisi"), 0);
		ListView folders = (ListView) home.findViewById(R.id.new_speedreview);
		// Waiting until row 11 is the expected tag ensures the switch has finished before the
		// title and tag count are read.
		assertTrue(StartHarness.idleUntil(home, () -> folders.getAdapter().getItem(11) instanceof TagItem
				&& ((TagItem) folders.getAdapter().getItem(11)).getTag().getTagName().equals("客户")));
		assertEquals("李四/lisi", ((TextView) home.findViewById(R.id.account_checkbox)).getText().toString());
		int tags = 0;
		for (int i = 0; i < folders.getAdapter().getCount(); i++) {
			tags += folders.getAdapter().getItem(i) instanceof TagItem ? 1 : 0;
		}
		// Counts every TagItem row in the folder adapter, so a tag listed twice would fail here.
		assertEquals("the mailbox's one tag, once", 1, tags);

		folders.performItemClick(null, 0, 0);
		MailListActivity inbox = StartHarness.launch(MailHome.started(home, MailListActivity.class));
		ListView list = (ListView) inbox.findViewById(R.id.new_speedreview);
		// The expected subject comes straight from the server's inbox page (type 2, start 1, limit
		// 20), and the list must hold at least that many rows before row 0 is compared.
		JSONArray lisi = MailHome.server("/webmail/module/mail.do?method=getList&type=2&start=1&limit=20").getJSONArray("result");
		assertTrue(StartHarness.idleUntil(inbox, () -> list.getAdapter() != null && list.getAdapter().getCount() >= lisi.length()));
		assertEquals(lisi.getJSONObject(0).getString("subject"), ((MailEntity) list.getAdapter().getItem(0)).getSubject());
	}
}
