/*
 * Builds the mail navigation drawer from three parts: folder rows taken from string-array
 * resources, then a header and the proxy user's stored tags; a contact list of stored accounts
 * plus the signed-in user; and a row of action buttons. onCreateView binds the views, fills both
 * lists and, when hosted by MailFolderActivity, replays a position or compose request carried in
 * the launch intent. In that host, tapping a row starts another screen for a result (request codes
 * 3, 9 and 10), and code 3 results write a new count into the static unreadCount shown on every
 * folder row. In other hosts, row taps and compose go to the FolderPageCallback instead. A
 * broadcast receiver for tag, user name and unread count actions is registered in onStart and
 * unregistered in onStop.
 */
package com.lorvilix.fdmail.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.lorvilix.fdmail.BaseActivity;
import com.lorvilix.fdmail.MyApplication;
import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.SlidingBaseActivity;
import com.lorvilix.fdmail.adapter.ContactAdapter;
import com.lorvilix.fdmail.adapter.ItemAdapter;
import com.lorvilix.fdmail.database.MailDatabase;
import com.lorvilix.fdmail.dialog.DialogBuilder;
import com.lorvilix.fdmail.entity.MailContact;
import com.lorvilix.fdmail.entity.MailFolderEntity;
import com.lorvilix.fdmail.entity.MailTag;
import com.lorvilix.fdmail.item.ListItem;
import com.lorvilix.fdmail.log.MailActions;
import com.lorvilix.fdmail.mailaccount.MailAccountActivity;
import com.lorvilix.fdmail.mailcompose.MailComposeActivity;
import com.lorvilix.fdmail.mailcontact.MailContactSearchActivity;
import com.lorvilix.fdmail.mailfolder.MailFolderActivity;
import com.lorvilix.fdmail.mailfolder.adapter.SectionHeaderItem;
import com.lorvilix.fdmail.mailfolder.adapter.TagItem;
import com.lorvilix.fdmail.mailfolder.adapter.UnreadBadgeItem;
import com.lorvilix.fdmail.maillist.MailListActivity;
import com.lorvilix.fdmail.mailsearch.MailAdvancedSearchActivity;
import com.lorvilix.fdmail.mailsettings.MailSettingsActivity;
import com.lorvilix.util.ActivityStack;
import com.lorvilix.util.UserPrefs;
import com.ixretro.util.LogUtil;
import com.github.amlcurran.showcaseview.ShowcaseView;

import lorvilix.esion.core.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class MailFolderFragment extends Fragment implements
		OnClickListener,OnItemClickListener ,com.github.amlcurran.showcaseview.h{
	/**
	 * Static, so the last unread count survives recreation of the fragment and seeds each folder
	 * row that loadFolderItems builds; it starts at 0.
	 */
	static int unreadCount = 0;
	Context context;
	Activity activity;
	CheckBox accountCheckBox;
	ListView folderList;
	ListView contactList;
	Button homeButton, composeButton;
	Button accountButton, refreshButton, logoutButton;
	protected ShowcaseView showcaseView;

	List<MailContact> contacts;
	ItemAdapter folderAdapter;
	ContactAdapter contactAdapter;
	List<ListItem> items = new ArrayList<ListItem>();

	/**
	 * Field initializer, so it takes MyApplication.serverUrl as it is when the fragment object is
	 * constructed; later changes to that URL do not reach this field.
	 */
	String userProxyUrl = new StringBuilder(String.valueOf(MyApplication.serverUrl))
			.append("/webmail/userproxy.do").toString();
	UserProxyTask proxyTask;
	FolderPageCallback pageCallback;
	private FolderBroadcastReceiver receiver;
	View accountContainer;

	/**
	 * Returns a new bold, anti-aliased paint with 18px text; setColor replaces the ARGB value set
	 * just before it, so the paint ends up opaque white.
	 */
	public static Paint createPaint() {
		Paint paint = new Paint();
		paint.setARGB(225, 75, 75, 75);
		paint.setStyle(paint.getStyle());
		paint.setTextSize(18);
		paint.setColor(Color.WHITE);
		paint.setFakeBoldText(true);
		paint.setAntiAlias(true);
		return paint;
	}

	/**
	 * Appends to items and never clears them. The three resource arrays are read in parallel by
	 * index, so the drawable and type arrays need at least as many entries as the title array.
	 * Folder rows come first, which is why onCreateView can read items.get(0) as the first folder
	 * and onItemClick can treat low positions as folders.
	 */
	final void loadFolderItems() {
		Resources r = getResources();
		String titles[] = r.getStringArray(R.array.mail_folder_title);
		String drawables[] = r.getStringArray(R.array.mail_folder_drawable);
		String types[] = r.getStringArray(R.array.mail_folder_type);
		for (int i = 0; i < titles.length; i++) {
			MailFolderEntity item = new MailFolderEntity();
			// Resolves the drawable by name at runtime; getIdentifier returns 0 when no drawable
			// of that name exists.
			int drawableId = r.getIdentifier(drawables[i], "drawable",
					getActivity().getPackageName());
			item.setIcon(drawableId);
			item.setNum(unreadCount);
			item.setTitle(titles[i]);
			item.setType(types[i]);
			UnreadBadgeItem drawableItem = new UnreadBadgeItem(item);
			items.add(drawableItem);
		}
		// Tags come from the database under the proxy username, not the signed-in username.
		items.add(new SectionHeaderItem("标签"));
		MailDatabase db = new MailDatabase(context);
		List<MailTag> tags = db.queryTags(UserPrefs
				.getUsernameProxy(context));
		for (MailTag tag : tags) {
			TagItem item = new TagItem(tag);
			items.add(item);
		}
	}
	/**
	 * Rebuilds the contact list from the accounts stored for the signed-in user and appends that
	 * user as the final row, titled with the stored display name when there is one. With no stored
	 * username, it reports a cookie failure and returns before touching the list or the buttons.
	 */
	final void refreshContacts() {
		final String name = UserPrefs.getUsername(context);
		if (name == null || name.isEmpty()) {
			MailActions.notifyCookieFailure(context, name);
			return;
		}
		final String userNameProxy = UserPrefs.getUsernameProxy(context);
		MailDatabase db = new MailDatabase(context);
		contacts = db.queryAccounts(name);

		MailContact user = new MailContact();
		if( UserPrefs.getName(context) != null ){
			user.setTitle(UserPrefs.getName(context));
		}else{
			user.setTitle(name);
		}
		
		// the button to return to the own account only shows while acting as a proxy
		if (name.equalsIgnoreCase(userNameProxy)) {
			refreshButton.setVisibility(View.GONE);
			accountButton.setVisibility(View.VISIBLE);
		} else {
			refreshButton.setVisibility(View.VISIBLE);
			accountButton.setVisibility(View.GONE);
		}
		user.setUser(name);
		// The user row is added after the query, so it is the last entry the new ContactAdapter
		// shows.
		contacts.add(user);
		contactAdapter = new ContactAdapter(context, contacts);
		contactList.setAdapter(contactAdapter);
	}

	/**
	 * Clears the host's notification before calling MailActions.logout; the host must be a
	 * BaseActivity, or the cast throws.
	 */
	public final void logout() {
		((BaseActivity) context).cancelNotification();
		MailActions.logout(context, MyApplication.logoutUrl);
	}

	@Override
	public final void b() {
	}

	@Override
	public final void c() {
	}

	@Override
	public final void d() {
	}

	/**
	 * Code 2 comes back from the account screen: the contacts are rebuilt and
	 * ShowcaseFirstItemRunnable is posted on contactList with a 300 ms delay. Code 3 comes back
	 * from the mail list with a new unread count, which is 0 when the extra is absent; every
	 * folder row gets it before a single notifyDataSetChanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
			refreshContacts();
			contactList.postDelayed(new ShowcaseFirstItemRunnable(this), 300);
		}
		if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
			unreadCount = data.getIntExtra("unreadcount", 0);
			for (ListItem item : items) {
				if (item instanceof UnreadBadgeItem) {
					((UnreadBadgeItem) item).getData().setNum(unreadCount);
				}
			}
			folderAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Keeps the activity as both context and activity. pageCallback stays null unless the host
	 * implements FolderPageCallback, and every use of it checks for null.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		this.activity = activity;
		if (activity instanceof FolderPageCallback) {
			pageCallback = (FolderPageCallback) activity;
		}
	}

	/**
	 * The send button opens settings with code 7 in MailFolderActivity; in any other host it falls
	 * through to onClickCompose.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_btn:
			if (context instanceof MailFolderActivity) {
				startActivityForResult(new Intent(context, MailSettingsActivity.class), 7);
				break;
			}
			onClickCompose(v);
			break;
		case R.id.account_btn:
			// The showcase overlay sits on the window's decor view rather than in this fragment's
			// layout, so it is removed from there and dropped before the account screen opens.
			if (showcaseView != null) {
				showcaseView.b();
				((ViewGroup) getActivity().getWindow().getDecorView())
						.removeView(showcaseView);
				showcaseView = null;
			}
			Intent intent = new Intent(context, MailAccountActivity.class);
			startActivityForResult(intent, 2);
			break;
		case R.id.logout_btn:
			// Asks for confirmation first; FolderRefreshCallback, which receives this fragment and
			// the clicked view, is attached to the dialog's first button.
			DialogBuilder dialog = new DialogBuilder(context)
					.setTitle(R.string.dialog_title_reload).setMessage(
							R.string.dialog_message_reload)
					.showSecondButton().setFirstButton(
							new FolderRefreshCallback(this, v));
			dialog.show();
			break;
		case R.id.home_btn:

			((BaseActivity) context).hideFloatView();
			((BaseActivity) context).cancelNotification();
			// Opens the home page, then closes every activity tracked by ActivityStack; the value
			// returned by getInstance is not used.
			MailActions.openHomeActivity(context, AppConfig.homePageUrl);

			ActivityStack.getInstance();
			ActivityStack.closeAllActivities();
			break;
		case R.id.refresh_btn:
			// Cancels any earlier UserProxyTask, then starts a new one with an empty string and
			// the stored display name.
			if (proxyTask != null) {
				proxyTask.cancel(true);
			}
			proxyTask = new UserProxyTask(this, "", UserPrefs
					.getName(context));
			proxyTask.execute();
			break;
		}
	}

	/**
	 * Acts according to the host: in MailComposeActivity it stops the play service through
	 * SlidingBaseActivity, in MailFolderActivity it opens the compose screen with code 1, and
	 * elsewhere it asks pageCallback to refresh. The view argument is never read, so onCreateView
	 * can pass null.
	 */
	public void onClickCompose(View v) {
		if (context instanceof MailComposeActivity) {
			((SlidingBaseActivity) context).stopPlayService();
		} else if (context instanceof MailFolderActivity) {
			Intent intent = new Intent(getActivity(), MailComposeActivity.class);
			startActivityForResult(intent, 1);
		} else {
			if (pageCallback != null) {
				pageCallback.refresh();
			}
		}
	}

	/**
	 * Order matters here: loadFolderItems must fill items before the launch-intent check reads
	 * items.get(0), and refreshContacts uses refreshButton and accountButton, so it runs after the
	 * views are bound.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_folder, container, false);
		accountCheckBox = (CheckBox) v.findViewById(R.id.account_checkbox);
		folderList = (ListView) v.findViewById(R.id.new_speedreview);
		accountContainer = v.findViewById(R.id.account_container);
		contactList = (ListView) v.findViewById(R.id.contact_list);
		homeButton = (Button) v.findViewById(R.id.home_btn);
		composeButton = (Button) v.findViewById(R.id.send_btn);
		accountButton = (Button) v.findViewById(R.id.account_btn);
		logoutButton = (Button) v.findViewById(R.id.logout_btn);
		refreshButton = (Button) v.findViewById(R.id.refresh_btn);

		homeButton.setOnClickListener(this);
		composeButton.setOnClickListener(this);
		accountButton.setOnClickListener(this);
		logoutButton.setOnClickListener(this);
		refreshButton.setOnClickListener(this);

		loadFolderItems();
		// The isOpen extra is reset in the activity's own intent so that a later onCreateView does
		// not open the first folder again.
		if (activity.getIntent().getBooleanExtra("isOpen", false)) {
			activity.getIntent().putExtra("isOpen", false);
			UnreadBadgeItem unreadBadgeItem = (UnreadBadgeItem) items.get(0);
			MailFolderEntity folder = unreadBadgeItem.getData();
			Intent intent = new Intent();
			intent.setClass(context, MailListActivity.class);
			intent.putExtra("MailFolderEntity", folder);
			startActivityForResult(intent, 3);
		}
		folderAdapter = new ItemAdapter(context, items);
		folderList.setAdapter(folderAdapter);
		folderList.setOnItemClickListener(this);
		 
		String account = UserPrefs.getUsernameProxy(context);
		String nameProxy = UserPrefs.getNameProxy(context);
		// In MailFolderActivity, a stored proxy display name is put in front of the account; for
		// example, "Team" and "team01" give "Team/team01".
		if (nameProxy != null && context instanceof MailFolderActivity) {
			account = nameProxy + "/" + account;
		}
		accountCheckBox.setText(account);
		LogUtil.e("18027 error log", "account:" + account);
		accountCheckBox.setOnCheckedChangeListener(new FolderCheckedListener(this));

		refreshContacts();
		contactList.setOnItemClickListener(new FolderItemClickListener(this));
		if (context instanceof MailFolderActivity) {
			// Replays launch requests: a position extra other than -1 is handled as if that row
			// were tapped, and isRightClick opens compose.
			Intent data = getActivity().getIntent();
			int position = data.getIntExtra("position", -1);
			if (position != -1) {
				onItemClick(null, null, position, 0);
			}
			if (data.getBooleanExtra("isRightClick", false)) {
				onClickCompose(null);
			}
		} else {
			composeButton.setText("写邮件");
		}
		return v;
	}

	/**
	 * In MailFolderActivity, positions 0-2 and 5-9 are opened in the mail list with code 3,
	 * position 3 opens contact search with code 10, and position 4 opens advanced search with code
	 * 9. For later positions, a TagItem becomes a new folder entity whose title and type are both
	 * the tag name, with the tag's agent flag and owner copied. In any other host, the position is
	 * passed to pageCallback.setPage.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		if (context instanceof MailFolderActivity) {			
			Intent intent = new Intent();
			intent.putExtra("back", "文件夹");
			int code = 0;
			switch (position) {
			case 0:
			case 1:
			case 2:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
				UnreadBadgeItem unreadBadgeItem = (UnreadBadgeItem) folderAdapter.getItem(position);
				MailFolderEntity folder = unreadBadgeItem.getData();
				intent.setClass(context, MailListActivity.class);
				intent.putExtra("MailFolderEntity", folder);
				code = 3;// refresh
				break;
			case 3:
				intent.setClass(context, MailContactSearchActivity.class);
				code = 10;// search contact
				break;
			case 4:
				intent.setClass(context, MailAdvancedSearchActivity.class);
				code = 9;// advanced search
				break;
			default:
				Object item = folderAdapter.getItem(position);
				if (item instanceof TagItem) {
					TagItem tagItem = (TagItem) item;
					MailTag tag = tagItem.getTag();
					MailFolderEntity f = new MailFolderEntity();
					f.setTitle(tag.getTagName());
					f.setType(tag.getTagName());
					f.setAgent(tag.isAgent());
					f.setOwner(tag.getOwner());
					intent.setClass(context, MailListActivity.class);
					intent.putExtra("MailFolderEntity", f);
					code = 3;// refresh
				}
				break;
			}
			startActivityForResult(intent, code);
		} else {
			if (pageCallback != null) {
				pageCallback.setPage(position);
			}
		}
	}
	
	/**
	 * The receiver is created once and reused; each onStart registers it, and onStop unregisters
	 * it, so registrations stay paired with the started state.
	 */
	@Override
	public void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction("mail.action.POST_MAILTAG");
		filter.addAction("mail.action.USER_NAME");
		filter.addAction("mail.action.POST_UNREADCOUNT");
		if (receiver == null) {
			receiver = new FolderBroadcastReceiver(this);
		}
		context.registerReceiver(receiver, filter);
	}
	@Override
	public void onStop() {
		super.onStop();
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
	}
}
