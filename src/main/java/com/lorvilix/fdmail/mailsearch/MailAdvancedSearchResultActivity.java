/*
 * Shows the results of an advanced search. The MailFolderEntity from MailAdvancedSearchActivity,
 * whose type field carries the query string, goes to a MailListFragment as an argument and is also
 * broadcast as mail.action.REFRESH_MAILLIST. The list's edit-mode callbacks hide and show
 * resultContainer, and back uses that visibility to decide whether to leave select mode or the
 * screen.
 */
package com.lorvilix.fdmail.mailsearch;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.SlidingBaseActivity;
import com.lorvilix.fdmail.entity.MailFolderEntity;
import com.lorvilix.fdmail.fragment.MailListCallback;
import com.lorvilix.fdmail.fragment.MailListFragment;
import com.lorvilix.fdmail.mailcompose.MailComposeActivity;

public class MailAdvancedSearchResultActivity extends SlidingBaseActivity implements MailListCallback {

	LinearLayout fragmentContainer;
	MailListFragment mailListFragment;
	RelativeLayout resultContainer;
	
	@Override
	public final void onEnterEditMode() {
		resultContainer.setVisibility(View.GONE);
	}
	
	@Override
	public final void onUnreadCountChanged(int sum) { }

	@Override
	public final void onMailListLoaded() {}

	@Override
	public final void onExitEditMode() {
		resultContainer.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * GONE is set only by onEnterEditMode, so back first leaves select mode and closes the screen
	 * only on a later press.
	 */
	@Override
	public void onBackPressed() {
		if (resultContainer.getVisibility() == View.GONE) {
			mailListFragment.exitSelectMode();
		} else {
			super.onBackPressed();
		}
	}
	
	public void onClickCompose(View view) {
		Intent intent = new Intent(this, MailComposeActivity.class);
		startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mailadvancedsearchresult);
		activityStack.add(this);

		resultContainer = (RelativeLayout) findViewById(R.id.MailList);
		fragmentContainer = (LinearLayout) findViewById(R.id.fragment_container);
		
		// The key is the class's simple name, the same key the search screen used when it sent the
		// entity.
		MailFolderEntity entity = (MailFolderEntity) getIntent().getSerializableExtra(MailFolderEntity.class.getSimpleName());
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		mailListFragment = new MailListFragment();
		Bundle args = new Bundle();
		// The fragment receives the same entity, with the query string in its type field.
		args.putSerializable(MailFolderEntity.class.getSimpleName(), entity);
		mailListFragment.setArguments(args);
		ft.add(R.id.fragment_container, mailListFragment);
		ft.commit();
		
		// This is sent right after the fragment transaction is committed and carries the same
		// entity as the fragment's arguments.
		Intent refreshIntent = new Intent("mail.action.REFRESH_MAILLIST");
		refreshIntent.putExtra(MailFolderEntity.class.getSimpleName(), entity);
		context.sendBroadcast(refreshIntent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityStack.remove(this);
	}
	
}
