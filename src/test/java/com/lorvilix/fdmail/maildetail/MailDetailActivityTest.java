/*
 * Opens inbox mails in the detail screen the way the mail list does, by a position in the cached
 * folder page that the mail service loads after sign-in. Helpers reset the database singleton,
 * broadcast a refresh and poll the cache, find the app's message dialogs, read the web view's last
 * loaded HTML, and tap tag and tool rows by label. The first test covers reading, attachments,
 * download, edit, forward, quick and voice replies and a draft. The second covers keeping and
 * deleting, and the third checks that tagging and cleaning after next act on the mail shown. Mails
 * the later tests write get a time-based suffix, so runs against the same server stay apart.
 */
package com.lorvilix.fdmail.maildetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorvilix.fdmail.MailHome;
import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.WebViewActivity;
import com.lorvilix.fdmail.database.MailDatabase;
import com.lorvilix.fdmail.download.DownloadActivity;
import com.lorvilix.fdmail.entity.MailBean;
import com.lorvilix.fdmail.entity.MailFolderEntity;
import com.lorvilix.fdmail.log.MailOperationsTest;
import com.lorvilix.fdmail.mailcontact.MailContactActivity;
import com.lorvilix.fdmail.mailfolder.adapter.TagItem;
import com.lorvilix.fdmail.service.MailService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import lorvilix.esion.StartHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Reading a mail of the inbox as the mail list opens it: body, tags, attachments, download, the tool list, reply. */
@RunWith(RobolectricTestRunner.class)
public class MailDetailActivityTest {

	/** Signs in to mail and has the mail service load a folder into the cache, as the list asks it to; returns the cached page. */
	public static MailBean loadFolder(String type) throws Exception {
		// The field is private and static, so it is reached through reflection and set with a null
		// target.
		java.lang.reflect.Field database = MailDatabase.class.getDeclaredField("instance"); // a new process has none open: not an earlier test's
		database.setAccessible(true);
		database.set(null, null);
		assertTrue(StartHarness.openMail());
		// Creates the service and sends it one start command (flags 0, start id 1) so it is
		// running when refresh broadcasts; refresh itself starts no service.
		Robolectric.buildService(MailService.class).create().startCommand(0, 1);
		return refresh(type);
	}

	/** Has the running mail service reload a folder into the cache, as the list asks it to; returns the cached page. */
	public static MailBean refresh(String type) {
		MailFolderEntity folder = new MailFolderEntity();
		folder.setType(type);
		// The broadcast carries a MailFolderEntity with only its type set, which selects the
		// folder to reload.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("mail.action.REFRESH_MAILLIST").putExtra("MailFolderEntity", folder));
		// The wait's boolean is not checked, so the caller gets whatever the cache holds when the
		// wait ends.
		StartHarness.idleUntil(null, () -> cached(type) != null && !cached(type).getResult().isEmpty());
		return cached(type);
	}

	static MailBean cached(String type) {
		// Cached pages are keyed by the signed-in user and the folder type; a new MailDatabase is
		// made on each call.
		return new MailDatabase(RuntimeEnvironment.getApplication()).queryBean(StartHarness.USER, type);
	}

	/** The showing dialog of the app's own kind (MessageDialog) whose message holds the text, or null. */
	public static Dialog dialogSaying(String text) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// getShownDialogs still lists dialogs that were closed, so only those still showing
			// are checked; an empty text matches any showing dialog that has a message view.
			TextView message = dialog.isShowing() ? (TextView) dialog.findViewById(R.id.dialog_message) : null;
			if (message != null && message.getText().toString().contains(text)) {
				return dialog;
			}
		}
		return null;
	}

	static String body(MailDetailActivity detail) {
		org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL page = shadowOf(detail.contentWebView).getLastLoadDataWithBaseURL();
		// Returns the HTML of the latest loadDataWithBaseURL call, or an empty string before any
		// load, so waits on contains keep polling instead of failing on null.
		return page == null ? "" : page.data;
	}

	static final String LIST = "/webmail/module/mail.do?method=getList&start=1&limit=50&type=";

	static boolean tagged(MailDetailActivity detail, String name) {
		// Row 0 is skipped and each later row is cast to TagItem; the result is the checked state
		// of the first tag with that name, or false when no row has it.
		for (int i = 1; i < detail.optionListView.getAdapter().getCount(); i++) {
			TagItem tag = (TagItem) detail.optionListView.getAdapter().getItem(i);
			if (tag.getTag().getTagName().equals(name)) {
				return tag.isChecked();
			}
		}
		return false;
	}

	/** Taps the tool list's row that is labelled with the text. */
	static void tool(MailDetailActivity detail, String label) {
		for (int i = 0; i < detail.toolListView.getAdapter().getCount(); i++) {
			// Each row view is built from the adapter to read its title, and the click passes that
			// row with its position as both position and id; a missing label fails with its name.
			View row = detail.toolListView.getAdapter().getView(i, null, detail.toolListView);
			if (((TextView) row.findViewById(R.id.item_header_title)).getText().toString().equals(label)) {
				detail.toolListView.performItemClick(row, i, i);
				return;
			}
		}
		throw new AssertionError("no tool " + label);
	}

	static View attachmentRow(MailDetailActivity detail) {
		return detail.topAttachmentLayout.getChildAt(0);
	}

	@Test
	public void readsAMailOpensAndDownloadsItsAttachmentAndRepliesToIt() throws Exception {
		loadFolder("2");
		// The screen gets the index in the cached inbox page and folder type 2, as the list would
		// pass them; the wait for stored tags comes first so the tag menu can be read.
		int position = position("客户资料");
		StartHarness.idleUntil(null, () -> !new MailDatabase(RuntimeEnvironment.getApplication()).queryTags(StartHarness.USER).isEmpty());
		final MailDetailActivity detail = StartHarness.launch(new Intent(RuntimeEnvironment.getApplication(), MailDetailActivity.class)
				.putExtra("position", position).putExtra("mailType", "2").putExtra("back", "收件箱"));
		// The body phrase is polled because the mail's content arrives after a network fetch.
		assertTrue(StartHarness.idleUntil(detail, () -> body(detail).contains("附件是客户资料")));
		assertFalse("the sender's script does not run beside the bridge", detail.contentWebView.getSettings().getJavaScriptEnabled());
		assertEquals(" lisi/李四/信息中心", detail.senderView.getText().toString());
		assertEquals(1, detail.topAttachmentLayout.getChildCount());
		assertTrue(tagged(detail, "重要") && !tagged(detail, "待办")); // the tag menu marks the mail's tags
		// The first mail's only attachment is a .csv, for which a toast is expected instead of a
		// viewer.
		attachmentRow(detail).performClick(); // a .csv has no viewer
		assertEquals(detail.getString(R.string.attachment_not_supported), ShadowToast.getTextOfLatestToast());

		// the next mails, to one with a text attachment: it opens in the web view
		detail.findViewById(R.id.activity_detail_next).performClick();
		assertTrue(StartHarness.idleUntil(detail, () -> body(detail).contains("报销单已审核通过")));
		detail.findViewById(R.id.activity_detail_next).performClick();
		assertTrue(StartHarness.idleUntil(detail, () -> body(detail).contains("门户系统的测试")));
		assertEquals("本周工作安排", detail.subjectView.getText().toString());
		attachmentRow(detail).performClick();
		Intent view = StartHarness.nextStarted();
		assertEquals(WebViewActivity.class.getName(), view.getComponent().getClassName());
		assertTrue(view.getStringExtra("url").contains("seeAdjuct.jsp?filePath=upload/lisi/"));

		// download: asked first, then the download screen fetches it
		detail.topAttachmentLayout.getChildAt(1).findViewById(R.id.item_attachment_download).performClick(); // plan.txt
		dialogSaying("是否下载该附件").findViewById(R.id.dialog_button1).performClick();
		Intent download = StartHarness.nextStarted();
		assertEquals(DownloadActivity.class.getName(), download.getComponent().getClassName());
		final File file = new File(download.getStringExtra("path"));
		final Activity downloading = StartHarness.launch(download);
		assertTrue(StartHarness.idleUntil(downloading, () -> file.exists()));
		assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("Fri: report"));
		// The same row tapped again, now downloaded, starts ACTION_VIEW on the local file without
		// asking.
		detail.topAttachmentLayout.getChildAt(1).findViewById(R.id.item_attachment_download).performClick(); // downloaded: it opens
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(file.getPath(), open.getData().getPath());

		// the tool list's recipients row edits the reply's recipients; the edit button opens compose on this mail
		tool(detail, "收件人");
		Intent recipients = StartHarness.nextStarted();
		assertEquals(MailReceiverCarbonCopyActivity.class.getName(), recipients.getComponent().getClassName());
		// The recipients screen gets the mail's sender as the preset receiver.
		assertEquals("lisi", recipients.getStringExtra("mactv_receiver"));
		detail.onClickEdit(null);
		Intent edit = StartHarness.nextStarted();
		// Compose is started with type 4 to edit this mail and, below, type 3 to forward it, each
		// with the shown mail's id.
		assertEquals(4, edit.getIntExtra("type", 0));
		assertEquals(detail.currentMail.getId(), edit.getLongExtra("mailId", 0));
		tool(detail, "转发");
		Intent forward = StartHarness.nextStarted();
		assertEquals(3, forward.getIntExtra("type", 0));
		assertEquals(detail.currentMail.getId(), forward.getLongExtra("mailId", 0));

		// a quick reply: empty is refused; a reply with a receiver from the contact picker is sent
		detail.findViewById(R.id.detail_bv_c).performClick();
		// With no text the send button shows the msg_null toast; the picker result is then
		// delivered by hand and idled so receiverInput holds the pick before text is typed.
		assertEquals(detail.getString(R.string.msg_null), ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.detail_bv_t3).performClick();
		Intent picker = StartHarness.nextStarted();
		assertEquals(MailContactActivity.class.getName(), picker.getComponent().getClassName());
		shadowOf(detail).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("contact", "wangwu,"));
		StartHarness.idle(500);
		assertTrue(detail.receiverInput.contains("wangwu"));
		detail.inputEditText.setText("收到，谢谢");
		detail.findViewById(R.id.detail_bv_c).performClick();
		assertTrue(StartHarness.idleUntil(detail, () -> MailHome.raw("/webmail/module/mail.do?method=getList&type=4&start=1&limit=50")
				.contains("回复［1次］：本周工作安排")));
		String sent = MailHome.raw("/webmail/module/mail.do?method=getList&type=4&start=1&limit=50");
		// The sent list shows the display names of both receivers: the original sender and the one
		// picked.
		assertTrue(sent, sent.contains("李四,王五"));

		// a voice reply: held for two seconds, the recording (the host's microphone writes it) is uploaded and sent
		detail.onClickSendRecord(null);
		assertNotNull(dialogSaying("您还没有录制语音"));
		detail.recordButton.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 100, 0));
		Files.write(new File(detail.recordButton.getCurrentFilePath()).toPath(), "#!AMR\nvoice".getBytes(StandardCharsets.UTF_8));
		// Thread.sleep blocks the test thread, so 2100 ms of real time pass between the DOWN and
		// UP events, just over the two seconds the clip must be held.
		Thread.sleep(2100);
		detail.recordButton.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0, 100, 0));
		assertTrue(StartHarness.idleUntil(detail, () -> detail.voiceAttachments.size() == 1 && detail.voiceAttachments.get(0).isSuccess()));
		// The sent list shows a voice attachment as the signed-in user's name and the uploaded
		// file name, each followed by an asterisk, which identifies the sent voice mail.
		String voice = "zhangsan*" + detail.voiceAttachments.get(0).getFileName() + "*";
		detail.onClickSendRecord(null);
		// The second onClickSendRecord, now with an uploaded clip, sends it, and the list of voice
		// attachments empties once it is sent.
		assertTrue(StartHarness.idleUntil(detail, () -> detail.voiceAttachments.isEmpty()));
		assertTrue(MailHome.raw("/webmail/module/mail.do?method=getList&type=4&start=1&limit=50").contains(voice));

		// leaving a mail with unsent text offers a draft, which is saved
		detail.findViewById(R.id.activity_detail_previous).performClick();
		assertTrue(StartHarness.idleUntil(detail, () -> body(detail).contains("报销单已审核通过")));
		detail.inputEditText.setText("稍后再回");
		detail.onBackPressed();
		dialogSaying(detail.getString(R.string.store_to_draft_msg)).findViewById(R.id.dialog_button1).performClick();
		// The draft subject is built by the screen's own reply-subject rule, and the draft must
		// reach folder type 8 with the typed text in its body.
		String draft = MailDetailActivity.buildReplySubject("报销单已审核");
		MailOperationsTest.serverHas("8", draft, "subject", draft);
		assertTrue(MailHome.raw("/webmail/module/mail.do?method=readUrl&mailId=" + MailOperationsTest.onServer("8", draft).getString("id")).contains("稍后再回"));

	}

	static int position(String subject) {
		MailBean inbox = cached("2");
		// Returns the first cached inbox index with exactly this subject, or -1 while nothing is
		// cached or no subject matches; callers poll until it is non-negative.
		for (int i = 0; inbox != null && i < inbox.getResult().size(); i++) {
			if (inbox.getResult().get(i).getSubject().equals(subject)) {
				return i;
			}
		}
		return -1;
	}

	static MailDetailActivity open(String subject) throws Exception {
		// Reloads the inbox so mails just written to the server have positions, then opens the
		// screen there and waits until the body shows the subject, which these tests also use as
		// the content.
		refresh("2");
		assertTrue(StartHarness.idleUntil(null, () -> position(subject) >= 0));
		final MailDetailActivity detail = StartHarness.launch(new Intent(RuntimeEnvironment.getApplication(), MailDetailActivity.class)
				.putExtra("position", position(subject)).putExtra("mailType", "2").putExtra("back", "收件箱"));
		assertTrue(StartHarness.idleUntil(detail, () -> body(detail).contains(subject)));
		return detail;
	}

	/** The tool list's rows after forward, on mails this test sends itself: keep, delete for good, delete. */
	@Test
	public void theToolListKeepsAndDeletesTheMailShown() throws Exception {
		loadFolder("2");
		// The nanoTime suffix keeps subjects apart from earlier runs: 123456789 % 100000 gives
		// 56789, so the kept mail is 保留56789.
		String n = String.valueOf(System.nanoTime() % 100000), kept = "保留" + n, deleted = "删除" + n;
		for (String subject : new String[] {kept, deleted}) {
			// Each mail is written straight to the server for the signed-in user, with subject and
			// content URL-encoded.
			MailHome.raw("/webmail/module/mail.do?method=write&receiver=zhangsan&subject=" + MailOperationsTest.enc(subject)
					+ "&content=" + MailOperationsTest.enc(subject));
		}
		MailDetailActivity detail = open(kept);
		tool(detail, "保留");
		// Keep moves the mail to folder 6; delete for good must then remove it from there, and
		// confirming closes the screen.
		MailOperationsTest.serverHas("6", kept, "mailType", 6);
		tool(detail, "彻底删除");
		// dialogWith finds the confirm dialog, whose button is btnConfirm rather than the message
		// dialog's dialog_button1.
		StartHarness.dialogWith(detail.getString(R.string.mail_delete_allcompletedeleting)).findViewById(R.id.btnConfirm).performClick();
		assertTrue(detail.isFinishing());
		MailOperationsTest.serverHas("6", kept, "subject", null);

		detail = open(deleted);
		tool(detail, "删除");
		StartHarness.dialogWith(detail.getString(R.string.mail_delete_alldeleting)).findViewById(R.id.btnConfirm).performClick();
		assertTrue(detail.isFinishing());
		// Plain delete moves the mail to folder 5 and out of the inbox, folder 2.
		MailOperationsTest.serverHas("5", deleted, "mailType", 5);
		MailOperationsTest.serverHas("2", deleted, "subject", null);
	}

	/** After next, the tag menu and the clean button act on the mail on screen, not on the one first opened. */
	@Test
	public void tagsAndCleansTheMailShownAfterNext() throws Exception {
		loadFolder("2");
		StartHarness.idleUntil(null, () -> !new MailDatabase(RuntimeEnvironment.getApplication()).queryTags(StartHarness.USER).isEmpty());
		String n = String.valueOf(System.nanoTime() % 100000);
		String[] m = {"前" + n, "后" + n};
		for (String subject : m) {
			MailHome.raw("/webmail/module/mail.do?method=write&receiver=zhangsan&subject=" + MailOperationsTest.enc(subject)
					+ "&content=" + MailOperationsTest.enc(subject));
		}
		refresh("2");
		assertTrue(StartHarness.idleUntil(null, () -> position(m[0]) >= 0 && position(m[1]) >= 0));
		// The two mails are ordered by cache position, not by send order, and must be adjacent so
		// that one press of next lands on the second.
		final String first = position(m[0]) < position(m[1]) ? m[0] : m[1], second = first.equals(m[0]) ? m[1] : m[0];
		assertEquals(position(first) + 1, position(second));

		// tag the next mail from the tag menu
		final MailDetailActivity tagging = open(first);
		tagging.findViewById(R.id.activity_detail_next).performClick();
		assertTrue(StartHarness.idleUntil(tagging, () -> body(tagging).contains(second)));
		// Tapping row 1 tags the shown mail with that row's tag; the first mail's receiverMark
		// must stay empty.
		String tag = ((TagItem) tagging.optionListView.getAdapter().getItem(1)).getTag().getTagName();
		tagging.optionListView.performItemClick(null, 1, 1);
		MailOperationsTest.serverHas("2", second, "receiverMark", tag);
		assertEquals("", MailOperationsTest.onServer("2", first).getString("receiverMark"));

		// clean the next mail
		final MailDetailActivity detail = open(first);
		detail.findViewById(R.id.activity_detail_next).performClick();
		assertTrue(StartHarness.idleUntil(detail, () -> body(detail).contains(second)));
		// Clean with confirmation must remove the second mail from the inbox and finish the
		// screen, while the first is kept.
		detail.onClickClean(null);
		StartHarness.dialogWith(detail.getString(R.string.mail_delete_allcompletedeleting)).findViewById(R.id.btnConfirm).performClick();
		assertTrue(detail.isFinishing());
		MailOperationsTest.serverHas("2", second, "subject", null);
		assertNotNull("the first mail is kept", MailOperationsTest.onServer("2", first));
	}
}
