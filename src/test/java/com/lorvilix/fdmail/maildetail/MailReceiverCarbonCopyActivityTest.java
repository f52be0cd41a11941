package com.lorvilix.fdmail.maildetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.mailcontact.MailContactActivity;

import lorvilix.esion.StartHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Editing the reply's receivers and copies, as the mail screen opens it (request 17). */
@RunWith(RobolectricTestRunner.class)
public class MailReceiverCarbonCopyActivityTest {

	@Test
	public void editsReceiversAndCopiesWithSuggestionsAndThePicker() throws Exception {
		assertTrue(StartHarness.openMail());
		final MailReceiverCarbonCopyActivity edit = StartHarness.launch(new Intent(RuntimeEnvironment.getApplication(),
				MailReceiverCarbonCopyActivity.class).putExtra("title", "lisi/李四").putExtra("mactv_receiver", "lisi")
				.putExtra("mactv_carbon_copy", "").putExtra("is_receiver", true));
		assertEquals("lisi,", edit.receiverEditor.getText().toString().replace(" ", ""));

		// typing in the copies offers people from the server
		edit.carbonCopyEditor.requestFocus();
		edit.carbonCopyEditor.setText("zl");
		edit.carbonCopyEditor.setSelection(2);
		assertTrue(StartHarness.idleUntil(edit, () -> edit.popupWindow != null
				&& ((ListView) edit.popupWindow.getContentView().findViewById(R.id.listView)).getCount() > 0));
		edit.carbonCopyEditor.setText("zhaoliu,");

		// the contact picker adds to the copies
		edit.onClickAddCarbonCopy(null);
		Intent picker = StartHarness.nextStarted();
		assertEquals(MailContactActivity.class.getName(), picker.getComponent().getClassName());
		shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("contact", "wangwu,"));
		StartHarness.idle(300);

		edit.onClickOk(null);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertEquals("lisi,", shadowOf(edit).getResultIntent().getStringExtra("mactv_receiver").replace(" ", ""));
		assertEquals("zhaoliu,wangwu,", shadowOf(edit).getResultIntent().getStringExtra("mactv_carbon_copy").replace(" ", ""));
	}
}
