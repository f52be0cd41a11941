/*
 * Wraps each subclass's content in a sliding menu whose behind view holds MailFolderFragment.
 * Every setContentView overload ends in the (View, params) version, which also passes the view to
 * slidingHelper. Both folder callbacks close every activity in ActivityStack and restart
 * MailFolderActivity with an extra.
 */
package com.lorvilix.fdmail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorvilix.fdmail.fragment.FolderPageCallback;
import com.lorvilix.fdmail.fragment.MailFolderFragment;
import com.lorvilix.fdmail.mailfolder.MailFolderActivity;
import com.lorvilix.util.ActivityStack;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.a;

/**
 * 封装滑动的APP
 * 
 */
public class SlidingBaseActivity extends BaseActivity implements
		FolderPageCallback {
	private a slidingHelper;
	protected MailFolderFragment folderFragment;

	@Override
	public void setPage(int feature) {
		// Every stacked activity is closed before a new MailFolderActivity starts, which receives
		// the chosen position as an extra.
		ActivityStack.getInstance().closeAllActivities();
		Intent intent = new Intent(context, MailFolderActivity.class);
		intent.putExtra("position", feature);
		startActivity(intent);
	}

	@Override
	public View findViewById(int id) {
		// Looks in the activity's own view tree first. Only when that gives null is the id passed
		// to slidingHelper, and its result is returned.
		View v = super.findViewById(id);
		if (v != null)
			return v;
		return slidingHelper.a(id);
	}

	public final SlidingMenu getSlidingMenu() {
		return slidingHelper.b();
	}
    
	@Override
	public void refresh() {
		ActivityStack.getInstance().closeAllActivities();
		Intent intent = new Intent(context, MailFolderActivity.class);

		// Same restart as setPage, but it sends "isRightClick" as true instead of a position.
		intent.putExtra("isRightClick", true);
		startActivity(intent);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The helper must exist before setBehindContentView or any setContentView call, because
		// both use it. Subclasses should therefore set their content only after this onCreate
		// returns.
		slidingHelper = new a(this);
		slidingHelper.a();

		/**
		 * 配置SlidingMenu的内容
		 */

		View contentView = getLayoutInflater().inflate(R.layout.fragment_mail_folder, null);
		setBehindContentView(contentView);

		// customize the BehindView
		if (savedInstanceState == null) {
			FragmentTransaction t = this.getSupportFragmentManager()
					.beginTransaction();
			folderFragment = new MailFolderFragment();
			t.replace(R.id.behindview, folderFragment);
			t.commit();
		} else {
			folderFragment = (MailFolderFragment) this
					.getSupportFragmentManager()
					.findFragmentById(R.id.behindview);
		}
		// customize the SlidingMenu
		SlidingMenu sm = slidingHelper.b();
		sm.j();
		sm.b(R.drawable.bg_slide_leftside);
		sm.i();
		sm.a(0.35f);

		sm.a(0);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// slidingHelper gets the key first, and a true result consumes it without calling the
		// superclass.
		boolean b = slidingHelper.b(keyCode);
		if (b)
			return b;
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		slidingHelper.a(savedInstanceState);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		slidingHelper.b(outState);
	}

	/**
	 * Sets the behind view content to an explicit view. This view is placed
	 * directly into the behind view 's view hierarchy. It can itself be a
	 * complex view hierarchy.
	 * 
	 * @param view
	 *            The desired content to display.
	 */
	public void setBehindContentView(View view) {
		new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		slidingHelper.b(view);
	}

	@Override
	public void setContentView(int id) {

		// Inflates the layout and sends it through the View overload, so the view reaches
		// slidingHelper as well.
		setContentView(getLayoutInflater().inflate(id, null));
	}

	@Override
	public void setContentView(View v) {

		setContentView(v, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View v, android.view.ViewGroup.LayoutParams params) {
		super.setContentView(v, params);
		slidingHelper.a(v);
	}

}
