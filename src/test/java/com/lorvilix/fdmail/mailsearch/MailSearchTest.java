/*
 * Runs a quick search from the inbox and an advanced search from the folder screen, and checks
 * each result list against the server's search.do answer for the same query. shown reads
 * MailEntity subjects from the results list, and server reads the first twenty results, so equal
 * strings mean the same subjects in the same order. The advanced part first sets a begin time
 * after the end time to see the refusal dialog. It then sets a valid range with a subject.
 */
package com.lorvilix.fdmail.mailsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvilix.fdmail.MailHome;
import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.entity.MailEntity;
import com.lorvilix.fdmail.mailfolder.MailFolderActivity;
import com.lorvilix.fdmail.maillist.MailListActivity;

import java.net.URLEncoder;

import lorvilix.esion.StartHarness;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MailSearchTest {

	/** The subjects the results list shows (the sliding menu holds a list of that id too), and the server's for the same search. */
	static String shown(Activity screen) {
		// The list is looked up inside fragment_container, because the sliding menu holds a list
		// with the same id; a missing list or adapter gives "".
		ListView list = (ListView) screen.findViewById(R.id.fragment_container).findViewById(R.id.new_speedreview);
		StringBuilder b = new StringBuilder();
		for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			// Items that are not MailEntity, such as a footer, add nothing.
			b.append(list.getAdapter().getItem(i) instanceof MailEntity ? ((MailEntity) list.getAdapter().getItem(i)).getSubject() + ";" : "");
		}
		return b.toString();
	}

	static String server(String query) throws Exception {
		// start=1&limit=20 is the first page of twenty, so only the first twenty matches are
		// compared.
		JSONArray a = MailHome.server("/webmail/search.do?" + query + "&start=1&limit=20").getJSONArray("result");
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < a.length(); i++) {
			b.append(a.getJSONObject(i).getString("subject")).append(';');
		}
		return b.toString();
	}

	@Test
	public void quickAndAdvancedSearchesListTheServersResults() throws Exception {
		MailFolderActivity home = MailHome.open();
		MailListActivity inbox = StartHarness.launch(MailHome.started(home, MailListActivity.class));
		StartHarness.withText(inbox.getWindow().getDecorView(), inbox.getString(R.string.mail_screens_search)).performClick();
		MailSearchActivity quick = StartHarness.launch(MailHome.started(inbox, MailSearchActivity.class));
		EditText keyword = (EditText) quick.findViewById(R.id.MailSearchKeyword);
		keyword.setText("报销");
		// Sending the search editor action starts the quick search the way the keyboard's search
		// key does.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		String expected = server("method=mail&mailType=GRYJ&searchText=" + URLEncoder.encode("报销", "UTF-8"));
		// Without this, an empty server answer and an empty list would match and the check would
		// pass on nothing.
		assertTrue(expected.contains("报销单已审核"));
		assertTrue(StartHarness.idleUntil(quick, () -> shown(quick).equals(expected)));

		((ListView) home.findViewById(R.id.new_speedreview)).performItemClick(null, 4, 4);
		MailAdvancedSearchActivity advanced = StartHarness.launch(MailHome.started(home, MailAdvancedSearchActivity.class));
		EditText begin = (EditText) advanced.findViewById(R.id.BeginTimeInput);
		// The screen's default end time is kept so the server query below uses the same value.
		String end = ((EditText) advanced.findViewById(R.id.EndTimeInput)).getText().toString();
		begin.setText("2999-01-01 00:00:00");
		View search = StartHarness.withText(advanced.getWindow().getDecorView(), advanced.getString(R.string.mail_screens_search));
		search.performClick();
		assertNotNull("a begin after the end is refused", StartHarness.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				advanced.getString(R.string.begintime_gt_endtime)));
		begin.setText("2000-01-01 00:00:00");
		((EditText) advanced.findViewById(R.id.SubjectInput)).setText("报销");
		search.performClick();
		MailAdvancedSearchResultActivity results = StartHarness.launch(MailHome.started(advanced, MailAdvancedSearchResultActivity.class));
		// The query mirrors the screen's fields, namely subject, begin time and the screen's end
		// time, each URL-encoded.
		String found = server("method=advanceMail&queryID=0&mailType=GRYJ&subject=" + URLEncoder.encode("报销", "UTF-8")
				+ "&beginTime=" + URLEncoder.encode("2000-01-01 00:00:00", "UTF-8") + "&endTime=" + URLEncoder.encode(end, "UTF-8"));
		assertTrue(found.contains("报销单已审核"));
		assertTrue(StartHarness.idleUntil(results, () -> shown(results).equals(found)));
	}
}
