/*
 * Checks the background mail service after the home screen opens, starting with the tags and
 * contacts it stored in MailDatabase. A poll must then show a dialog for a newly written mail with
 * the server's unread count. After a server logout, a poll logs in again and the stored cookie
 * changes; with a wrong stored password, the poll ends in a dialog asking for the password.
 * refreshTask.run() is called directly so each poll happens at a known point.
 */
package com.lorvilix.fdmail.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.lorvilix.fdmail.MailHome;
import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.database.MailDatabase;
import com.lorvilix.fdmail.mailfolder.MailFolderActivity;
import com.lorvilix.util.MailCookieStore;

import java.net.URLEncoder;

import lorvilix.esion.StartHarness;
import lorvilix.esion.core.AppConfig;
import lorvilix.esion.core.DesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MailServiceTest {

	@Test
	public void fetchesTagsAndContactsPollsForNewMailAndLogsInAgainWhenTheSessionExpires() throws Exception {
		MailFolderActivity home = MailHome.open();
		MailDatabase db = new MailDatabase(home);
		assertEquals(3, db.queryTags("zhangsan").size());
		assertEquals("the managers the user stands in for", "lisi", db.queryContacts("zhangsan", "-1").get(0).getUser());

		// a mail arrives; the next poll shows it with the unread count
		String subject = "轮询测试" + System.nanoTime();
		MailHome.server("/webmail/module/mail.do?method=write&receiver=zhangsan&subject=" + URLEncoder.encode(subject, "UTF-8") + "&content=x");
		MailService.instance.refreshTask.run();
		String unread = String.valueOf(MailHome.server("/webmail/module/mail.do?method=unreadcount").getInt("count"));
		assertTrue(StartHarness.idleUntil(home, () -> StartHarness.dialogWith(subject) != null));
		// The dialog's count must equal the server's unread count read after the write.
		assertEquals(unread, ((TextView) StartHarness.dialogWith(subject).findViewById(R.id.text_count)).getText().toString());

		// the session ends on the server: the next poll logs in again with the stored account
		String cookie = MailCookieStore.getMailCookie(home);
		MailHome.raw("/webmail/logout.do");
		MailService.instance.refreshTask.run();
		assertTrue(StartHarness.idleUntil(home, () -> !cookie.equals(MailCookieStore.getMailCookie(home))));
		// Success on an authenticated call shows the new session is usable.
		assertTrue(MailHome.server("/webmail/module/mail.do?method=unreadcount").getBoolean("success"));

		// and when that login is refused, the user is asked to log in again
		RuntimeEnvironment.getApplication().getSharedPreferences("EsionHD_M", 0).edit()
				.putString("PWD", DesHelper.encrypt("wrong", AppConfig.deviceId)).commit();
		MailHome.raw("/webmail/logout.do");
		MailService.instance.refreshTask.run();
		assertTrue(StartHarness.idleUntil(home, () -> StartHarness.dialogWith("密码") != null));
	}
}
