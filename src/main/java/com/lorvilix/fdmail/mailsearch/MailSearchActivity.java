/*
 * The quick mail search screen. The container starts with a person list fragment; a mail list
 * fragment replaces it when a search starts from the keyboard search action, the action button or
 * a chosen person. Each start cancels the previous Timer and schedules a new task
 * searchDelayMillis later, so a request made within that delay replaces the earlier one. The tasks
 * return to the UI thread, where searchMails runs the query. The action button's label, 取消 or 搜索,
 * doubles as its state: onClickCancel closes the screen on 取消, and setPageCount sets the label
 * from the page count.
 */
package com.lorvilix.fdmail.mailsearch;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.lorvilix.fdmail.BaseActivity;
import com.lorvilix.fdmail.MyApplication;
import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.adapter.PagedPersonAdapter;
import com.lorvilix.fdmail.database.MailDatabase;
import com.lorvilix.fdmail.entity.MailFolderEntity;
import com.lorvilix.fdmail.entity.MailPerson;
import com.lorvilix.fdmail.fragment.MailListCallback;
import com.lorvilix.fdmail.fragment.MailListFragment;
import com.lorvilix.fdmail.fragment.MailPersonListFragment;
import com.lorvilix.fdmail.fragment.MailPersonListener;
import com.lorvilix.fdmail.fragment.PageCountListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MailSearchActivity extends BaseActivity implements MailListCallback, MailPersonListener, PageCountListener {

	LinearLayout personListContainer;
	MailPersonListFragment personListFragment;
	MailListFragment mailListFragment;
	Button actionButton;
	
	Timer searchTimer;
	TimerTask searchTask;

	/**
	 * The delay before a scheduled search runs; each new request within it cancels the pending
	 * one.
	 */
	long searchDelayMillis = 300L;
	List<MailPerson> persons = new ArrayList<MailPerson>();
	EditText searchEdit;
	View fragmentContainer;
	
	@Override
	public final void onEnterEditMode() {
		personListContainer.setVisibility(View.GONE);
	}
	
	@Override
	public final void onUnreadCountChanged(int sum) { }

	@Override
	public final void onPersonSelected(MailPerson person) {
		actionButton.setText("取消");
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// replace removes the person list; the same mailListFragment instance is reused for every
		// search.
		ft.replace(R.id.fragment_container, mailListFragment);
		ft.commit();
		// Timer.cancel drops the pending task, and a fresh Timer is needed because a cancelled one
		// can take no more tasks.
		if (searchTimer != null) {
			searchTimer.cancel();
		}
		
		searchTimer = new Timer();
		searchTask = new PersonSearchTask(this, person);
		searchTimer.schedule(searchTask, searchDelayMillis);
	}

	@Override
	public final void onMailListLoaded() {}

	@Override
	public final void setPageCount(int pageCount) {
		// A count of 0 sets the label to 搜索, so the next click searches again instead of closing
		// the screen.
		if (pageCount == 0) {
			actionButton.setText("搜索");
		} else {
			actionButton.setText("取消");
		}
	}

	@Override
	public final void onExitEditMode() {
		personListContainer.setVisibility(View.VISIBLE);
	}

	
	// Maps a numeric type to its mail type code; other numbers are returned unchanged
	public static String mailTypeCode(String str) {
		String result = str;
		try {
			// A non-numeric string lands in the catch and gives GRYJ; for example "abc" gives GRYJ
			// while "9" stays "9".
			switch (Integer.parseInt(str)) {
			case 2: result = "GRYJ"; break;
			case 3: result = "QFYJ"; break;
			case 4: result = "FSYJ"; break;
			case 5: result = "HSYJ"; break;
			case 6: result = "BLYJ"; break;
			case 7: result = "LSYJ"; break;
			case 8: result = "CGYJ"; break;
			default: break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = "GRYJ";
		}
		return result;
	}
	
	@Override
	public void onBackPressed() {
		// GONE means the mail list is in edit mode, so back leaves select mode first.
		if (personListContainer.getVisibility() == View.GONE) {
			mailListFragment.exitSelectMode();
		} else {
			super.onBackPressed();
		}
	}
	
	public void onClickCancel(View view) {
		// The label text stands in for state: 取消 closes the screen with result code 0, and any
		// other label starts a search.
		if (((Button) view).getText().equals("取消")) {
			setResult(0);
			finish();
		} else {
			actionButton.setText("取消");
			
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.fragment_container, mailListFragment);
			ft.commit();
			if (searchTimer != null) {
				searchTimer.cancel();
			}
			
			searchTimer = new Timer();
			searchTask = new SearchTimerTask(this);
			searchTimer.schedule(searchTask, searchDelayMillis);
		}
	}
	
	/**
	 * The keyword is written back into the search field with the cursor at its end. The query type
	 * joins the folder type and the keyword with a comma, so type "X" and keyword "abc" give
	 * "X,abc".
	 */
	void searchMails(CharSequence text) {
		keyword = text.toString();
		searchEdit.setText(keyword);
		searchEdit.setSelection(keyword.length());
		String type = folderEntity.getType();
		String queryType = type + "," + keyword;
		new MailDatabase(context).queryBean(accountServer, queryType);
		MailFolderEntity entity = new MailFolderEntity();
		entity.setType(queryType);
		// The prefix is set before loadMails so the list gets it for this query.
		mailListFragment.setPrefix(text);
		mailListFragment.loadMails(accountServer, entity);
	}
	
	
	final int defaultSearchType = 0;
	final String defaultSearchUrl = MyApplication.serverUrl + "/webmail/search.do?method=mail";
	/**
	 * Seven placeholders: three strings, then four integers.
	 */
	final String searchParamsFormat = "searchText=%s&mailType=%s&queryText=%s&queryID=%d&type=%d&start=%d&limit=%d";
	/**
	 * Takes the search text, the start index and the page limit.
	 */
	String personSearchUrl = MyApplication.serverUrl + "/webmail/search.do?method=queryPersonFast&searchText=%s&start=%d&limit=%d";
	
	int startIndex = 1;
	/**
	 * startIndex, queryId and pageLimit go to the PagedPersonAdapter built in onCreate.
	 */
	int pageLimit = 15;
	int queryId = 1;
	String keyword;
	PagedPersonAdapter personSearcher;
	MailFolderEntity folderEntity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mailsearch);
		activityStack.add(this);

		actionButton = (Button) findViewById(R.id.fragment_actionbar_cancel);
		personListContainer = (LinearLayout) findViewById(R.id.MailList);
		searchEdit = (EditText) findViewById(R.id.MailSearchKeyword);
		fragmentContainer = findViewById(R.id.fragment_container);
		
		personSearcher = new PagedPersonAdapter(persons, context, startIndex, queryId, pageLimit);
		
		searchEdit.addTextChangedListener(new MailSearchTextWatcher(this));
		getWindow().getDecorView().setOnTouchListener(new FinishOnTouchListener(this));
		
		// searchMails reads this entity's type, so the intent must carry it under the class's
		// simple name.
		folderEntity = (MailFolderEntity) getIntent().getSerializableExtra(MailFolderEntity.class.getSimpleName());

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		personListFragment = new MailPersonListFragment();
		// Created here but added to the container only when a search replaces the person list.
		mailListFragment = new MailListFragment();
		ft.add(R.id.fragment_container, personListFragment);
		ft.commit();
		
		searchEdit.setText(null);
		searchEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityStack.remove(this);
		// Cancelling drops a pending search so it cannot run after the activity is destroyed.
		if (searchTimer != null) {
			searchTimer.cancel();
			searchTimer = null;
		}
	}

}
