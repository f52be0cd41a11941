package com.lorvilix.fdmail.maildetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.mailcontact.MailContactActivity;
import com.lorvilix.fdmail.mailcontact.MailContactActivityTest;

import lorvilix.esion.StartHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Editing the reply's receivers and copies, as the mail screen opens it (request 17): a suggested name, then one from the contact picker. */
@RunWith(RobolectricTestRunner.class)
public class MailReceiverCarbonCopyActivityTest {

	@Test
	public void editsReceiversAndCopiesWithSuggestionsAndThePicker() throws Exception {
		assertTrue(StartHarness.openMail());
		final MailReceiverCarbonCopyActivity edit = StartHarness.launch(new Intent(RuntimeEnvironment.getApplication(),
				MailReceiverCarbonCopyActivity.class).putExtra("title", "lisi/李四").putExtra("mactv_receiver", "lisi,wangwu")
				.putExtra("mactv_carbon_copy", "").putExtra("is_receiver", true));
		assertEquals("lisi,wangwu,", edit.receiverEditor.getText().toString().replace(" ", ""));

		// typing in the copies offers people from the server; 赵六 is picked
		edit.findViewById(R.id.textView5).performClick(); // the copies line opens its editor
		shadowOf(edit).setCurrentFocus(edit.getWindow().getCurrentFocus()); // Robolectric's activity does not follow the focus
		edit.carbonCopyEditor.setText("zl");
		edit.carbonCopyEditor.setSelection(2);
		ListView[] offered = new ListView[1];
		assertTrue(StartHarness.idleUntil(edit, () -> edit.popupWindow != null
				&& (offered[0] = (ListView) edit.popupWindow.getContentView().findViewById(R.id.listView)).getCount() > 0));
		offered[0].performItemClick(null, 0, 0);
		assertEquals("zhaoliu,", edit.carbonCopyEditor.getText().toString().replace(" ", ""));

		// the contact picker adds 张三 to the copies
		edit.onClickAddCarbonCopy(null);
		Intent open = StartHarness.nextStarted();
		MailContactActivity picker = MailContactActivityTest.pick(open, "zhangsan");
		shadowOf(edit).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		StartHarness.idle(300);

		edit.onClickOk(null);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertEquals("lisi,wangwu,", shadowOf(edit).getResultIntent().getStringExtra("mactv_receiver").replace(" ", ""));
		assertEquals("zhaoliu,zhangsan,", shadowOf(edit).getResultIntent().getStringExtra("mactv_carbon_copy").replace(" ", ""));
	}
}
