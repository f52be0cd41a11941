/*
 * Exercises the mail list's per-row swipe buttons and its multi-select bar against the session's
 * mail server. The test first creates a contact group and sends itself three mails, one addressed
 * to the group, with subjects made distinct by a numeric suffix. It then opens folders from the
 * mail home and presses buttons by their label. After each operation it polls the server's copy of
 * the mail until a field holds the expected value. The fields are shared between the helpers: home
 * is set once, and list is replaced each time open shows another folder.
 */
package com.lorvilix.fdmail.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvilix.fdmail.MailHome;
import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.entity.MailEntity;
import com.lorvilix.fdmail.mailcompose.MailComposeActivity;
import com.lorvilix.fdmail.mailfolder.MailFolderActivity;
import com.lorvilix.fdmail.maillist.MailListActivity;

import java.net.URLEncoder;

import lorvilix.esion.StartHarness;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The operations of the list's swipe buttons and of a selection, on mails this test sends itself. */
@RunWith(RobolectricTestRunner.class)
public class MailOperationsTest {
	MailFolderActivity home;
	ListView list;

	public static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	/** The server's copy of the mail with this subject in a folder of the user, or null. */
	public static JSONObject onServer(String type, String subject) throws Exception {
		// Only the first 100 mails of the folder are requested, so a mail further down is reported
		// as absent.
		JSONArray a = MailHome.server("/webmail/module/mail.do?method=getList&type=" + type + "&start=1&limit=100").getJSONArray("result");
		for (int i = 0; i < a.length(); i++) {
			if (a.getJSONObject(i).getString("subject").equals(subject)) {
				return a.getJSONObject(i);
			}
		}
		return null;
	}

	/** Waits until the server's copy holds the value (or is gone, for null). */
	public static void serverHas(String type, String subject, String key, Object value) {
		assertTrue(subject + " " + key, StartHarness.idleUntil(null, () -> {
			try {
				JSONObject m = onServer(type, subject);
				// For a null value, the wait succeeds once the mail is gone. Otherwise the field
				// is compared as text, so an int 1 matches a stored "1".
				return value == null ? m == null : m != null && String.valueOf(value).equals(m.optString(key));
			} catch (Exception e) {
				// A checked exception cannot leave the lambda, so it is rethrown unchecked.
				throw new IllegalStateException(e);
			}
		}));
	}

	/** Opens a folder from the mail home and waits until its list holds the subject. */
	MailListActivity open(int row, String subject) throws Exception {
		((ListView) home.findViewById(R.id.new_speedreview)).performItemClick(null, row, row);
		// The row index picks a folder in the mail home's list. list is pointed at the new
		// screen's list view, which position, swipe and the selection steps all read afterwards.
		MailListActivity activity = StartHarness.launch(MailHome.started(home, MailListActivity.class));
		list = (ListView) activity.findViewById(R.id.new_speedreview);
		assertTrue(StartHarness.idleUntil(activity, () -> position(subject) >= 0));
		return activity;
	}

	int position(String subject) {
		// Rows that are not a MailEntity, such as a footer, are skipped. A missing adapter counts
		// as no rows, which gives -1.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof MailEntity && ((MailEntity) list.getAdapter().getItem(i)).getSubject().equals(subject)) {
				return i;
			}
		}
		return -1;
	}

	/** Presses the button with this label among a row's swipe buttons (or in a bar). */
	void press(ViewGroup buttons, int label) {
		for (int i = 0; i < buttons.getChildCount(); i++) {
			View b = buttons.getChildAt(i);
			// Only visible buttons whose text equals the resource string count. The 300 ms of idle
			// time lets the resulting request start.
			if (b instanceof Button && b.getVisibility() == View.VISIBLE && ((Button) b).getText().toString().equals(home.getString(label))) {
				b.performClick();
				StartHarness.idle(300);
				return;
			}
		}
		throw new AssertionError("no button " + home.getString(label));
	}

	void swipe(String subject, int label) {
		int i = position(subject);
		// A fresh row view is built for the mail and its swipe-button row is searched, so the row
		// need not be swiped open on screen.
		press((ViewGroup) list.getAdapter().getView(i, null, list).findViewById(R.id.g_button_row), label);
	}

	/** Picks a row of the tag popup the mark button opened. */
	static void pickTag(int row) {
		// The popup's content view is itself the tag list.
		ListView tags = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		tags.performItemClick(null, row, row);
		StartHarness.idle(300);
	}

	@Test
	public void operatesOnOneMailAndOnASelection() throws Exception {
		home = MailHome.open();
		// The suffix is the nanosecond clock mod 100000, at most five digits, so the subjects and
		// the group name are unlikely to match mails already on the server.
		String n = String.valueOf(System.nanoTime() % 100000), p = "操作" + n, q = "选择" + n, g = "群发" + n;
		MailHome.server("/webmail/module/contacts.do?method=preserveContact&data=" + enc("{\"groupName\":\"组" + n + "\",\"member\":\"zhangsan,wangwu\"}"));
		JSONArray groups = MailHome.server("/webmail/module/contacts.do?method=getcustom&type=3&pid=0").getJSONArray("result");
		// The newly saved group is taken as the last entry, and its first column serves as the
		// receiver of the group mail.
		String group = groups.getJSONArray(groups.length() - 1).getString(0);
		for (String[] m : new String[][] {{p, "zhangsan"}, {q, "zhangsan"}, {g, group}}) {
			MailHome.server("/webmail/module/mail.do?method=write&receiver=" + m[1] + "&subject=" + enc(m[0]) + "&content=x");
		}

		// one mail, in the unread list: an unread mail is not deleted; marked read, it is tagged, untagged, cleared, deleted
		MailListActivity unread = open(1, p);
		// Deleting an unread mail is refused with a dialog. Signing the mail next sets its
		// iconState to 1 on the server.
		swipe(p, R.string.op_delete);
		assertNotNull(StartHarness.dialogWith(home.getString(R.string.mail_delete_haveread)));
		swipe(p, R.string.op_sign);
		serverHas("2", p, "iconState", 1);
		// Each tag pick toggles that tag. Row 0 adds the first tag, row 1 adds the second, row 0
		// again removes the first, and row 2 clears them all, leaving an empty mark.
		swipe(p, R.string.op_mark);
		pickTag(0);
		serverHas("2", p, "receiverMark", "重要");
		swipe(p, R.string.op_mark);
		pickTag(1);
		serverHas("2", p, "receiverMark", "重要,待办");
		swipe(p, R.string.op_mark);
		pickTag(0);
		serverHas("2", p, "receiverMark", "待办");
		swipe(p, R.string.op_mark);
		pickTag(2);
		serverHas("2", p, "receiverMark", "");
		swipe(p, R.string.op_delete);
		StartHarness.dialogWith(home.getString(R.string.mail_delete_alldeleting)).findViewById(R.id.btnConfirm).performClick();
		// Once confirmed, the delete moves the mail to folder type 5 instead of erasing it.
		serverHas("5", p, "mailType", 5);

		// a selection: long press, select all, then the group mail and another
		View row = list.getChildAt(position(q) - list.getFirstVisiblePosition());
		// The row comes from the visible children, so q must be on screen. The down before the
		// long click and the cancel after it give the list the touch state a long press goes
		// through.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, row.getTop() + 5, 0));
		row.findViewById(R.id.mail_list_item_all).performLongClick();
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10, row.getTop() + 5, 0));
		ViewGroup bar = (ViewGroup) unread.findViewById(R.id.operation_bar);
		// After select all, the count text equals the rows less the footers. Pressing it again
		// clears the selection before q and g are picked one by one.
		unread.findViewById(R.id.select_all_btn).performClick();
		assertEquals(unread.getString(R.string.list_select, list.getAdapter().getCount() - list.getFooterViewsCount()),
				((TextView) unread.findViewById(R.id.select_text)).getText().toString());
		unread.findViewById(R.id.select_all_btn).performClick();
		for (String s : new String[] {q, g}) {
			list.getAdapter().getView(position(s), null, list).findViewById(R.id.f_mail_list_row).performClick();
		}
		press(bar, R.string.op_delete);
		assertNotNull("a group mail from someone else is not deleted", StartHarness.dialogWith("不能删除别人发的群发邮件"));
		press(bar, R.string.op_sign);
		serverHas("2", q, "iconState", 1);
		// Signing applies to the whole selection, and the group mail's copy is found under type 3.
		serverHas("3", g, "iconState", 1);
		unread.finish();

		// reply, reply to all, forward, and the operations of the other folders
		// (the three the user chose in the operation settings)
		RuntimeEnvironment.getApplication().getSharedPreferences("FDMAIL", 0).edit().putBoolean("OPS_SIGN", false).putBoolean("OPS_DEL", false)
				.putBoolean("OPS_MARK", false).putBoolean("OPS_REPLY", true).putBoolean("OPS_REPLY_ALL", true).putBoolean("OPS_FORWARD", true).commit();
		// The preferences written above turn sign, delete and mark off and reply, reply all and
		// forward on, so folder 0's swipe row offers those three.
		open(0, q);
		int[] labels = {R.string.op_reply, R.string.op_replyall, R.string.op_forward};
		for (int i = 0; i < 3; i++) {
			swipe(q, labels[i]);
			Intent compose = MailHome.started(home, MailComposeActivity.class);
			// Each compose intent carries the mail's id and a type of 1, 2 or 3, in the order
			// reply, reply all, forward.
			assertEquals(((MailEntity) list.getAdapter().getItem(position(q))).getId(), compose.getLongExtra("mailId", 0));
			assertEquals(i + 1, compose.getIntExtra("type", 0));
		}
		// Folder rows 9, 5 and 7 then serve history, keep and complete delete. After the complete
		// delete, the mail is gone from type 6.
		open(9, p);
		swipe(p, R.string.op_look_history);
		serverHas("7", p, "mailType", 7);
		open(5, q);
		swipe(q, R.string.op_keep);
		serverHas("6", q, "mailType", 6);
		open(7, q);
		swipe(q, R.string.op_completedelete);
		StartHarness.dialogWith(home.getString(R.string.mail_delete_allcompletedeleting)).findViewById(R.id.btnConfirm).performClick();
		serverHas("6", q, "subject", null);
	}
}
