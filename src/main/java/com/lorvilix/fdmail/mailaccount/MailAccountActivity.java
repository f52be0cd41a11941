/*
 * Screen for choosing the contacts that make up the mail account list. Saved accounts load as
 * removable chips in a horizontal strip, stored contacts show as checkable rows, and typing in the
 * search field queries the server and shows paged results in a popup. The contacts map is the
 * shared state: checkbox toggles, popup clicks and chip removals each update it together with the
 * strip, and onClickComplete writes it back to the database. Search results come back through
 * onLoaded, and the helper classes in this package reach the activity's package fields directly.
 */
package com.lorvilix.fdmail.mailaccount;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvilix.fdmail.BaseActivity;
import com.lorvilix.fdmail.MyApplication;
import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.adapter.CheckableContactAdapter;
import com.lorvilix.fdmail.adapter.PagedPersonAdapter;
import com.lorvilix.fdmail.database.MailDatabase;
import com.lorvilix.fdmail.entity.MailContact;
import com.lorvilix.fdmail.entity.MailPerson;
import com.lorvilix.fdmail.log.MailActions;
import com.lorvilix.fdmail.log.PersonListCallback;
import com.lorvilix.fdmail.log.PersonListLoadTask;
import com.lorvilix.util.MailCookieStore;
import com.github.amlcurran.showcaseview.m;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class MailAccountActivity extends BaseActivity implements
		PersonListCallback {

	/**
	 * Replaced on every request because an AsyncTask runs only once. Until the first search it
	 * stays unstarted, so its status is never FINISHED and the pager buttons do nothing.
	 */
	private PersonListLoadTask searchTask;

	private CheckableContactAdapter contactAdapter;

	private CompoundButton.OnCheckedChangeListener checkListener = new ContactCheckListener(this);

	/**
	 * Non-null only while a showcase step is attached; callers test it before swapping or removing
	 * it.
	 */
	protected m showcaseView;

	String searchText;

	/**
	 * Page of the last request or load; onClickNext goes to the server only when moving past it.
	 */
	int pageNumber = 1;
	/**
	 * Total page count reported by onLoaded; it stays zero until the first result arrives.
	 */
	int pageCount = 0;

	int pageSize = 15;

	String searchUrl = MyApplication.serverUrl
			+ "/webmail/search.do?method=queryPersonFast";

	/**
	 * Example: text ab on page 2 gives searchText=ab&start=2&limit=15.
	 */
	String searchFormat = "searchText=%s&start=%d&limit=%d";

	List<MailPerson> persons = new ArrayList<MailPerson>();

	PagedPersonAdapter resultAdapter;
	PopupWindow resultPopup;
	/**
	 * Selected contacts keyed by user. Insertion order mirrors the order of the chips in
	 * selectedContainer, which indexOfContact relies on.
	 */
	LinkedHashMap<String, MailContact> contacts;

	MailDatabase contactStore;

	/**
	 * page indicator;
	 */
	TextView pageIndicator;

	TextView emptyHint;

	ListView contactList;
	ListView popupList;

	ProgressBar progressBar;

	Button nextButton;
	Button previousButton;

	EditText searchInput;

	HorizontalScrollView selectedScroll;
	LinearLayout selectedContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mailaccount);
		activityStack.add(this);
		contactList = (ListView) findViewById(R.id.list);

		searchInput = (EditText) this.findViewById(R.id.search_input);
		searchInput.setHint(R.string.prompt_search);

		selectedScroll = (HorizontalScrollView) this
				.findViewById(R.id.selected_scroll);
		selectedContainer = (LinearLayout) this
				.findViewById(R.id.selected_container);

		contacts = new LinkedHashMap<String, MailContact>();
		contactStore = new MailDatabase(context);
		// Each stored account becomes a map entry and a chip before the adapter is built, so the
		// adapter receives the filled map.
		List<MailContact> accounts = contactStore.queryAccounts(accountServer);

		for (MailContact contact : accounts) {
			contacts.put(contact.getUser(), contact);
			addContactView(contact);
		}

		contactAdapter = new CheckableContactAdapter(context,
				contactStore.queryContacts(accountServer, "-1"), checkListener,
				contacts);
		contactList.setAdapter(contactAdapter);
		View empty = findViewById(R.id.empty_list_view);
		contactList.setEmptyView(empty);
		// Delayed so the list can lay out its rows first; the task skips if there are none.
		contactList.postDelayed(new FirstItemShowcaseTask(this), 300);
		searchInput.addTextChangedListener(new SearchTextWatcher(this));
		searchTask = new PersonListLoadTask(this);

		// The pager views, popupList, progressBar and resultPopup stay null until
		// SearchTextWatcher builds the popup on the first input of two or more characters.
		resultAdapter = new PagedPersonAdapter(persons, context, pageNumber,
				pageCount, pageSize);
	}

	/**
	 * Click the compelte button to save selected mail account to database;
	 * 
	 * @param v
	 */
	public void onClickComplete(View v) {
		if (showcaseView != null) {
			showcaseView.b();
			((ViewGroup) getWindow().getDecorView()).removeView(showcaseView);
			showcaseView = null;
		}

		// Values are copied in the map's insertion order, so the saved list follows the order of
		// the chips.
		Set<String> set = contacts.keySet();
		List<MailContact> list = new ArrayList<MailContact>();
		for (String key : set) {
			list.add(contacts.get(key));
		}

		// Stored accounts are cleared before saving, so contacts that were deselected do not
		// remain.
		contactStore.clearAccounts(accountName);
		contactStore.saveAccounts(accountName, list);
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Click the removing button beside a contact user to remove the contact;
	 * 
	 * @param v
	 */
	public void onClickRemove(View v) {
		// The tag is the user string set in addContactView. The index is taken before the removal
		// because it counts map positions.
		String user = (String) v.getTag();
		int index = indexOfContact(user);
		contacts.remove(user);
		removeContactView(index);
	}

	/**
	 * Click the cancel button to exit current activity;
	 * 
	 * @param v
	 */
	public void onClickCancel(View v) {
		finish();
	}

	/**
	 * Remove selected contact with the specified index;
	 * 
	 * @param index
	 */
	void removeContactView(int index) {
		// The index must match the chip's position, which mirrors the map's insertion order. The
		// adapter refresh redraws the rows after the map changes.
		selectedContainer.removeViewAt(index);
		contactAdapter.notifyDataSetChanged();
	}

	/**
	 * Add a selected contact to container and show the contact view. In the
	 * meanwhile scroll the horizontal scroll view the tail of the contact
	 * container
	 * 
	 * @param record
	 */
	public final void addContactView(MailContact record) {
		LinearLayout container = selectedContainer;
		LayoutInflater inflater = getLayoutInflater();

		View view = inflater.inflate(R.layout.selected_contact, null);
		TextView user = (TextView) view.findViewById(R.id.txtUser);
		user.setText(record.getUser() + "/" + record.getTitle());
		ImageView deleteButton = (ImageView) view.findViewById(R.id.delete_btn);
		// The delete icon carries the user as its tag so that onClickRemove can find the entry.
		deleteButton.setTag(record.getUser());
		deleteButton.setOnClickListener(new RemoveContactClickListener(this));

		container.addView(view);
		// Posted so the scroll runs after the new chip is laid out, which keeps the newest chip in
		// view.
		selectedScroll.post(new ScrollToEndTask(this));
	}

	/**
	 * Find the index of a contact whose user is named username;
	 * 
	 * @param username
	 * @return
	 */
	int indexOfContact(String username) {
		// Walks the keys in insertion order, counting up from -1 and stopping at the first
		// case-insensitive match. For example, keys a, b, c searched for B give 1, and an empty
		// map gives -1.
		int i = -1;
		Set<String> set = contacts.keySet();

		for (String user : set) {
			i++;
			if (user.equalsIgnoreCase(username)) {
				break;
			}
		}

		return i;
	}

	public void onClickPrevious(View v) {
		// Ignored while a request is running or before any has run, so paging cannot overlap a
		// load.
		if (searchTask.getStatus() == AsyncTask.Status.FINISHED) {
			if (!nextButton.isEnabled()) {
				nextButton.setEnabled(true);
			}
			// Earlier pages are already in persons, so going back only changes the adapter's page.
			// For example, from page 2 it moves to 1 and disables Previous.
			int pageNo = resultAdapter.getPageNo() - 1;

			if (pageNo == 1) {
				v.setEnabled(false);
			}

			resultAdapter.setPageNo(pageNo);
			resultAdapter.notifyDataSetChanged();
			pageIndicator.setText(resultAdapter.getPageNo() + "/" + pageCount);
			popupList.setSelection(0);
		}
	}

	public void onClickNext(View v) {
		if (searchTask.getStatus() == AsyncTask.Status.FINISHED) {
			if (!previousButton.isEnabled()) {
				previousButton.setEnabled(true);
			}
			int pageNo = resultAdapter.getPageNo() + 1;
			// Reaching the last page disables Next; for example, pageCount 3 and current page 2
			// give 3.
			if (pageNo == pageCount) {
				v.setEnabled(false);
			}

			// Pages up to pageNumber are already loaded. With pageNumber 2 and page 1 showing,
			// Next just moves to 2; from page 2 it requests page 3, and the indicator shows the
			// old page until onLoaded updates it.
			if (pageNo <= pageNumber) {
				resultAdapter.setPageNo(pageNo);
				resultAdapter.notifyDataSetChanged();
			} else {
				pageNumber = pageNo;
				autoLogin();
			}

			pageIndicator.setText(resultAdapter.getPageNo() + "/" + pageCount);
			popupList.setSelection(0);
		}
	}

	/**
	 * Cancel the running search and send the searching request with the mail
	 * cookie to the server;
	 */
	public final void autoLogin() {
		// Stops any earlier request before starting a new task, since each task can execute only
		// once.
		if (!searchTask.isCancelled()) {
			searchTask.cancel(true);
		}

		searchTask = new PersonListLoadTask(this, progressBar);
		// The text is URL-encoded, start carries the page number and limit carries the page size.
		String searchContent = String.format(searchFormat, Uri.encode(searchText),
				pageNumber, pageSize);
		// The stored mail cookie goes along as the task's third argument.
		String cookie = MailCookieStore.getMailCookie(context);
		searchTask.execute(searchUrl, searchContent, cookie);
	}

	@Override
	public final void onLoaded(List<MailPerson> data, int page, int pageNum) {
		// A null list leaves all paging state and results unchanged.
		if (data != null) {
			this.pageNumber = page;
			this.pageCount = pageNum;

			resultAdapter.setPageCount(pageCount);
			resultAdapter.setPageNo(page);

			// Page 1 starts a new result set and later pages are appended, so persons holds the
			// loaded pages in order.
			if (page == 1) {
				persons.clear();
			}
			persons.addAll(data);

			// The buttons follow the bounds: page 2 of 5 enables both, and page 5 of 5 enables
			// only Previous.
			previousButton.setEnabled(page > 1);
			nextButton.setEnabled(page < pageNum);

			// update the page indicator;
			pageIndicator.setText(page + "/" + pageNum);
			resultAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public final void onError(String message) {
		MailActions.notifyCookieFailure(context, message);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityStack.remove(this);
		// searchTask is never null here because onCreate creates one; the popup exists only once a
		// search has begun.
		searchTask.cancel(true);
		if (resultPopup != null)
			resultPopup.dismiss();
	}

}
