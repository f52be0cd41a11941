/*
 * Drives the home activity's shortcut grid under Robolectric: it taps cells, runs the add-shortcut
 * activity to its end and hands its result back to the home screen, then switches on edit mode and
 * deletes a cell. The SeenWebView shadow records each WebView that loads a URL. This lets the test
 * pump pages that the add screen creates off screen, and reach the page that reports a touch icon.
 * Each test starts the app afresh through StartHarness.
 */
package lorvilix.esion.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import lorvilix.esion.R;
import lorvilix.esion.StartHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The home grid of shortcuts: open, add (with duplicates refused), edit mode and delete, a missing app. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HomeGridTest.SeenWebView.class)
public class HomeGridTest {
	/** The engine's part for WebViews the app keeps nowhere (a page loaded only for its icon). */
	@Implements(WebView.class)
	public static class SeenWebView extends ShadowWebView {
		/**
		 * Static and shared by every test in the JVM. It grows by one entry on each loadUrl and is
		 * never cleared here, so the newest page is the last element.
		 */
		static final List<WebView> seen = new ArrayList<WebView>();
		@RealObject
		WebView self;

		@Implementation
		@Override
		protected void loadUrl(String url) {
			// Calling super first keeps the shadow's own record of the URL, which getLastLoadedUrl
			// reads.
			super.loadUrl(url);
			seen.add(self);
		}
	}

	HomeActivity home;

	@Before
	public void startTheApp() throws Exception {
		lorvilix.esion.core.AppConfig.debugFlagZ = false; // a new process: nobody logged in
		StartHarness.start();
		home = (HomeActivity) HomeActivity.appContext;
	}

	String text(int position) {
		return home.homeItems.get(position).get("itemText");
	}

	void tap(int position) {
		// The cell view is built fresh from the adapter rather than taken from the grid's
		// children, so a tap works even when the grid has had no layout pass. The position also
		// serves as the item id.
		home.homeGrid.performItemClick(home.homeGridAdapter.getView(position, null, home.homeGrid), position, position);
	}

	/** Opens the add screen from the grid's last cell, picks a row of its list (or types a URL) and saves. */
	Activity add(String url) throws Exception {
		tap(home.homeItems.size() - 1);
		Intent intent = StartHarness.nextStarted();
		AddHomePageActivity adding = StartHarness.launch(intent);
		// With null, the add screen's first list row is picked, and that fills its URL field. The
		// caller reads the field back afterwards.
		if (url == null) {
			ListView list = adding.listView;
			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		} else {
			adding.titleEdit.setText("shortcut");
			adding.urlEdit.setText(url);
		}
		adding.confirmButton.performClick();
		return adding;
	}

	@Test
	public void anAddedItemOpensAndCanBeDeletedADuplicateIsRefusedAndAMissingAppOffersItsDownload() throws Exception {
		// n counts the cells before any add, including the add cell. A new shortcut lands at n -
		// 1, just before the add cell, so one add makes the count n + 1.
		int n = home.homeItems.size();
		tap(0);
		// Without a login, the first cell opens the login screen instead of its page.
		assertEquals(lorvilix.esion.login.LoginActivity.class.getName(), StartHarness.nextStarted().getComponent().getClassName());

		tap(2);
		// The third cell answers with a dialog, and its message must equal the string resource
		// with that id.
		assertEquals(home.getString(2131099906), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Using the first cell's own text as the URL is refused as a duplicate: a toast is shown
		// and the add screen finishes without a result.
		Activity duplicate = add(text(0));
		assertEquals("已存在", ShadowToast.getTextOfLatestToast());
		assertTrue(duplicate.isFinishing());

		Activity adding = add(null);
		String url = ((AddHomePageActivity) adding).urlEdit.getText().toString();
		// The add screen finishes only once its off-screen pages have loaded. The list is copied
		// on each poll because loading a page can record more WebViews during the loop.
		assertTrue(StartHarness.idleUntil(adding, () -> {
			for (WebView view : new ArrayList<WebView>(SeenWebView.seen)) {
				StartHarness.loadPages(view);
			}
			return adding.isFinishing();
		}));
		assertEquals(1, shadowOf(adding).getResultCode());
		// The result reaches the home screen only through this hand-back, and that is what appends
		// the cell.
		shadowOf(home).receiveResult(adding.getIntent(), 1, shadowOf(adding).getResultIntent());
		assertEquals(n + 1, home.homeItems.size());
		assertEquals(url, text(n - 1));
		tap(n - 1);
		assertEquals(url, shadowOf(home.currentWebView).getLastLoadedUrl());

		// a page that reports its touch icon is kept under the page's address
		Activity iconed = add("http://portal.example/notes.jsp");
		// The WebView recorded last is the one this add created for the typed address.
		WebView page = SeenWebView.seen.get(SeenWebView.seen.size() - 1);
		// Reporting the touch icon is what lets this add finish. The saved line then records the
		// title, the address and the app marker, separated by ';'.
		shadowOf(page).getWebChromeClient().onReceivedTouchIconUrl(page, "http://portal.example/favicon.png", false);
		assertTrue(iconed.isFinishing());
		List<String> saved = new lorvilix.esion.image.FileStore(iconed, "homePage.txt").readLines();
		assertTrue(saved.toString(), saved.get(saved.size() - 1).startsWith("shortcut;http://portal.example/notes.jsp;app"));

		// The second add's result is never handed to the home screen, so the grid still holds n +
		// 1 cells, and position n - 1 is the shortcut added from the list.
		home.homeGrid.getOnItemLongClickListener().onItemLongClick(home.homeGrid, null, n - 1, n - 1);
		assertTrue(home.gridEditMode);
		home.homeGridAdapter.getView(n - 1, null, home.homeGrid).findViewById(R.id.shortcut_delete_icon).performClick();
		assertEquals(n, home.homeItems.size());
		// The delete also rewrites the stored lines, so no line may still hold the deleted
		// address.
		for (String line : home.homePageStore.readLines()) {
			assertTrue(line, !line.contains(url));
		}
	}
}
