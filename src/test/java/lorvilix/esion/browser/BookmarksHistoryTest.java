/*
 * Robolectric tests that drive the bookmark and history screens from start to finish. Before each
 * test the harness starts the app and loads PAGE, then OTHER, into the current tab. It waits for
 * each visit to reach today's history, so every test begins with two history rows and with OTHER
 * as the current page. Helpers open the bottom menu, build context-menu picks for expandable-list
 * rows, answer text dialogs, and count bookmark rows straight from the database. Tab screens are
 * launched on their own with the lists screen as their parent. When a row is chosen, the lists
 * screen finishes with a result, and the test hands that result to the home screen to check what
 * the tab loads.
 */
package lorvilix.esion.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebIconDatabase;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;

import lorvilix.esion.R;
import lorvilix.esion.StartHarness;
import lorvilix.esion.db.BrowserDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Bookmarks and history: adding, editing and deleting bookmarks and folders; history by day; opening either. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BookmarksHistoryTest.NoIcons.class)
public class BookmarksHistoryTest {
	/** The engine's icon store (Robolectric has no WebView engine): it knows no icons. */
	@Implements(WebIconDatabase.class)
	public static class NoIcons {
		/**
		 * Replaces the static accessor, so every caller gets the empty engine below instead of the
		 * platform's.
		 */
		@Implementation
		protected static WebIconDatabase getInstance() {
			// Each method overridden here has an empty body: opening, closing, retaining and icon
			// requests do nothing, and no IconListener is ever called back.
			return new WebIconDatabase() {
				public void open(String path) {}
				public void close() {}
				public void removeAllIcons() {}
				public void requestIconForPageUrl(String url, IconListener listener) {}
				public void bulkRequestIconForPageUrl(android.content.ContentResolver cr, String where, IconListener listener) {}
				public void retainIconForPageUrl(String url) {}
				public void releaseIconForPageUrl(String url) {}
			};
		}
	}

	/**
	 * Setup loads these in this order, so OTHER is the current page when the add-bookmark screen
	 * opens and is what it saves by default.
	 */
	static final String PAGE = "http://update.example/", OTHER = "http://sina.cn/";
	/**
	 * The running home screen, read from HomeActivity.appContext once the harness has started the
	 * app.
	 */
	HomeActivity home;

	@Before
	public void visitTwoPages() throws Exception {
		// appContext is read only after this call, because before it there is no home screen to
		// read.
		StartHarness.start();
		home = (HomeActivity) HomeActivity.appContext;
		for (String url : new String[] {PAGE, OTHER}) {
			home.currentWebView.loadUrl(url);
			// Loads finish asynchronously, so the test idles until the visit shows in today's
			// history; the history test counts on both rows being there.
			assertTrue(StartHarness.idleUntil(home, () -> BrowseTest.inHistory(home, url)));
		}
	}

	/**
	 * Opens the bottom menu with leftMenuItem3 and clicks a cell of its grid. Position 0 opens
	 * bookmarks and history, and position 1 opens the add-bookmark screen. There is no idle
	 * afterwards, because callers take the started intent at once.
	 */
	void menu(int position) {
		home.findViewById(R.id.leftMenuItem3).performClick();
		((GridView) home.bottomMenuPopup.getContentView().findViewById(R.id.grid_left)).performItemClick(null, position, position);
	}

	/** A context-menu pick on a row of an expandable list (group, or child when child >= 0). */
	static MenuItem pick(ExpandableListView list, int menuGroup, int menuId, int group, int child) {
		// The row view is built from the adapter itself because the context-menu info needs a
		// target view for the group or child.
		ExpandableListAdapter a = list.getExpandableListAdapter();
		View row = child < 0 ? a.getGroupView(group, false, null, list) : a.getChildView(group, child, true, null, list);
		// The packed position is what tells the activity which group, or which child of a group,
		// was long-pressed; the id passed next is 0.
		long packed = child < 0 ? ExpandableListView.getPackedPositionForGroup(group) : ExpandableListView.getPackedPositionForChild(group, child);
		ContextMenu.ContextMenuInfo info = new ExpandableListView.ExpandableListContextMenuInfo(row, packed, 0);
		// getMenuInfo is overridden so that onContextItemSelected reads the row built above, as it
		// would after a real long press.
		RoboMenuItem item = new RoboMenuItem(menuId) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		};
		// The group id picks which menu the activity handles. In these tests, group 1 on a folder
		// row renames it (id 1), deletes it (id 0) or removes PAGE's bookmark (id 2). Group 0 on a
		// child edits or adds a bookmark (id 1) or deletes a history row (id 0).
		item.setGroupId(menuGroup);
		return item;
	}

	/**
	 * Fills the latest dialog's editText and presses BUTTON_NEGATIVE, which is the button that
	 * applies the text in this app, as the folder tests show.
	 */
	static void answer(String text) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editText)).setText(text);
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Lets the dialog's click handler and the list refresh run before the caller checks the
		// group count.
		StartHarness.idle(200);
	}

	/**
	 * Counts bookmarks whose url column equals url exactly. It opens its own database connection
	 * each time and closes both the cursor and the database, so it returns 0 when nothing matches.
	 * A count of 1 after two saves shows that a duplicate was refused.
	 */
	int bookmarks(String url) {
		BrowserDatabase db = new BrowserDatabase(home, "browser.db", (byte) 0);
		android.database.Cursor c = db.queryAllBookmarks();
		int n = 0;
		while (c.moveToNext()) {
			n += url.equals(c.getString(c.getColumnIndex("url"))) ? 1 : 0;
		}
		c.close();
		db.close();
		return n;
	}

	/** Opens bookmarks/history from the menu; returns the screen and the request it came with. */
	BookmarksHistoryActivity openLists() throws Exception {
		// Position 0 opens the lists screen; the harness launches the intent that the click
		// started.
		menu(0);
		return StartHarness.launch(StartHarness.nextStarted());
	}

	/** A tab's screen: Robolectric runs no activities embedded in a TabActivity, so the test starts it under its parent. */
	static <T extends Activity> T tab(BookmarksHistoryActivity lists, Class<T> type) throws Exception {
		// Launched directly, then given the lists screen as its parent, so anything the tab does
		// through its parent reaches the lists screen that opensInTheBrowser inspects.
		T screen = StartHarness.launch(new Intent(lists, type));
		shadowOf(screen).setParent(lists);
		return screen;
	}

	/** The row picked in a list comes back to the browser, which loads it. */
	void opensInTheBrowser(BookmarksHistoryActivity lists, String url) throws Exception {
		// Choosing a row must finish the lists screen; its result intent is then delivered to home
		// as the answer to the lists screen's own launch intent.
		assertTrue(lists.isFinishing());
		shadowOf(home).receiveResult(lists.getIntent(), Activity.RESULT_OK, shadowOf(lists).getResultIntent());
		// Home responds by loading the returned url into the current tab, which the web view's
		// shadow records.
		assertEquals(url, shadowOf(home.currentWebView).getLastLoadedUrl());
	}

	@Test
	public void bookmarksAndFoldersAreAddedEditedDeletedAndOpened() throws Exception {
		// The add-bookmark intent is kept so the same screen can be launched twice with the same
		// preset page.
		menu(1);
		Intent add = StartHarness.nextStarted();
		StartHarness.launch(add).findViewById(R.id.browser_bookmark_save).performClick();
		assertEquals(1, bookmarks(OTHER));
		// Saving OTHER a second time shows the duplicate toast and leaves the count at 1.
		StartHarness.launch(add).findViewById(R.id.browser_bookmark_save).performClick();
		assertEquals("已存在", ShadowToast.getTextOfLatestToast());
		assertEquals(1, bookmarks(OTHER));

		BookmarksHistoryActivity lists = openLists();
		BookmarksListActivity marks = tab(lists, BookmarksListActivity.class);
		ExpandableListView list = marks.getExpandableListView();
		// New folders are appended, so the folder added next is group index folders.
		int folders = list.getExpandableListAdapter().getGroupCount();
		marks.findViewById(R.id.add_folder).performClick();
		answer("工作");
		assertEquals(folders + 1, list.getExpandableListAdapter().getGroupCount());
		// Group 1, id 1 on the new folder renames it through the same text dialog; a group's map
		// keeps the name under "dirname".
		marks.onContextItemSelected(pick(list, 1, 1, folders, -1));
		answer("项目");
		assertEquals("项目", ((java.util.Map<?, ?>) list.getExpandableListAdapter().getGroup(folders)).get("dirname"));
		// Group 1, id 0 deletes the folder, bringing the group count back to where it started.
		marks.onContextItemSelected(pick(list, 1, 0, folders, -1));
		assertEquals(folders, list.getExpandableListAdapter().getGroupCount());

		// Group 0, id 1 on child 0 of group 0, the OTHER bookmark, starts the edit screen.
		marks.onContextItemSelected(pick(list, 0, 1, 0, 0));
		// The property is cleared right after the launch so it affects only this screen's spinner.
		System.setProperty("robolectric.useRealSpinnerSelection", "true"); // the spinner reports its selection after layout, as on a device
		Activity edit = StartHarness.launch(StartHarness.nextStarted());
		System.clearProperty("robolectric.useRealSpinnerSelection");
		((EditText) edit.findViewById(R.id.browser_bookmark_url)).setText(PAGE);
		edit.findViewById(R.id.browser_bookmark_save).performClick();
		// The list is reloaded so that child 0 of group 0 is now the edited PAGE bookmark before
		// it is clicked.
		marks.reloadGroups();
		assertEquals(0, bookmarks(OTHER));
		assertEquals(1, bookmarks(PAGE));

		ExpandableListAdapter a = list.getExpandableListAdapter();
		marks.onChildClick(list, a.getChildView(0, 0, true, null, list), 0, 0, 0);
		opensInTheBrowser(lists, PAGE);

		// Group 1, id 2 on group 0 removes the PAGE bookmark from the database.
		marks.onContextItemSelected(pick(list, 1, 2, 0, -1));
		assertEquals(0, bookmarks(PAGE));
	}

	@Test
	public void historyIsListedByDayDeletedClearedBookmarkedAndOpened() throws Exception {
		BookmarksHistoryActivity lists = openLists();
		HistoryListActivity history = tab(lists, HistoryListActivity.class);
		ExpandableListView list = history.getExpandableListView();
		// Group 0 holds today's visits, the two from setup; the two older groups are empty.
		assertEquals(2, history.historyGroups.get(0).size());
		assertEquals(0, history.historyGroups.get(1).size() + history.historyGroups.get(2).size());

		// Group 0, id 1 on a history row starts the add-bookmark screen with that row's address in
		// the "url" extra.
		history.onContextItemSelected(pick(list, 0, 1, 0, 0));
		Intent add = StartHarness.nextStarted();
		assertEquals(AddBookmarksActivity.class.getName(), add.getComponent().getClassName());
		String url = add.getStringExtra("url");
		StartHarness.launch(add).findViewById(R.id.browser_bookmark_save).performClick();
		assertEquals(1, bookmarks(url));

		// Group 0, id 0 deletes the row from the list and from today's history in the database.
		history.onContextItemSelected(pick(list, 0, 0, 0, 0));
		assertEquals(1, history.historyGroups.get(0).size());
		assertFalse(BrowseTest.inHistory(home, url));

		// The row that remains; its address is under "url" in the row map.
		String left = history.historyGroups.get(0).get(0).get("url");
		ExpandableListAdapter a = list.getExpandableListAdapter();
		history.onChildClick(list, a.getChildView(0, 0, true, null, list), 0, 0, 0);
		opensInTheBrowser(lists, left);

		// The clear button empties today's group.
		history.findViewById(R.id.history_clear_button).performClick();
		assertEquals(0, history.historyGroups.get(0).size());
	}
}
