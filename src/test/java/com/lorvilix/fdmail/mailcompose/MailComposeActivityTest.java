package com.lorvilix.fdmail.mailcompose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import com.lorvilix.fdmail.MailHome;
import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.entity.MailBean;
import com.lorvilix.fdmail.entity.MailEntity;
import com.lorvilix.fdmail.mailcontact.MailContactActivity;
import com.lorvilix.fdmail.log.MailOperationsTest;
import com.lorvilix.fdmail.maildetail.MailDetailActivityTest;

import lorvilix.esion.StartHarness;
import lorvilix.esion.component.ImagePagerActivity;
import lorvilix.esion.component.ImagePickerActivity;
import lorvilix.esion.dialog.RecordDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Writing a mail: a new one with a person picked from the suggestions and attachments, a reply, a reply to all, a draft on leaving and sent from the drafts. */
@RunWith(RobolectricTestRunner.class)
public class MailComposeActivityTest {

	static MailComposeActivity compose(Intent intent) throws Exception {
		return StartHarness.launch(intent.setClass(RuntimeEnvironment.getApplication(), MailComposeActivity.class));
	}

	static ListView people(MailComposeActivity compose) {
		return (ListView) compose.popupWindow.getContentView().findViewById(R.id.lv_persons);
	}

	/** The host has no media scanner, which the system asks about the file a photo goes to: this one hands the file back as it is. */
	public static class Scanner extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void sendsANewMailAndAReplyAndKeepsADraftOnLeaving() throws Exception {
		MailBean inbox = MailDetailActivityTest.loadFolder("2");
		final MailComposeActivity compose = compose(new Intent());
		compose.contentEdit.setText("新邮件正文");
		compose.onClickSend(null); // no receiver: refused
		assertNotNull(compose.toEditor.getError());

		// typing part of a name offers people from the server
		compose.findViewById(R.id.compose_tv_to_summary).performClick();
		compose.toEditor.requestFocus();
		compose.toEditor.setText("ww");
		compose.toEditor.setSelection(2);
		assertTrue(StartHarness.idleUntil(compose, () -> compose.popupWindow != null && people(compose).getCount() > 0));
		assertEquals("wangwu", compose.personAdapter.getPerson(0).getId());
		compose.toEditor.setText("wangwu,");
		compose.onClickAddCarbonCopy(null); // copies from the contact picker
		Intent picker = StartHarness.nextStarted();
		assertEquals(MailContactActivity.class.getName(), picker.getComponent().getClassName());
		shadowOf(compose).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("contact", "zhaoliu,"));
		StartHarness.idle(300);
		assertTrue(compose.ccEditor.getText().toString().contains("zhaoliu,"));

		// a file from the file picker is uploaded at once
		File notes = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.txt");
		Files.write(notes.toPath(), "meeting notes".getBytes(StandardCharsets.UTF_8));
		compose.findViewById(R.id.btn_files).performClick();
		Intent files = StartHarness.nextStarted();
		shadowOf(compose).receiveResult(files, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("paths", new ArrayList<String>(Arrays.asList(notes.getPath()))));
		assertTrue(StartHarness.idleUntil(compose, () -> compose.attachmentFragment.getUploadedAttachments().size() == 1
				&& compose.attachmentFragment.isUploadComplete()));
		// a picture from the picture picker, a photo the camera app saved and a recording are uploaded too
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(7, 5, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", photo);
		compose.findViewById(R.id.btn_picture).performClick();
		Intent pictures = StartHarness.nextStarted();
		assertEquals(ImagePickerActivity.class.getName(), pictures.getComponent().getClassName());
		shadowOf(compose).receiveResult(pictures, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("paths", new ArrayList<String>(Arrays.asList(photo.getPath()))));
		Robolectric.setupContentProvider(Scanner.class, MediaStore.AUTHORITY);
		compose.findViewById(R.id.btn_camera).performClick();
		Intent camera = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(shot.getPath()).toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, 3}); // what the camera app saves
		shadowOf(compose).receiveResult(camera, Activity.RESULT_OK, null);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		compose.findViewById(R.id.btn_record).performClick();
		RecordDialog recorder = (RecordDialog) ShadowDialog.getLatestDialog();
		java.lang.reflect.Field recordFile = RecordDialog.class.getDeclaredField("recordFile");
		recordFile.setAccessible(true);
		Files.write(((File) recordFile.get(recorder)).toPath(), "#!AMR\nsound".getBytes(StandardCharsets.UTF_8)); // the host's microphone
		recorder.findViewById(R.id.btnCallHangup).performClick(); // stop and save
		recorder.findViewById(R.id.btnCallHangup).performClick(); // attach
		assertTrue(StartHarness.idleUntil(compose, () -> compose.attachmentFragment.getUploadedAttachments().size() == 4
				&& compose.attachmentFragment.isUploadComplete()));
		String recording = ((File) recordFile.get(recorder)).getName();

		// no subject: an automatic one is offered, and the mail goes with the file
		compose.onClickSend(null);
		MailDetailActivityTest.dialogSaying(compose.getString(R.string.mail_no_subject)).findViewById(R.id.dialog_button1).performClick();
		assertTrue(StartHarness.idleUntil(compose, compose::isFinishing));
		String sent = MailHome.raw("/webmail/module/mail.do?method=getList&type=4&start=1&limit=50");
		assertTrue(sent, sent.contains("notes.txt") && sent.contains("photo.jpg") && sent.contains(shot.getLastPathSegment()) && sent.contains(recording));

		// the sent mail forwarded: its picture opens in the image viewer, which fetches it from the server
		MailEntity withPhoto = null;
		for (MailEntity m : MailDetailActivityTest.refresh("4").getResult()) {
			withPhoto = m.getAdjunct() != null && m.getAdjunct().contains("photo.jpg") ? m : withPhoto;
		}
		final MailComposeActivity forwardPhoto = compose(new Intent().putExtra("mailId", withPhoto.getId()).putExtra("mailType", "4").putExtra("type", 3));
		assertTrue(StartHarness.idleUntil(forwardPhoto, () -> forwardPhoto.attachmentFragment.getUploadedAttachments().size() == 4));
		int row = 0;
		while (!forwardPhoto.attachmentFragment.getUploadedAttachments().get(row).getFileName().equals("photo.jpg")) {
			row++;
		}
		((ViewGroup) forwardPhoto.findViewById(R.id.attachment_container)).getChildAt(row).findViewById(R.id.attachment_open).performClick();
		final ImagePagerActivity viewer = StartHarness.launch(StartHarness.nextStarted());
		final ImageView image = (ImageView) viewer.findViewById(R.id.image);
		assertTrue(StartHarness.idleUntil(viewer, () -> image.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 7));

		// a reply to a mail of the inbox goes to its sender with the subject marked
		MailEntity mail = null;
		for (MailEntity m : inbox.getResult()) {
			mail = "客户资料".equals(m.getSubject()) ? m : mail;
		}
		final MailComposeActivity reply = compose(new Intent().putExtra("mailId", mail.getId()).putExtra("mailType", mail.getMailType()).putExtra("type", 1));
		assertEquals("回复［1次］：" + mail.getSubject(), reply.subjectEdit.getText().toString());
		assertTrue(reply.toEditor.getText().toString().contains(mail.getSender()));
		reply.onClickSend(null);
		assertTrue(StartHarness.idleUntil(reply, reply::isFinishing));
		assertTrue(MailHome.raw("/webmail/module/mail.do?method=getList&type=4&start=1&limit=50").contains("回复［1次］：" + mail.getSubject()));

		// a reply to all also copies the others the mail went to
		final MailComposeActivity replyAll = compose(new Intent().putExtra("mailId", mail.getId()).putExtra("mailType", mail.getMailType()).putExtra("type", 2));
		assertTrue(StartHarness.idleUntil(replyAll, () -> replyAll.ccEditor.getText().toString().contains("zhaoliu")));
		assertTrue(replyAll.toEditor.getText().toString().contains(mail.getSender()));

		// a forward keeps the subject and asks for receivers
		MailComposeActivity forward = compose(new Intent().putExtra("mailId", mail.getId()).putExtra("mailType", mail.getMailType()).putExtra("type", 3));
		assertEquals(mail.getSubject(), forward.subjectEdit.getText().toString());
		assertEquals("", forward.toEditor.getText().toString().trim());

		// several people, as the contact lists hand them on, are each in To
		MailComposeActivity several = compose(new Intent().putStringArrayListExtra("persons", new ArrayList<>(Arrays.asList("lisi", "wangwu"))));
		assertEquals("lisi,wangwu,", several.toEditor.getText().toString().replace(" ", ""));

		// leaving with content offers a draft, which the server keeps
		final MailComposeActivity draft = compose(new Intent());
		draft.toEditor.setText("lisi,");
		draft.subjectEdit.setText("未完成的邮件");
		draft.contentEdit.setText("草稿正文");
		draft.onBackPressed();
		MailDetailActivityTest.dialogSaying(draft.getString(R.string.mail_leave_confirm)).findViewById(R.id.dialog_button1).performClick();
		assertTrue(StartHarness.idleUntil(draft, draft::isFinishing));
		assertTrue(MailHome.raw("/webmail/module/mail.do?method=getList&type=8&start=1&limit=50").contains("未完成的邮件"));

		// the draft opened for editing has its fields back, and sent with its body it leaves the drafts
		MailEntity saved = null;
		for (MailEntity m : MailDetailActivityTest.refresh("8").getResult()) {
			saved = "未完成的邮件".equals(m.getSubject()) ? m : saved;
		}
		final MailComposeActivity edit = compose(new Intent().putExtra("mailId", saved.getId()).putExtra("mailType", "8").putExtra("type", 4));
		assertTrue(StartHarness.idleUntil(edit, () -> edit.toEditor.getText().toString().contains("lisi")));
		assertEquals("未完成的邮件", edit.subjectEdit.getText().toString());
		edit.onClickSend(null);
		assertTrue(StartHarness.idleUntil(edit, edit::isFinishing));
		MailOperationsTest.serverHas("4", "未完成的邮件", "subject", "未完成的邮件");
		assertTrue(MailHome.raw("/webmail/module/mail.do?method=readUrl&mailId="
				+ MailOperationsTest.onServer("4", "未完成的邮件").getString("id")).contains("草稿正文"));
		assertFalse(MailHome.raw("/webmail/module/mail.do?method=getList&type=8&start=1&limit=50").contains("未完成的邮件"));
	}
}
