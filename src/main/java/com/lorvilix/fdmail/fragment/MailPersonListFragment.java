/*
 * Searches people on the mail server and shows the results a page at a time with previous and next
 * buttons. search checks the text and starts a PersonListLoadTask, which reports back through
 * onLoaded or onError. onLoaded stores the page and page count, appends the people, and updates
 * the buttons and the "page/total" label. Stepping within pages already fetched only changes the
 * adapter's page, while stepping past the highest fetched page sends a new request. The host
 * activity receives the selected person and the page count.
 */
package com.lorvilix.fdmail.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvilix.fdmail.MyApplication;
import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.adapter.PagedPersonAdapter;
import com.lorvilix.fdmail.entity.MailPerson;
import com.lorvilix.fdmail.log.CjkTextUtil;
import com.lorvilix.fdmail.log.MailActions;
import com.lorvilix.fdmail.log.PersonListCallback;
import com.lorvilix.fdmail.log.PersonListLoadTask;
import com.lorvilix.util.MailCookieStore;

import java.util.ArrayList;
import java.util.List;

public class MailPersonListFragment extends Fragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, PersonListCallback {
	Context context;
	ListView listView;
	TextView pageText;
	Button prevButton;
	Button nextButton;
	PagedPersonAdapter adapter;
	ProgressBar progressBar;
	MailPersonListener listener;
	PageCountListener countListener;

	/**
	 * page is the highest page requested so far and totalPages is the server's page count. With
	 * totalPages at 0, next starts disabled.
	 */
	int page = 1;
	int totalPages = 0;
	int pageSize = 15;
	String searchText = "";
	String searchUrl = MyApplication.serverUrl
			+ "/webmail/search.do?method=queryPersonFast";
	/**
	 * For example, "wang" on page 2 with size 15 gives searchText=wang&start=2&limit=15. start
	 * carries the page number, not a row offset.
	 */
	String searchFormat = "searchText=%s&start=%d&limit=%d";
	List<MailPerson> persons = new ArrayList<MailPerson>();
	private PersonListLoadTask searchTask;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The casts throw ClassCastException if the activity does not implement both interfaces.
		listener = (MailPersonListener) activity;
		countListener = (PageCountListener) activity;
	}

	@Override
	public void onClick(View v) {
		// Clicks take effect only once the current search task has finished, so paging cannot
		// overlap a load.
		if (searchTask.getStatus() == AsyncTask.Status.FINISHED) {
			switch (v.getId()) {
			case R.id.prev_person_page:
				if (!nextButton.isEnabled()) {
					nextButton.setEnabled(true);
				}
				// Going back never fetches, and landing on page 1 disables prev. For example, from
				// page 3 it takes two clicks to reach page 1.
				int prev = adapter.getPageNo() - 1;
				if (prev == 1) {
					v.setEnabled(false);
				}
				adapter.setPageNo(prev);
				adapter.notifyDataSetChanged();
				listView.setSelection(0);
				break;
			case R.id.next_person_page:
				if (!prevButton.isEnabled()) {
					prevButton.setEnabled(true);
				}
				// For example, with pages 1 and 2 fetched out of 5, next from 1 shows the cached
				// page 2. Next from 2 sets page to 3 and fetches it. Reaching page 5 disables
				// next.
				int next = adapter.getPageNo() + 1;
				if (next == totalPages) {
					v.setEnabled(false);
				}
				if (next > page) {
					page = next;
					executeSearch();
					listView.setSelection(0);
				} else {
					adapter.setPageNo(next);
					adapter.notifyDataSetChanged();
					listView.setSelection(0);
				}
				break;
			}
			// When a fetch started, the adapter still holds the old page here, and onLoaded
			// rewrites the label once the new page arrives.
			pageText.setText(adapter.getPageNo() + "/" + totalPages);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_mail_person, container, false);
		listView = (ListView) view.findViewById(R.id.mail_list);
		pageText = (TextView) view.findViewById(R.id.page_text);
		prevButton = (Button) view.findViewById(R.id.prev_person_page);
		nextButton = (Button) view.findViewById(R.id.next_person_page);
		progressBar = (ProgressBar) view.findViewById(R.id.progress);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		prevButton.setEnabled(false);
		nextButton.setEnabled(page < totalPages);
		adapter = new PagedPersonAdapter(persons, context, page, totalPages,
				pageSize);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MailPerson person = adapter.getPerson(position);
		listener.onPersonSelected(person);
	}

	private void executeSearch() {
		if (searchTask != null) {
			// An earlier task is cancelled before the new one starts, with interruption if it was
			// not already cancelled.
			searchTask.cancel(!searchTask.isCancelled());
		}
		searchTask = new PersonListLoadTask(this, progressBar);
		// The text is encoded with Uri.encode before it goes into the form body. The URL, body and
		// cookie are the task's three execute arguments.
		String searchParam = String.format(searchFormat, Uri.encode(searchText), page,
				pageSize);
		String cookie = MailCookieStore.getMailCookie(context);
		searchTask.execute(searchUrl, searchParam, cookie);
	}

	/**
	 * Clears the people and the adapter's page state but leaves page and totalPages unchanged, so
	 * the buttons and the "0/total" label follow those values.
	 */
	public final void resetList() {
		adapter.setPageNo(1);
		adapter.setPageCount(0);
		persons.clear();
		prevButton.setEnabled(page > 1);
		nextButton.setEnabled(page < totalPages);
		pageText.setText("0" + "/" + totalPages);
		adapter.notifyDataSetChanged();
	}

	public final void search(String searchText) {
		// Text accepted by CjkTextUtil.isCjkText is searched from one character, and any other
		// text from two. A one-character text it rejects, or an empty text, only sets page to 1
		// and totalPages to 0, with no request.
		if (searchText.length() > 0 && CjkTextUtil.isCjkText(searchText)) {
			this.searchText = searchText;
			page = 1;
			// onLoaded replaces this provisional count of 1 with the server's page count.
			totalPages = 1;
			executeSearch();
		} else if (searchText.length() > 1) {
			this.searchText = searchText;
			page = 1;
			totalPages = 1;
			executeSearch();
		} else {
			page = 1;
			totalPages = 0;
		}

	}

	@Override
	public final void onError(String messageFromServer) {
		MailActions.notifyCookieFailure(context, messageFromServer);
	}

	@Override
	public final void onLoaded(List<MailPerson> persons, int page,
			int pageCount) {
		// A null list leaves all state unchanged. Page 1 replaces the held people and later pages
		// append, so after pages 1 and 2 with 15 each, up to 30 people are held.
		if (persons != null) {
			this.page = page;
			this.totalPages = pageCount;
			adapter.setPageCount(pageCount);
			adapter.setPageNo(page);
			if (page == 1) {
				this.persons.clear();
			}
			// The host activity is told the page count before the new people are added.
			countListener.setPageCount(pageCount);
			this.persons.addAll(persons);
			prevButton.setEnabled(page > 1);
			nextButton.setEnabled(page < pageCount);
			pageText.setText(page + "/" + pageCount);
			adapter.notifyDataSetChanged();
		}
	}

	public final PagedPersonAdapter getAdapter() {
		return adapter;
	}

}
