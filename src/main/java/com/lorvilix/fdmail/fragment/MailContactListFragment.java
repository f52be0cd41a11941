/*
 * Shows a paged contact search with a multi-select bar of chosen contacts. MailContactPageTask
 * fetches a page, and the results for each search key are kept in personCache, so returning to a
 * key rebuilds the list without a new request. currentPage is the furthest page fetched, while the
 * adapter's own page is the one on screen; the previous and next buttons move between fetched
 * pages and start a new search only to go further. The advanced search fields are copied from the
 * hosting activity's intent in onCreateView, which must run before setSearchKey, onClick or the
 * selection methods.
 */
package com.lorvilix.fdmail.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvilix.fdmail.MyApplication;
import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.adapter.MailPersonAdapter;
import com.lorvilix.fdmail.adapter.SelectionCallback;
import com.lorvilix.fdmail.entity.MailPerson;
import com.lorvilix.fdmail.entity.MailPersonBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MailContactListFragment extends Fragment implements
		View.OnClickListener, SelectionCallback {

	String backTarget;
	private MailContactPageTask searchTask;
	ListView listView;

	ContactSelectionListener listener;
	boolean enableAdvance;
	String id;
	String name;
	String location;
	String deptId;
	String workPhone;
	String position;
	String businessDesc;
	String workStatus;
	String sort;

	TextView pageIndicator;
	Button prevButton;
	Button nextButton;
	ProgressBar progressBar;
	MailPersonAdapter adapter;
	final String searchUrl = MyApplication.serverUrl
			+ "/webmail/search.do?method=personData";
	
	HorizontalScrollView scrollView;
	LinearLayout selectedContainer;
	ArrayList<String> selectedIds;
	TextView totalIndicator;
	/**
	 * Holds fourteen placeholders in a fixed order (type, start, limit, search text, the advanced
	 * flag, then the nine advanced fields), so the arguments must be passed in the same order.
	 */
	final String searchFormat = "type=%d&start=%d&limit=%d&searchText=%s&enableAdvance=%b&id=%s&name=%s&location=%s&deptID=%s&workPhone=%s"
			+ "&position=%s&businessDesc=%s&workStatus=%s&sort=%s";
	String searchKey = "";
	/**
	 * currentPage is 1-based and pageCount 0 means there are no results; the page indicator shows
	 * them as "currentPage/pageCount".
	 */
	int currentPage = 1;
	int pageCount = 0;
	int pageSize = 15;
	public MailPersonBean currentPersonBean;
	/**
	 * Keyed by the exact search text, so keys that differ only in case or spaces are cached apart.
	 */
	Map<String, MailPersonBean> personCache = new HashMap<String, MailPersonBean>();

	// Switches the list into multi-select mode and shows the selection bar
	static void enterSelectMode(MailContactListFragment fragment) {
		fragment.adapter.setSelectMode(true);
		fragment.adapter.notifyDataSetChanged();
		fragment.scrollView.setVisibility(View.VISIBLE);
		if (fragment.listener != null) {
			fragment.listener.onSelectionChanged();
		}
	}

	/**
	 * Always binds with start page 1, whatever page the results came from.
	 */
	static void bindFirstPage(MailContactListFragment fragment,
			List<MailPerson> personList, Context context, int pageCount,
			int limit) {
		fragment.bindAdapter(personList, context, 1, pageCount, limit);
	}

	/**
	 * A new adapter replaces the old one for each binding, so the old adapter's select mode is
	 * read first and carried over; otherwise a new page would end multi-select.
	 */
	final void bindAdapter(List<MailPerson> personList, Context context,
			int start, int pageCount, int limit) {
		boolean isSelectMode = false;
		if (adapter != null) {
			isSelectMode = adapter.isSelectMode();
		}
		adapter = new MailPersonAdapter(personList, context, start, pageCount,
				limit);
		listView.setAdapter(adapter);
		adapter.setSelectionListener(this);
		adapter.setSelectMode(isSelectMode);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(
				R.layout.fragment_mail_contactlist, container, false);
		listView = (ListView) contentView.findViewById(R.id.listView1);
		pageIndicator = (TextView) contentView
				.findViewById(R.id.text_pageState);
		prevButton = (Button) contentView.findViewById(R.id.btn_previous);
		nextButton = (Button) contentView.findViewById(R.id.btn_next);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		progressBar = (ProgressBar) contentView
				.findViewById(R.id.searchProgresss);
		totalIndicator = (TextView) contentView
				.findViewById(R.id.text_totalState);
		listView.setOnItemClickListener(new MailContactItemClickListener(this));
		listView.setOnItemLongClickListener(new MailContactItemLongClickListener(this));
		Bundle bundle = getArguments();
		// getArguments must hold a Bundle, since it is read without a null check.
		backTarget = bundle.getString("back");
		selectedIds = new ArrayList<String>();
		scrollView = (HorizontalScrollView) contentView
				.findViewById(R.id.selected_scrollView);
		selectedContainer = (LinearLayout) contentView
				.findViewById(R.id.selected_container);
		Intent intent = getActivity().getIntent();
		enableAdvance = intent.getBooleanExtra(
				"enableAdvance", false);
		id = intent.getStringExtra("id");
		name = intent.getStringExtra("name");
		location = intent.getStringExtra("location");
		deptId = intent.getStringExtra("deptID");
		workPhone = intent.getStringExtra("workPhone");
		position = intent.getStringExtra("position");
		businessDesc = intent.getStringExtra("businessDesc");
		workStatus = intent.getStringExtra("workStatus");
		sort = intent.getStringExtra("sort");
		// With advanced search, results are fetched at once from the intent fields, without
		// waiting for a search key.
		if (enableAdvance) {
			startSearch();
		}
		return contentView;
	}

	public final void setListener(ContactSelectionListener listener) {
		this.listener = listener;
	}

	/**
	 * An empty key shows an empty list with 1/0. A cached key restores its page state without a
	 * search, for example start 3 of 5 shows "3/5" with next enabled. A cached empty result shows
	 * 1/0. Previous is enabled only when the shown page is past the first.
	 */
	public final void setSearchKey(String key) {
		if (key.length() > 0) {
			searchKey = key;
			// Paging is reset before the cache lookup, so a new search always begins at page 1.
			currentPage = 1;
			pageCount = 1;
			currentPersonBean = personCache.get(key);
			if (currentPersonBean == null) {
				startSearch();
			} else {
				currentPage = currentPersonBean.getStart();
				pageCount = currentPersonBean.getPageCount();
				if (currentPersonBean.getResult().size() == 0) {
					currentPage = 1;
					pageCount = 0;
				}
				bindAdapter(currentPersonBean.getResult(), getActivity(),
						currentPage, pageCount, pageSize);
				prevButton.setEnabled(currentPage > 1);
				nextButton.setEnabled(currentPage < pageCount);
			}
		} else {
			currentPage = 1;
			pageCount = 0;
			bindAdapter(new ArrayList<MailPerson>(), getActivity(), currentPage,
					pageCount, pageSize);
		}
		prevButton.setEnabled(currentPage > 1);
		nextButton.setEnabled(currentPage < pageCount);
		pageIndicator.setText(currentPage + "/" + pageCount);
	}

	public final ArrayList<String> getSelectedIdList() {
		return selectedIds;
	}

	/**
	 * Leaves select mode, empties the chosen ids and their chips, hides the bar, and tells the
	 * listener that selection is done.
	 */
	public final void clearSelection() {
		adapter.setSelectMode(false);
		selectedIds.clear();
		adapter.notifyDataSetChanged();
		scrollView.setVisibility(View.GONE);
		selectedContainer.removeAllViews();
		if (listener != null) {
			listener.onSelectionDone();
		}
	}

	public final boolean isSelectionEnabled() {
		boolean isSelection = false;
		if (adapter != null) {
			isSelection = adapter.isSelectMode();
		}
		return isSelection;
	}

	/**
	 * The same index is used for selectedIds and for the chip views, which holds because
	 * selectPerson appends to both in the same order.
	 */
	private void removeSelected(int position) {
		selectedIds.remove(position);
		selectedContainer.removeViewAt(position);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		// Clicks are ignored while a search is running, so the page cannot change under a pending
		// fetch.
		if (searchTask.getStatus() == AsyncTask.Status.FINISHED) {
			if (view.getId() == R.id.btn_previous) {
				if (!nextButton.isEnabled()) {
					nextButton.setEnabled(true);
				}
				// Previous moves down one page from the page shown and disables itself on reaching
				// page 1; the pages before it are already loaded, so no search is needed.
				int page = adapter.getPage() - 1;
				if (page == 1) {
					view.setEnabled(false);
				}
				adapter.setPage(page);
				adapter.notifyDataSetChanged();
			} else {
				if (!prevButton.isEnabled()) {
					prevButton.setEnabled(true);
				}
				int page = adapter.getPage() + 1;
				if (page == pageCount) {
					view.setEnabled(false);
				}
				// Example: with pages 1 and 2 loaded (currentPage 2) and page 1 shown, next
				// switches to page 2 in place; from page 2 it sets currentPage to 3 and starts a
				// search.
				if (page <= currentPage) {
					adapter.setPage(page);
					adapter.notifyDataSetChanged();
				} else {
					currentPage = page;
					startSearch();
				}
			}
			listView.setSelection(0);
			// Shows the adapter's current page; when a search was just started, this is still the
			// page shown before the click.
			pageIndicator
					.setText(adapter.getPage() + "/" + pageCount);
		}
	}

	public void onClickRemove(View view) {
		// The tag is the person id set on the chip icon in selectPerson.
		String personId = (String) view.getTag();
		int position = selectedIds.indexOf(personId);
		removeSelected(position);
	}

	private void startSearch() {
		// Any running search is cancelled before a new one starts, so an older task cannot be the
		// one whose status onClick checks.
		if (searchTask != null && !searchTask.isCancelled()) {
			searchTask.cancel(true);
		}
		searchTask = new MailContactPageTask(this);
		searchTask.execute();
	}

	@Override
	public final void selectPerson(MailPerson mailPerson) {
		// The chip label is "name/id", and its icon carries the id as a tag so onClickRemove can
		// find its index.
		selectedIds.add(mailPerson.getId());
		LinearLayout temp = selectedContainer;
		LayoutInflater inflater = getActivity().getLayoutInflater();
		View item = inflater.inflate(R.layout.listitem_selected, null);
		TextView txtName = (TextView) item.findViewById(R.id.filename);
		txtName.setText(mailPerson.getName() + "/" + mailPerson.getId());
		ImageView imageView = (ImageView) item.findViewById(R.id.fileicon);
		imageView.setTag(mailPerson.getId());
		imageView.setOnClickListener(new MailContactRemoveClickListener(this));
		temp.addView(item);
		// The scroll is posted so it runs after the new chip has been laid out.
		scrollView.post(new MailContactScrollRunnable(this));
	}

	@Override
	public final void deselectAt(int position) {
		removeSelected(position);
	}

	@Override
	public final List getSelectedIds() {
		return selectedIds;
	}

}
