/*
 * Starts the contact search from the mail home, runs a search that must yield exactly one person,
 * and follows that row into the contact card. On the card it checks the shown fields and copies
 * the address through the long-press popup. It then adds the person to the phone's contacts
 * through the PhoneContacts provider, starts compose with them, and sends their group back to the
 * search with result code 14. The last part fills the advanced search form, and the result screen
 * it starts must fetch exactly one match from the server.
 */
package com.lorvilix.fdmail.mailcontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.mailcompose.MailComposeActivity;
import com.lorvilix.fdmail.maildetail.MailDetailActivityTest;

import java.util.Arrays;

import lorvilix.esion.StartHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Searching a person from the mail home's contact search, opening the card, copying, adding to the phone, writing to them, their group. */
@RunWith(RobolectricTestRunner.class)
public class MailContactSearchActivityTest {

	/**
	 * results and list find the same view id; list takes any activity so the advanced result
	 * screen can be read the same way.
	 */
	static ListView results(MailContactSearchActivity search) {
		return list(search);
	}

	static ListView list(android.app.Activity screen) {
		return (ListView) screen.findViewById(R.id.listView1);
	}

	@Test
	public void findsAPersonAndShowsTheirCard() throws Exception {
		assertTrue(StartHarness.openMail());
		final MailContactSearchActivity search = StartHarness.launch(new Intent(RuntimeEnvironment.getApplication(),
				MailContactSearchActivity.class).putExtra("back", "文件夹"));
		search.searchEdit.setText("李");
		// Sending the IME search action runs the query; the result list is filled after a server
		// round trip, so the wait also covers the list or its adapter not being there yet.
		search.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(StartHarness.idleUntil(search, () -> results(search) != null && results(search).getAdapter() != null
				&& results(search).getAdapter().getCount() == 1));
		ListView results = results(search);
		results.performItemClick(null, 0, 0);
		// nextStarted returns the intent the row click started; it is launched by hand and later
		// reused as the request passed to receiveResult.
		Intent card = StartHarness.nextStarted();
		assertEquals(MailContactDetailActivity.class.getName(), card.getComponent().getClassName());

		MailContactDetailActivity detail = StartHarness.launch(card);
		assertEquals("李四", ((TextView) detail.findViewById(R.id.mail_contact_detail_name)).getText().toString());
		assertEquals("010-62001002", ((TextView) detail.findViewById(R.id.mail_contact_detail_workPhone)).getText().toString());
		TextView email = (TextView) detail.findViewById(R.id.mail_contact_detail_email);
		// The long press opens a popup, and that popup's copy button puts the card's address on
		// the clipboard.
		email.performLongClick(); // copy the address
		detail.popupWindow.getContentView().findViewById(R.id.contact_phone_copy_number_btn).performClick();
		assertEquals("lisi@mail.example", ((ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

		// added to the phone's contacts when the user agrees, and shown; asked again, it offers the one saved
		PhoneContacts phone = Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		detail.findViewById(R.id.mail_contact_detail_add).performClick();
		MailDetailActivityTest.dialogSaying("是否将该联系人添加到手机通讯录").findViewById(R.id.dialog_button1).performClick();
		// PhoneContacts hands out raw contact ids from 1, so the first add opens contacts/1; on
		// the second add the contact is found through the name row its query lists, and the same
		// contact opens.
		assertEquals("content://com.android.contacts/contacts/1", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		assertEquals(Arrays.asList("13800000002", "010-62001002", "010-62001000"), phone.values("vnd.android.cursor.item/phone_v2"));
		assertEquals(Arrays.asList("lisi@mail.example"), phone.values("vnd.android.cursor.item/email_v2"));
		detail.findViewById(R.id.mail_contact_detail_add).performClick();
		MailDetailActivityTest.dialogSaying("该联系人已存在").findViewById(R.id.dialog_button1).performClick();
		assertEquals("content://com.android.contacts/contacts/1", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

		detail.onClickCompose(null);
		Intent compose = StartHarness.nextStarted();
		assertEquals(MailComposeActivity.class.getName(), compose.getComponent().getClassName());
		// Compose is started with the person's user id as the first entry of the persons list, the
		// same extra compose reads for several receivers.
		assertEquals("lisi", compose.getStringArrayListExtra("persons").get(0));

		detail.findViewById(R.id.mail_contact_detail_group_btn).performClick(); // their group: back to the search with it
		// Result code 14 carries the group name; replaying that intent into the search through
		// receiveResult stands in for the system's delivery, and the search must then list the
		// group's two members.
		assertEquals(14, shadowOf(detail).getResultCode());
		assertEquals("信息中心", shadowOf(detail).getResultIntent().getStringExtra("group"));
		shadowOf(search).receiveResult(card, 14, shadowOf(detail).getResultIntent());
		assertTrue("the search lists the group's people", StartHarness.idleUntil(search, () -> search.personListFragment.getView() != null
				&& ((ListView) search.personListFragment.getView().findViewById(R.id.mail_list)).getAdapter().getCount() == 2));

		// advanced search: the form's criteria go to the results screen, which asks the server
		search.findViewById(R.id.search_contact_save).performClick();
		MailContactAdvancedSearchActivity advanced = StartHarness.launch(StartHarness.nextStarted());
		((android.widget.EditText) advanced.findViewById(R.id.mailcontact_search_location_edt)).setText("上海");
		advanced.onClickSearch(null);
		Intent found = StartHarness.nextStarted();
		// The form's criteria travel to the result screen in this intent with enableAdvance set;
		// only the location field is filled here.
		assertTrue(found.getBooleanExtra("enableAdvance", false));
		final MailContactSearchResultActivity result = StartHarness.launch(found);
		assertTrue(StartHarness.idleUntil(result, () -> list(result) != null && list(result).getAdapter() != null
				&& list(result).getAdapter().getCount() == 1));
		assertEquals("wangwu", ((com.lorvilix.fdmail.entity.MailPerson) list(result).getAdapter().getItem(0)).getId());
	}
}
