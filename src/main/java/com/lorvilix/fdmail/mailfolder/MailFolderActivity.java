package com.lorvilix.fdmail.mailfolder;

import android.os.Bundle;

import com.lorvilix.fdmail.BaseActivity;
import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.fragment.MailFolderFragment;

/**
 * 邮件首页: the folder, tag and account list. MailFolderFragment reads this screen's extras:
 * isOpen opens the first folder, position replays a tap on that row, isRightClick opens compose.
 * It is a plain BaseActivity, so the fragment is on screen once, not also in a sliding menu.
 */
public class MailFolderActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_mail_folder);
		activityStack.add(this);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.behindview, new MailFolderFragment()).commit();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityStack.remove(this);
	}
}
