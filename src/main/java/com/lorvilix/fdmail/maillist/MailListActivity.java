package com.lorvilix.fdmail.maillist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lorvilix.fdmail.BaseActivity;
import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.database.MailDatabase;
import com.lorvilix.fdmail.entity.MailFolderEntity;
import com.lorvilix.fdmail.fragment.MailListCallback;
import com.lorvilix.fdmail.fragment.MailListFragment;
import com.lorvilix.fdmail.mailsearch.MailSearchActivity;
import com.lorvilix.util.UserPrefs;

/**
 * The mails of one folder or tag (extra MailFolderEntity), hosted by MailListFragment. From the
 * new-mail popup it gets no folder but unreadcount and the new MailEntity: it then shows the
 * inbox, the first folder, and asks the server for it. The back label comes in the extra back.
 * The latest unread count goes back to the folder list as the result extra unreadcount.
 */
public class MailListActivity extends BaseActivity implements MailListCallback {

	MailListFragment mailListFragment;
	MailFolderEntity folder;
	View titleBar;
	/**
	 * -1 while no count is known, so the folder list keeps its badges.
	 */
	int unreadCount;

	@Override
	public final void onEnterEditMode() {
		titleBar.setVisibility(View.GONE);
	}

	@Override
	public final void onExitEditMode() {
		titleBar.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onUnreadCountChanged(int count) {
		unreadCount = count;
	}

	@Override
	public final void onMailListLoaded() {
	}

	/**
	 * In edit mode, back leaves edit mode instead of the screen.
	 */
	@Override
	public void onBackPressed() {
		if (titleBar.getVisibility() == View.GONE) {
			mailListFragment.exitSelectMode();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void finish() {
		if (unreadCount >= 0) {
			Intent data = new Intent();
			data.putExtra("unreadcount", unreadCount);
			setResult(RESULT_OK, data);
		}
		super.finish();
	}

	/**
	 * The quick search (MailSearchActivity) in this folder, which it takes in the extra
	 * MailFolderEntity.
	 */
	public void onClickSearch(View view) {
		Intent intent = new Intent(this, MailSearchActivity.class);
		intent.putExtra("MailFolderEntity", folder);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maillist);
		activityStack.add(this);
		titleBar = findViewById(R.id.title_bar);
		Intent intent = getIntent();
		unreadCount = intent.getIntExtra("unreadcount", -1);
		folder = (MailFolderEntity) intent.getSerializableExtra("MailFolderEntity");
		if (folder == null) {
			folder = new MailFolderEntity();
			folder.setTitle(getResources().getStringArray(R.array.mail_folder_title)[0]);
			folder.setType(getResources().getStringArray(R.array.mail_folder_type)[0]);
		}
		((TextView) findViewById(R.id.top_title)).setText(folder.getTitle());
		String back = intent.getStringExtra("back");
		if (back != null) {
			((TextView) findViewById(R.id.base_back_btn)).setText(back);
		}
		if (savedInstanceState == null) {
			mailListFragment = new MailListFragment();
			Bundle args = new Bundle();
			args.putSerializable("MailFolderEntity", folder);
			mailListFragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.mail_list, mailListFragment).commit();
		} else {
			mailListFragment = (MailListFragment) getSupportFragmentManager().findFragmentById(R.id.mail_list);
		}
		// A new mail, or a folder not cached yet, is fetched from the server.
		if (intent.hasExtra("MailEntity") || savedInstanceState == null
				&& new MailDatabase(this).queryBean(UserPrefs.getUsernameProxy(this), folder.getType()) == null) {
			Intent refresh = new Intent("mail.action.REFRESH_MAILLIST");
			refresh.putExtra("MailFolderEntity", folder);
			sendBroadcast(refresh);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityStack.remove(this);
	}
}
