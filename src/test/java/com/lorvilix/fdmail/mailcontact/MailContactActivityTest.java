package com.lorvilix.fdmail.mailcontact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.lorvilix.fdmail.MailHome;
import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.entity.MailContact;
import com.lorvilix.fdmail.maildetail.MailDetailActivityTest;

import lorvilix.esion.StartHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Picking receivers from the contact picker, as compose opens it (request 15), and saving them as a mail plan. */
@RunWith(RobolectricTestRunner.class)
public class MailContactActivityTest {

	static int row(MailContactActivity picker, String user) {
		int i = 0;
		while (!picker.listAdapter.getItems().get(i).getUser().equals(user)) {
			i++;
		}
		return i;
	}

	/** Opens the picker the app asked for, ticks one user and confirms, as its user does. */
	public static MailContactActivity pick(Intent open, String user) throws Exception {
		MailContactActivity picker = StartHarness.launch(open);
		MailDetailActivityTest.dialogSaying("").findViewById(R.id.dialog_button1).performClick();
		assertTrue(StartHarness.idleUntil(picker, () -> picker.listAdapter.getCount() == 4));
		picker.listAdapter.getView(row(picker, user), null, picker.contactList).findViewById(R.id.c_is_selected_show).performClick();
		picker.onClickOk(null);
		return picker;
	}

	static void savePlan(MailContactActivity picker, String name) {
		picker.onClickSaveContact(null);
		Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		findEditText(dialog.findViewById(R.id.dialog_box_inner)).setText(name);
		dialog.findViewById(R.id.dialog_button1).performClick();
	}

	static EditText findEditText(android.view.View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				EditText e = findEditText(((android.view.ViewGroup) v).getChildAt(i));
				if (e != null) {
					return e;
				}
			}
		}
		return null;
	}

	@Test
	public void picksContactsSavesAPlanAndReturnsThePicks() throws Exception {
		assertTrue(StartHarness.openMail());
		final MailContactActivity picker = StartHarness.launch(new Intent(RuntimeEnvironment.getApplication(), MailContactActivity.class));
		// the first start asks how picking should go on; full compose is the default
		MailDetailActivityTest.dialogSaying("").findViewById(R.id.dialog_button1).performClick();
		assertTrue(StartHarness.idleUntil(picker, () -> picker.listAdapter.getCount() == 4));

		picker.selectAllOrgToggle.setChecked(true); // select all, then none
		assertEquals(4, picker.selectedContacts.size());
		picker.selectAllOrgToggle.setChecked(false);
		assertEquals(0, picker.selectedContacts.size());
		picker.listAdapter.getView(row(picker, "lisi"), null, picker.contactList).findViewById(R.id.c_is_selected_show).performClick();
		assertEquals(1, picker.selectedContacts.size());

		// a plan name with reserved characters is refused; a good one is kept by the server
		savePlan(picker, "方案(一)");
		assertNotNull(MailDetailActivityTest.dialogSaying(picker.getString(R.string.alert_input_invalid)));
		savePlan(picker, "周会方案");
		assertTrue(StartHarness.idleUntil(picker, () -> MailDetailActivityTest.dialogSaying(picker.getString(R.string.alert_save_searching_dataresult)) != null
				&& picker.loadTask.getStatus() == android.os.AsyncTask.Status.FINISHED));
		assertTrue(MailHome.raw("/webmail/module/contacts.do?method=getcustom&pid=0&type=3&opType=1").contains("周会方案"));

		// the group tab lists the user's groups from the server; expanding one loads its members
		((android.widget.RadioButton) picker.findViewById(R.id.tab_group)).setChecked(true);
		assertTrue(StartHarness.idleUntil(picker, () -> picker.groupAdapter.getGroupCount() >= 5));
		int group = 0;
		while (!((MailContact) picker.groupAdapter.getGroup(group)).getTitle().equals("项目组")) {
			group++;
		}
		picker.groupList.expandGroup(group);
		final int g = group;
		assertTrue(StartHarness.idleUntil(picker, () -> picker.groupAdapter.getChildrenCount(g) == 2));

		picker.onClickOk(null);
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals("lisi,", shadowOf(picker).getResultIntent().getStringExtra("contact"));
	}
}
