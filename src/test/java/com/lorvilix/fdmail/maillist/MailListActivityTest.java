/*
 * Compares the mail list with the server's getList pages, at two mails per page. It loads the
 * inbox, pulls to refresh after marking a mail on the server, loads page two through the footer,
 * and opens the last folder row to see the empty-list notice. shown renders what the list displays
 * and server builds the same string from the JSON, so each check compares two strings of subjects
 * with "*" marking unread.
 */
package com.lorvilix.fdmail.maillist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvilix.fdmail.MailHome;
import com.lorvilix.fdmail.MyApplication;
import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.entity.MailEntity;
import com.lorvilix.fdmail.mailfolder.MailFolderActivity;

import lorvilix.esion.StartHarness;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MailListActivityTest {

	/** The subjects the list shows, with "*" before an unread one. */
	static String shown(ListView list) {
		StringBuilder b = new StringBuilder();
		// Footer views are left out of the count so the load-more row adds nothing to the string.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			b.append(row.findViewById(R.id.i_mail_type).getVisibility() == View.VISIBLE ? "*" : "")
					.append(((TextView) row.findViewById(R.id.t_mail_subject)).getText()).append(';');
		}
		return b.toString();
	}

	/** The same for the server's mails of a folder, pages 1 to n. */
	static String server(String type, int pages) throws Exception {
		StringBuilder b = new StringBuilder();
		for (int p = 1; p <= pages; p++) {
			// limit=2 must match MyApplication.mailLimit set in the test; with pages=2 the result
			// is pages 1 and 2 joined, as the list looks after a footer load.
			JSONArray a = MailHome.server("/webmail/module/mail.do?method=getList&type=" + type + "&start=" + p + "&limit=2").getJSONArray("result");
			for (int i = 0; i < a.length(); i++) {
				b.append(a.getJSONObject(i).getInt("iconState") == 0 ? "*" : "").append(a.getJSONObject(i).getString("subject")).append(';');
			}
		}
		return b.toString();
	}

	@Test
	public void loadsRefreshesAndPagesTheInboxAndSaysAFolderIsEmpty() throws Exception {
		// Set before the home screen opens so the list asks for two mails per page and has a next
		// page to load.
		MyApplication.mailLimit = 2;
		MailFolderActivity home = MailHome.open();
		// A subject made unique with System.nanoTime adds one more mail to the inbox, so an unread
		// mail is at hand for the row check below.
		MailHome.server("/webmail/module/mail.do?method=write&receiver=zhangsan&subject=list" + System.nanoTime() + "&content=x");
		MailListActivity inbox = StartHarness.launch(MailHome.started(home, MailListActivity.class));
		ListView list = (ListView) inbox.findViewById(R.id.new_speedreview);
		String first = server("2", 1);
		assertTrue(StartHarness.idleUntil(inbox, () -> shown(list).equals(first)));

		// an unread mail is read elsewhere; a pull shows it read
		int row = ((MailEntity) list.getAdapter().getItem(0)).getIconState() == 0 ? 0 : 1;
		MailEntity mail = (MailEntity) list.getAdapter().getItem(row);
		assertEquals(0, mail.getIconState());
		MailHome.server("/webmail/module/mail.do?method=sign&mailId=" + mail.getId() + "&opType=7");
		View pull = inbox.findViewById(R.id.ptr_layout);
		// A DOWN at y 10, MOVE events down to y 410 and an UP there make the drag the
		// pull-to-refresh layout reacts to; the repeated 400 holds the position before release.
		for (int y : new int[] {0, 100, 200, 300, 400, 400}) {
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 10, 10 + y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 410, 0));
		String pulled = server("2", 1);
		assertTrue(StartHarness.idleUntil(inbox, () -> shown(list).equals(pulled)));
		// The refreshed page must differ from the first load only in that mail losing its "*".
		assertEquals(first.replace("*" + mail.getSubject() + ";", mail.getSubject() + ";"), pulled);

		// the footer loads the next page
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		String two = server("2", 2);
		assertTrue(StartHarness.idleUntil(inbox, () -> shown(list).equals(two)));

		// no mail of the mailbox the user stands in for has that mailbox's tag (the last row)
		ListView folders = (ListView) home.findViewById(R.id.new_speedreview);
		folders.performItemClick(null, folders.getAdapter().getCount() - 1, 0);
		MailListActivity group = StartHarness.launch(MailHome.started(home, MailListActivity.class));
		// The notice view being shown is the sign that the folder came back with no mails.
		assertTrue(StartHarness.idleUntil(group, () -> group.findViewById(R.id.speedreview_tishi).isShown()));
		assertEquals("", shown((ListView) group.findViewById(R.id.new_speedreview)));
	}
}
