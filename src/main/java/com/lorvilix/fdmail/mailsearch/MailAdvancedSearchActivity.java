/*
 * The advanced mail search screen. A form with department, user id, subject, mail type, query type
 * and a time range takes turns with a person-list panel while the user types an id. Search builds
 * an encoded query string and opens MailAdvancedSearchResultActivity with it. The keyword and
 * user-id fields are linked through two watchers that share lastQuery, and choosing a person fills
 * both fields and returns to the form. Spinner choices are saved per user on search and restored
 * in onCreate; the time fields start on a seven-day range and are edited through a date-time
 * dialog.
 */
package com.lorvilix.fdmail.mailsearch;

import com.lorvilix.fdmail.mailcontact.SearchScrollTouchListener;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import lorvilix.esion.dialog.DateTimePickerDialog;

import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.SlidingBaseActivity;
import com.lorvilix.fdmail.dialog.DialogBuilder;
import com.lorvilix.fdmail.entity.MailFolderEntity;
import com.lorvilix.fdmail.entity.MailPerson;
import com.lorvilix.fdmail.fragment.MailPersonListFragment;
import com.lorvilix.fdmail.fragment.MailPersonListener;
import com.lorvilix.fdmail.fragment.PageCountListener;
import com.lorvilix.util.UserPrefs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MailAdvancedSearchActivity extends SlidingBaseActivity implements MailPersonListener, PageCountListener {

	final int defaultQueryId = 0;
	/**
	 * onClickSearch fills the eight placeholders in this order. Every text value except mailType
	 * and mark goes through encode first.
	 */
	final String queryParamsFormat = "queryID=%d&deptID=%s&queryUserID=%s&subject=%s&mailType=%s&beginTime=%s&endTime=%s&mark=%s";
	/**
	 * Holds the last keyword or user-id text the watchers accepted, or a chosen person's id. The
	 * watchers compare new text against it to skip their own echoes, and the form restores it into
	 * the user-id field.
	 */
	String lastQuery;

	MailPersonListFragment personListFragment;
	ScrollView searchFormScroll;
	Button backButton, searchButton, cancelButton;
	EditText	keywordEdit, deptEdit, userIdEdit, subjectEdit, beginTimeEdit, endTimeEdit;
	Spinner queryTypeSpinner, mailTypeSpinner;
	
	/**
	 * Both watchers are built with the field initializers and attached to their fields in
	 * onCreate.
	 */
	private TextWatcher userIdWatcher = new UserIdTextWatcher(this), keywordWatcher = new KeywordTextWatcher(this);
	
	TextView jobNumberLabel;
	String[] mailTypeNames, queryTypeNames;
	/**
	 * Panel that holds the person list. The methods here show either this panel or
	 * searchFormScroll and hide the other.
	 */
	View resultPanel;
	
	
	/**
	 * lastQuery is set before both fields are written, so each watcher sees text equal to it and
	 * does nothing.
	 */
	@Override
	public final void onPersonSelected(MailPerson person) {
		showSearchForm();
		subjectEdit.requestFocus();
		lastQuery = person.getId();
		userIdEdit.setText(lastQuery);
		keywordEdit.setText(lastQuery);
	}
	
	@Override
	public final void setPageCount(int pageCount) { }
	
	/**
	 * The search button shows only with the person list; back and cancel show only with the form.
	 */
	public final void showSearchForm() {
		resultPanel.setVisibility(View.GONE);
		searchFormScroll.setVisibility(View.VISIBLE);
		searchButton.setVisibility(View.GONE);
		backButton.setVisibility(View.VISIBLE);
		cancelButton.setVisibility(View.VISIBLE);
	}
	
	public final void showPersonList() {
		resultPanel.setVisibility(View.VISIBLE);
		searchFormScroll.setVisibility(View.GONE);
		searchButton.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
	}
	
	/**
	 * While the person list is showing, back returns to the form and puts the cursor after
	 * lastQuery instead of closing the screen.
	 */
	@Override
	public void onBackPressed() {
		if (resultPanel.getVisibility() == View.VISIBLE) {
			resultPanel.setVisibility(View.GONE);
			searchFormScroll.setVisibility(View.VISIBLE);
			userIdEdit.setText(lastQuery);
			userIdEdit.requestFocus();
			userIdEdit.setSelection(lastQuery.length());
		} else {
			finish();
		}
	}
	
	public void onClickCancel(View view) {
		// The list is reset only once the fragment has an adapter.
		if (personListFragment.getAdapter() != null)
			personListFragment.resetList();
		showSearchForm();
		userIdEdit.setText(lastQuery);
		userIdEdit.requestFocus();
		userIdEdit.setSelection(lastQuery.length());
	}
	
	/**
	 * Opens the date-time dialog at the time already in the clicked field. If the text does not
	 * parse, the catch leaves the calendar at the current time.
	 */
	public void onClickDate(View view) {
		String date = ((EditText) view).getText().toString().trim();
		String format = "yyyy-MM-dd HH:mm:ss";
		Calendar calendar = Calendar.getInstance();
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.getDefault());
			Date d = formatter.parse(date);
			calendar.setTime(d);
			
		} catch (ParseException e) {
			e.printStackTrace();
		}

		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so March gives 2; that value goes to the dialog
		// unchanged.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int min = calendar.get(Calendar.MINUTE);
		int seconds = calendar.get(Calendar.SECOND);
		
		// The setter receives the clicked field, so the chosen time is written back into that same
		// field.
		DateTimePickerDialog dialog = new DateTimePickerDialog(context, 
				new DateTimeFieldSetter(this, view),
				year, month, day, hour, min, seconds);
		dialog.show();
	}
	
	/** The text as a query value: a space, '#' or Chinese text would break the request. */
	static String encode(String text) {
		try {
			// UTF-8 percent-encodes multibyte text and turns a space into '+'.
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8.
			throw new IllegalStateException(e);
		}
	}

	public void onClickSearch(View view) {
		int queryID = queryTypeSpinner.getSelectedItemPosition();
		String deptID = deptEdit.getText().toString().trim();
		String queryUserID = userIdEdit.getText().toString().trim();
		String subject = subjectEdit.getText().toString().trim();
		String[] mailTypeCodes = getResources().getStringArray(R.array.mail_type_codes);
		// The spinner position indexes mail_type_codes, so that array and the mail_types names
		// must list the types in the same order.
		String mailType = mailTypeCodes[mailTypeSpinner.getSelectedItemPosition()];
		String beginTime = beginTimeEdit.getText().toString().trim();
		String endTime = endTimeEdit.getText().toString().trim();
		String mark = "";
		
		// The times are compared as text. With fixed-width, zero-padded fields, text order equals
		// time order, and a later begin shows a dialog instead of searching.
		if (beginTime.compareTo(endTime) > 0) {
			DialogBuilder dialog = new DialogBuilder(context);
			dialog.setTitle(R.string.app_name)
					.setMessage(R.string.begintime_gt_endtime).setFirstButton(R.string.ok, null).show();
		} else {
			// The default locale affects only how queryID is formatted with %d.
			String queryParamsValue = String.format(Locale.getDefault(), queryParamsFormat, 
					Integer.valueOf(queryID), 
					encode(deptID), 
					encode(queryUserID), 
					encode(subject), 
					mailType, 
					encode(beginTime), 
					encode(endTime), 
					mark);
			
			Intent intent = new Intent(this, MailAdvancedSearchResultActivity.class);
			MailFolderEntity entity = new MailFolderEntity();
			entity.setTitle("高级搜索结果");
			// The query string travels in the entity's type field to the result screen, which
			// hands the entity to its mail list.
			entity.setType(queryParamsValue);
			intent.putExtra(MailFolderEntity.class.getSimpleName(), entity);
			startActivityForResult(intent, 0);
			
			// Each key starts with the user name, so every account keeps its own spinner choices;
			// onCreate reads them back.
			SharedPreferences pref = context.getSharedPreferences("FDMAIL", Context.MODE_APPEND);
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt(UserPrefs.getUsername(context) + "INDEX_MAILADVANCEDSEARCH_QUERYID", queryTypeSpinner.getSelectedItemPosition());
			editor.putInt(UserPrefs.getUsername(context) + "INDEX_MAILADVANCEDSEARCH_MAILTYPE", mailTypeSpinner.getSelectedItemPosition());
			// commit writes synchronously before the method returns.
			editor.commit();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mailadvancedsearch);
		// Pairs with the remove in onDestroy.
		activityStack.add(this);

		resultPanel = findViewById(R.id.MailPersonList);
		queryTypeSpinner = (Spinner) findViewById(R.id.SpinnerQueryType);
		keywordEdit = (EditText) findViewById(R.id.MailAddressInput);
		deptEdit = (EditText) findViewById(R.id.DepartmentInput);
		userIdEdit = (EditText) findViewById(R.id.SenderInput);
		subjectEdit = (EditText) findViewById(R.id.SubjectInput);
		mailTypeSpinner = (Spinner) findViewById(R.id.SpinnerMailType);
		beginTimeEdit = (EditText) findViewById(R.id.BeginTimeInput);
		endTimeEdit = (EditText) findViewById(R.id.EndTimeInput);
		searchFormScroll = (ScrollView) findViewById(R.id.SearchScrollContainer);
		jobNumberLabel = (TextView) findViewById(R.id.MailAddressLabel);
		searchButton = (Button) findViewById(R.id.fragment_actionbar_cancel);
		cancelButton = (Button) findViewById(R.id.CancelButton);
		backButton = (Button) findViewById(R.id.fragment_actionbar_back);
		
		searchFormScroll.setOnTouchListener(new SearchScrollTouchListener(this));
		keywordEdit.setOnEditorActionListener(new KeywordEditorActionListener(this));
		
		// An optional "back" extra relabels the back button.
		String back = getIntent().getStringExtra("back");
		if (back != null) backButton.setText(back);
		
		mailTypeNames = getResources().getStringArray(R.array.mail_types);
		queryTypeNames = getResources().getStringArray(R.array.query_types);
		
		jobNumberLabel.setText("工号：        ");

		// Each watcher ignores text equal to lastQuery, which keeps writes between the two fields
		// from looping.
		userIdEdit.addTextChangedListener(userIdWatcher);
		keywordEdit.addTextChangedListener(keywordWatcher);
		
		MailTypeSpinnerAdapter mailTypeAdapter = new MailTypeSpinnerAdapter(this, context, mailTypeNames);
		QueryTypeSpinnerAdapter queryTypeAdapter = new QueryTypeSpinnerAdapter(this, context, queryTypeNames);
		queryTypeSpinner.setAdapter(queryTypeAdapter);
		mailTypeSpinner.setAdapter(mailTypeAdapter);

		// Restore the spinner selections last used by the current user
		SharedPreferences pref = context.getSharedPreferences("FDMAIL", Context.MODE_APPEND);
		// The default 0 selects the first item when no choice has been saved.
		int queryTypeSelectIndex = pref.getInt(UserPrefs.getUsername(context) + "INDEX_MAILADVANCEDSEARCH_QUERYID", 0);
		queryTypeSpinner.setSelection(queryTypeSelectIndex);
		int mailTypeSelectIndex = pref.getInt(UserPrefs.getUsername(context) + "INDEX_MAILADVANCEDSEARCH_MAILTYPE", 0);
		mailTypeSpinner.setSelection(mailTypeSelectIndex);
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		personListFragment = new MailPersonListFragment();
		ft.add(R.id.fragment_container, personListFragment);
		ft.commit();
		
		// Default range: from midnight seven days ago until the end of today
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		// 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, which still fits in an int, subtracted from
		// today's midnight.
		long tmpLong = calendar.getTimeInMillis() - 7 * 24 * 60 * 60 * 1000;
		Date tmpDate = new Date(tmpLong);
		String beginTime = sdf.format(tmpDate);
		// The same calendar moves to 23:59:59 today. Begin was already formatted from a separate
		// Date, so it does not change.
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		String endTime = sdf.format(calendar.getTime());
		beginTimeEdit.setText(beginTime);
		endTimeEdit.setText(endTime);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityStack.remove(this);
	}
	
}
