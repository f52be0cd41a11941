/*
 * Shows advanced-search results in a MailContactListFragment and mirrors its selection mode in the
 * top bar: while selecting, the right compose button is visible and the left button clears the
 * selection; otherwise the right button is hidden and the left one closes the screen. A result
 * with code 14 from a screen it started is passed unchanged to its own caller, and this screen
 * then closes.
 */
package com.lorvilix.fdmail.mailcontact;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.SlidingBaseActivity;
import com.lorvilix.fdmail.fragment.ContactSelectionListener;
import com.lorvilix.fdmail.fragment.MailContactListFragment;

public class MailContactSearchResultActivity extends SlidingBaseActivity implements ContactSelectionListener {

	/**
	 * 存放联系人信息的列表。
	 */
	MailContactListFragment contactListFragment;
	/**
	 * Back label from the "back" extra, put back on the left button when selection mode ends; may
	 * be null.
	 */
	private String backText;
	private Button rightButton;
	private Button actionButton;
    
    @Override
    public final void onSelectionChanged() {
        // Outside selection mode the button is INVISIBLE rather than GONE, so it keeps its space
        // in the layout.
        rightButton.setVisibility(View.VISIBLE);
        actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        int padding = getResources().getDimensionPixelSize(
                R.dimen.search_compose_padding);
        actionButton.setPadding(padding, 0, padding, 0);
        actionButton.setText(R.string.cancel_button_text);
        actionButton.setOnClickListener(
                new SearchResultClearClickListener(this));
    }
    
    @Override
    public final void onSelectionDone() {
        rightButton.setVisibility(View.INVISIBLE);
        actionButton.setOnClickListener(null);
        actionButton.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_action_back, 0, 0, 0);
        int padding = getResources().getDimensionPixelSize(
                R.dimen.search_compose_padding);
        actionButton.setPadding(0, 0, padding, 0);
        actionButton.setText(backText);
        actionButton.setOnClickListener(
                new SearchResultCloseClickListener(this));
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_advanced_search_result);
        activityStack.add(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        contactListFragment = new MailContactListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("back", "高级搜索结果");
        contactListFragment.setArguments(bundle);
        // The listener is set before the fragment is added, so selection changes reach this
        // activity from the start.
        contactListFragment.setListener(this);
        transaction.add(R.id.arbitrary_results_container, contactListFragment);
        transaction.commit();
        actionButton = (Button) findViewById(R.id.back_button_main);
        backText = getIntent().getStringExtra("back");
        if (backText != null) {
        	actionButton.setText(backText);
		}
        rightButton = (Button) findViewById(R.id.search_contact_save);
        // Hidden until the list enters selection mode.
        rightButton.setVisibility(View.INVISIBLE);
        rightButton.setOnClickListener(new SearchResultComposeClickListener(this));
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityStack.remove(this);
    }

	/**
	 * 结果码为14时，把结果传回上一页面并关闭本页面。
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the same data intent with code 14 and finishes, so the result keeps travelling
		// back up the stack.
		if (resultCode == 14) {
			setResult(14, data);
			finish();
		}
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
}
