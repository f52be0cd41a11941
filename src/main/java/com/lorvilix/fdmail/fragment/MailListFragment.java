/*
 * Shows one mail folder's messages in a swipeable list with pull-to-refresh, a load-more footer
 * and a multi-select mode with an operation bar. The folder arrives as a fragment argument, and
 * each onResume calls loadMails, which reads the stored MailBean for that folder from MailDatabase
 * and then rebuilds the adapter in refreshList. New mail is requested only by broadcasting
 * REFRESH_MAILLIST or MORE_MAILLIST with the folder entity attached. MailListReceiver is
 * registered in onCreate for POST_MAILLIST and POST_UNREADCOUNT and unregistered in onDestroy. The
 * host activity must implement this package's MailListCallback.
 */
package com.lorvilix.fdmail.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.adapter.MailListAdapter;
import com.lorvilix.fdmail.adapter.MailListCallback;
import com.lorvilix.fdmail.database.MailDatabase;
import com.lorvilix.fdmail.entity.MailBean;
import com.lorvilix.fdmail.entity.MailEntity;
import com.lorvilix.fdmail.entity.MailFolderEntity;
import com.lorvilix.fdmail.log.MailActions;
import com.lorvilix.fdmail.maildetail.MailDetailActivity;
import com.lorvilix.fdmail.mailsettings.MailOpsSettingsActivity;
import com.lorvilix.util.TimeFormatter;
import com.lorvilix.util.UserPrefs;
import com.lorvilix.view.pulltorefresh.DefaultRefreshHeader;
import com.lorvilix.view.pulltorefresh.OnRefreshListener;
import com.lorvilix.view.pulltorefresh.PullToRefreshLayout;
import com.ixretro.util.LogUtil;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.github.amlcurran.showcaseview.ShowcaseView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MailListFragment extends Fragment implements
		MailListCallback, OnRefreshListener {
	Context context;
	Button firstButton, secondButton, thirdButton, moreButton;
	Button reloadButton;
	/**
	 * Set through setPrefix. It is passed to queryBeanWithMails and to the detail screen when the
	 * bean's type differs from the folder's type.
	 */
	private CharSequence prefix;
	View footerView, loadMoreView, loadMoreHint;
	MailListAdapter adapter;
	MailDatabase database;
	/**
	 * Current mail page for folderEntity; refreshList and loadMore read its result list, start and
	 * page count.
	 */
	MailBean bean;
	MailFolderEntity folderEntity;
	com.lorvilix.fdmail.fragment.MailListCallback callback;
	View selectBar;
	ToggleButton selectAllToggle;
	PullToRefreshLayout refreshLayout;
	ViewGroup operationBar;
	SwipeListView listView;
	TextView emptyTextView;
	MailListReceiver receiver;
	ProgressDialog progressDialog;
	ShowcaseView showcaseView;
	
	/**
	 * Marks the row as activated and opens the detail screen through the activity with code 5, so
	 * the result goes to the activity, not to this fragment. Header rows are subtracted to get an
	 * index into the mail list; for example, row 3 with one header becomes 2.
	 */
	public final void openDetail(int position) {
		adapter.setActivatedPosition(position);
		Intent intent = new Intent(context, MailDetailActivity.class);
		intent.putExtra("position", position - listView.getHeaderViewsCount());
		intent.putExtra("mailType", bean.getType());
		if (!bean.getType().equalsIgnoreCase(folderEntity.getType())) {
			intent.putExtra("prefix", prefix);
		}
		TextView topbar_tv_title = (TextView) getActivity().findViewById(
				R.id.base_back_btn);
		if(topbar_tv_title != null)
			intent.putExtra("back",topbar_tv_title.getText());
		getActivity().startActivityForResult(intent, 5);

	}

	public final void setPrefix(CharSequence value) {
		prefix = value;
	}

	/**
	 * Looks up the stored bean for the user and folder type. If there is none and a prefix is set,
	 * the part of the type before the first comma is used as a bundle id, so type "12,abc" gives
	 * "12". If there is still no bean, an empty one is made so that refreshList can run. A refresh
	 * broadcast is sent when a comma-separated type has no mails, and always for type "WD".
	 */
	public final void loadMails(String username, MailFolderEntity folderEntity) {
		LogUtil.e("MailFolderEntity", "" + folderEntity);
		LogUtil.e("name", "" + username);
		LogUtil.e("mailDataBase", "" + database);
		this.folderEntity = folderEntity;
		bean = database.queryBean(username, folderEntity.getType());
		if (bean == null && prefix != null) {
			int index = folderEntity.getType().indexOf(",");
			String bundleId = folderEntity.getType().substring(0, index);
			bean = database.queryBeanWithMails(username, bundleId, prefix);
		}
		if (bean == null) {
			bean = new MailBean();
			ArrayList<MailEntity> list = new ArrayList<MailEntity>();
			bean.setResult(list);
			listView.setEmptyView(null);
		}
		if (bean.getResult().isEmpty() && folderEntity.getType().contains(",")) {
			Intent intent = new Intent("mail.action.REFRESH_MAILLIST");
			intent.putExtra("MailFolderEntity", folderEntity);
			context.sendBroadcast(intent);
		}
		if ("WD".equalsIgnoreCase(folderEntity.getType())) {
			Intent intent = new Intent("mail.action.REFRESH_MAILLIST");
			intent.putExtra("MailFolderEntity", folderEntity);
			context.sendBroadcast(intent);
		}
		refreshList();
	}

	@Override
	public final void onSelectionChanged(List<MailEntity> entities) {
		if (adapter != null) {
			TextView selectText = (TextView) selectBar
					.findViewById(R.id.select_text);
			selectText.setText(String.format(getResources().getString(
					R.string.list_select), entities.size()));
			// detach the listener so that updating the toggle does not change the selection
			selectAllToggle.setOnCheckedChangeListener(null);
			if (entities.size() == adapter.getCount()) {
				selectAllToggle.setChecked(true);
			} else {
				selectAllToggle.setChecked(false);
			}
			selectAllToggle.setOnCheckedChangeListener(new MailListToggleListener(
					this));
		}
	}

	/**
	 * Selects or clears every row in the adapter and redraws; adapter must already exist.
	 */
	public final void setAllSelected(boolean selectAll) {
		if (selectAll) {
			adapter.selectAll();
		} else {
			adapter.clearSelection();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void onRefresh() {
		if (adapter != null) {
			adapter.setActivatedPosition(-1);
		}
		Intent intent = new Intent("mail.action.REFRESH_MAILLIST");
		intent.putExtra("MailFolderEntity", folderEntity);
		intent.putExtra("byUser", true);
		context.sendBroadcast(intent);
	}

	/**
	 * Hides both bars, tells the host that edit mode has ended, then turns off multi-select,
	 * clears the selection and unchecks select-all.
	 */
	public final void exitSelectMode() {
		operationBar.setVisibility(View.GONE);
		selectBar.setVisibility(View.GONE);
		callback.onExitEditMode();
		listView.i(3);
		adapter.setMultiSelect(false);
		adapter.clearSelection();
		adapter.notifyDataSetChanged();
		selectAllToggle.setChecked(false);
	}

	/**
	 * Replaces the adapter with one built on bean's result list and carries over the old adapter's
	 * multi-select state and activated row. The footer stays only while more pages remain: when
	 * start equals page count it is removed; otherwise it is added, and the count check keeps it
	 * from being added twice.
	 */
	public final void refreshList() {
		boolean multiSelect = false;
		int position = -1;
		if (adapter != null) {
			multiSelect = adapter.isMultiSelect();
			position = adapter.getActivatedPosition();
		}
		listView.j();
		adapter = new MailListAdapter(bean.getResult(), context, this);
		if (bean.getStart() == bean.getPageCount()) {
			listView.removeFooterView(footerView);
		} else {
			if (listView.getFooterViewsCount() == 0) {
				listView.addFooterView(footerView);
			}
		}
		MailActions.setupOperationButtons(context, operationBar, adapter
				.getSelectedEntities(), folderEntity.getType());
		adapter.setMultiSelect(multiSelect);
		adapter.setActivatedPosition(position);
		// Read before setAdapter resets the list, with header rows subtracted; for example, first
		// visible row 4 with one header restores to 3.
		int firstVisible = listView.getFirstVisiblePosition()
				- listView.getHeaderViewsCount();
		listView.setAdapter(adapter);
		listView.setSelection(firstVisible);
		refreshLayout
				.finishRefresh("上次刷新时间:" + TimeFormatter.formatRelativeTime(System
						.currentTimeMillis()));
		// Puts the footer back into its hint state, so after a load-more finishes and the list is
		// rebuilt, the hint shows instead of the progress view.
		View v = footerView.findViewById(R.id.load_more_button);
		View loadMoreHint = footerView.findViewById(R.id.load_more_hint);
		loadMoreHint.setVisibility(View.VISIBLE);
		v.setVisibility(View.GONE);
		selectAllToggle.setChecked(false);
	}

	/**
	 * The visibility of the load-more view serves as an in-flight flag, so calls made while it is
	 * visible do nothing. The next page is bean's start plus one when the bean belongs to this
	 * folder type (start 2 requests 3); otherwise it is 1. Each request also carries a random
	 * round value.
	 */
	public final void loadMore() {
		if (loadMoreView.getVisibility() != View.VISIBLE) {
			loadMoreHint.setVisibility(View.GONE);
			loadMoreView.setVisibility(View.VISIBLE);
			Intent intent = new Intent("mail.action.MORE_MAILLIST");
			intent.putExtra("MailFolderEntity", folderEntity);
			if (folderEntity.getType().equalsIgnoreCase(bean.getType())) {
				intent.putExtra("start", bean.getStart() + 1);
			} else {
				intent.putExtra("start", 1);
			}
			intent.putExtra("round", new Random().nextDouble());
			intent.putExtra("byUser", true);
			context.sendBroadcast(intent);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Code 6 comes back from the operation settings screen; the operation buttons are rebuilt from
	 * the current selection.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 6:
			adapter.notifyDataSetChanged();
			MailActions.setupOperationButtons(context, operationBar, adapter
					.getSelectedEntities(), folderEntity.getType());
			break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must implement fragment.MailListCallback, or the cast throws.
		callback = (com.lorvilix.fdmail.fragment.MailListCallback) activity;
	}

	/**
	 * Opens the operation settings screen with code 6 and passes the text of the top bar's back
	 * button as the back title.
	 */
	@Override
	public void onClickMore() {
		Intent intent = new Intent(getActivity(), 
				MailOpsSettingsActivity.class);
		TextView topbar_tv_title = (TextView) getActivity().findViewById(
				R.id.base_back_btn);
		intent.putExtra("back",topbar_tv_title.getText());
		startActivityForResult(intent, 6);
	}

	/**
	 * The receiver is registered here rather than in onStart, so it keeps receiving while the
	 * fragment is stopped, until onDestroy unregisters it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		progressDialog = new ProgressDialog(context);
		String message = getResources().getString(R.string.loading);
		progressDialog.setMessage(message);
		if (receiver == null) {
			receiver = new MailListReceiver(this);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("mail.action.POST_MAILLIST");
		filter.addAction("mail.action.POST_UNREADCOUNT");
		getActivity().registerReceiver(receiver, filter);

		database = new MailDatabase(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_maillist, container,false);
		refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.ptr_layout);
		listView = (SwipeListView) view.findViewById(R.id.new_speedreview);
		listView.a(new MailListScrollListener(this, (byte) 0));
		emptyTextView = (TextView) view.findViewById(R.id.speedreview_tishi);
		operationBar = (ViewGroup) view.findViewById(R.id.operation_bar);
		selectBar = view.findViewById(R.id.select_bar);
		selectAllToggle = (ToggleButton) selectBar
				.findViewById(R.id.select_all_btn);
		reloadButton = (Button) selectBar.findViewById(R.id.reload_btn);
		firstButton = (Button) operationBar.findViewById(R.id.first_btn);
		secondButton = (Button) operationBar.findViewById(R.id.second_btn);
		moreButton = (Button) operationBar.findViewById(R.id.more_btn);
		thirdButton = (Button) operationBar.findViewById(R.id.third_btn);

		refreshLayout.setRefreshListener(this);
		refreshLayout.setHeader(new DefaultRefreshHeader(context));
		reloadButton.setOnClickListener(new MailListReloadClickListener(this));

		// Inflated without a parent; refreshList adds it to the list and removes it as pages run
		// out.
		footerView = inflater.inflate(R.layout.default_footer, null);
		loadMoreView = footerView.findViewById(R.id.load_more_button);
		loadMoreHint = footerView.findViewById(R.id.load_more_hint);
		footerView.setOnClickListener(new MailListSearchClickListener(this));

		listView.a(new MailListSwipeListener(this));
		listView.setOnItemLongClickListener(new MailListItemLongClickListener(this));
		listView.i();
		listView.h();
		listView.i(3);
		moreButton.setOnClickListener(new MailListMoreClickListener(this));
		selectAllToggle.setOnCheckedChangeListener(new MailListCheckedListener(
				this));
		// folderEntity comes only from the arguments; without arguments it stays null and onResume
		// loads nothing.
		if (getArguments() != null) {
			folderEntity = (MailFolderEntity) getArguments().getSerializable(
					"MailFolderEntity");
		} else {
			folderEntity = null;
		}

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		listView.j();
	}

	/**
	 * Reloads from the database, under the proxy username, each time the fragment returns to the
	 * foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (folderEntity != null) {
			loadMails(UserPrefs.getUsernameProxy(context), folderEntity);
		}
	}
}
