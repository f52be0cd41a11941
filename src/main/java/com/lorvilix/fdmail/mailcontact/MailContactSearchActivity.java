/*
 * Runs the employee search screen, swapping one results container between a name list
 * (personListFragment) and a contact list (contactListFragment). Typing drives the name list
 * through SearchTextWatcher; picking a name or pressing the keyboard search key shows the contact
 * list and sets its search key 300 ms later, through a Timer task that posts back to the UI
 * thread. The contact list reports multi-select mode through onSelectionChanged and
 * onSelectionDone, which switch the top buttons between compose/cancel and advanced search/back.
 */
package com.lorvilix.fdmail.mailcontact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorvilix.fdmail.BaseActivity;
import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.entity.MailPerson;
import com.lorvilix.fdmail.fragment.ContactSelectionListener;
import com.lorvilix.fdmail.fragment.MailContactListFragment;
import com.lorvilix.fdmail.fragment.MailPersonListFragment;
import com.lorvilix.fdmail.fragment.MailPersonListener;
import com.lorvilix.fdmail.fragment.PageCountListener;

import java.util.Timer;
import java.util.TimerTask;

public class MailContactSearchActivity extends BaseActivity implements MailPersonListener, PageCountListener, ContactSelectionListener {

	/**
	 * 顶部显示当前页面的TextView。
	 */
	private TextView titleView;
	/**
	 * 搜索框。
	 */
	EditText searchEdit;
	/**
	 * 左上角显示当前页面的按钮。
	 */
	private Button actionButton;
	/**
	 * 右上角按钮。
	 */
	Button composeButton;

	/**
	 * 存放联系人姓名信息的列表。
	 */
	MailPersonListFragment personListFragment;
	/**
	 * 存放联系人信息的列表。
	 */
	MailContactListFragment contactListFragment;

	/**
	 * Shared with SearchEditorActionListener; it is cancelled before each new schedule and in
	 * onDestroy, so at most the latest delayed search runs.
	 */
	Timer searchTimer;
	TimerTask searchTask;

    /**
     * Back label from the "back" extra, put back on the left button when selection mode ends; may
     * be null.
     */
    private String backText;
    
    /**
     * Enters the multi-select top bar: the right button becomes compose, and the left button drops
     * its back icon, gets even padding and a cancel label that clears the selection.
     */
    @Override
    public final void onSelectionChanged() {
        // 更换为多选模式顶部显示
        composeButton.setText("写邮件");
        actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        int padding = getResources().getDimensionPixelSize(
                R.dimen.search_compose_padding);
        actionButton.setPadding(padding, 0, padding, 0);
        actionButton.setText(R.string.cancel_button_text);
        actionButton.setOnClickListener(new SearchCancelClickListener(this));
    }
    
    @Override
    public final void onSelectionDone() {
        // 更换为普通模式顶部显示
        composeButton.setText("高级搜索");
        actionButton.setOnClickListener(null);
        actionButton.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_action_back, 0, 0, 0);
        int padding = getResources().getDimensionPixelSize(
                R.dimen.search_compose_padding);
        actionButton.setPadding(0, 0, padding, 0);
        actionButton.setText(backText);
        actionButton.setOnClickListener(new SearchFinishClickListener(this));
    }
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_advanced_search);
        activityStack.add(this);
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        // Both fragments are created once here and reused; only the name list is added now, and
        // the contact list is swapped in later by replace.
        contactListFragment = new MailContactListFragment();
        personListFragment = new MailPersonListFragment();
        transaction.add(R.id.arbitrary_results_container, personListFragment);
        transaction.commit();
        actionButton = (Button) findViewById(R.id.back_button_main);
        searchEdit = (EditText) findViewById(R.id.search_search_edit);
        searchEdit.setHint("搜索员工");
        backText = getIntent().getStringExtra("back");
        if (backText != null) {
            actionButton.setText(backText);
        }
        searchEdit
                .setOnEditorActionListener(new SearchEditorActionListener(this));
        searchEdit.addTextChangedListener(new SearchTextWatcher(this));
        composeButton = (Button) findViewById(R.id.search_contact_save);
        composeButton.setText("高级搜索");
        // One listener serves both modes: compose to the selected contacts while selecting,
        // otherwise open advanced search.
        composeButton.setOnClickListener(new SearchComposeClickListener(this));
        titleView = (TextView) findViewById(R.id.main_title);
    }

    @Override
    protected void onDestroy() {
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        super.onDestroy();
        activityStack.remove(this);
    }

	/**
	 * 从高级搜索页面返回后调用。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 14 must come with data holding a "group" string; it fills the search box,
		// puts the cursor at the end and searches the name list.
		if (resultCode == 14) {
			searchEdit.setText(data.getExtras().getString("group"));
			searchEdit.setSelection(data.getExtras().getString("group").length());
			personListFragment.search(data.getExtras().getString("group"));
		}
	}

	@Override
	public final void onPersonSelected(MailPerson person) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        Bundle bundle1 = new Bundle();
        bundle1.putString("back", "通讯录");
        contactListFragment.setArguments(bundle1);
        contactListFragment.setListener(this);
        transaction.replace(R.id.arbitrary_results_container,
                contactListFragment);
        transaction.commit();
        // Drops any delayed search still pending before scheduling this one.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        searchTimer = new Timer();
        searchTask = new PersonSearchTask(this, person);
        // commit is asynchronous, so the replaced fragment may not be attached yet; the task
        // applies the person's id as search key 300 ms later on the UI thread.
        searchTimer.schedule(searchTask, 300);
	}

	@Override
	public void onBackPressed() {
		// Back first leaves multi-select mode and closes the screen only when no selection is
		// active.
		if (contactListFragment.isSelectionEnabled()) {
			contactListFragment.clearSelection();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Page counts are ignored on this screen.
	 */
	@Override
	public final void setPageCount(int pageCount) {
	}
}
