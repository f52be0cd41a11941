/*
 * Robolectric tests of the home screen's browsing controls: typed addresses and search words, tabs
 * and the window list, back, forward and reload, full screen, the page's JavaScript dialogs, and
 * logout from the menu. Setup sets two AppConfig statics and then starts the app through the
 * harness. Helpers type into a field and press go, pick bottom-menu entries and idle, and ask the
 * database whether a URL was visited today. inHistory is static so that other test classes can
 * poll it too.
 */
package lorvilix.esion.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.widget.GridView;

import lorvilix.esion.R;
import lorvilix.esion.StartHarness;
import lorvilix.esion.core.AppConfig;
import lorvilix.esion.db.BrowserDatabase;
import lorvilix.esion.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Browsing in the shell: the address and search fields, tabs, back, full screen, the page's dialogs, history. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
	HomeActivity home;

	@Before
	public void startTheApp() throws Exception {
		AppConfig.pendingFlag = false; // a new process, not in full screen
		AppConfig.fullScreenMode = 1;
		StartHarness.start();
		home = (HomeActivity) HomeActivity.appContext;
	}

	/**
	 * Each tab is one child view of webViewContainer, so the child count is the number of open
	 * tabs.
	 */
	int tabs() {
		return home.webViewContainer.getChildCount();
	}

	/**
	 * Shows the search box, types the text and focuses the field before pressing go. One go button
	 * serves both fields, and the tests show it loads an address or a search depending on the
	 * field used.
	 */
	void go(android.widget.EditText field, String text) {
		home.showSearchBox();
		field.setText(text);
		field.requestFocus();
		home.goButton.performClick();
	}

	/** Picks an entry of the bottom menu's first level. */
	void menu(int position) {
		home.findViewById(R.id.leftMenuItem3).performClick();
		((GridView) home.bottomMenuPopup.getContentView().findViewById(R.id.grid_left)).performItemClick(null, position, position);
		// Unlike the bookmarks test's helper, this one idles so the menu action has run before the
		// caller checks anything.
		StartHarness.idle(200);
	}

	/**
	 * Opens a database connection, asks hasTodayHistory, and closes the connection in finally so
	 * it is released even if the query throws.
	 */
	static boolean inHistory(HomeActivity home, String url) {
		BrowserDatabase db = new BrowserDatabase(home);
		try {
			return db.hasTodayHistory(url);
		} finally {
			db.close();
		}
	}

	@Test
	public void anAddressOrSearchWordsLoadInTheTabAndTheVisitIsRecorded() throws Exception {
		go(home.urlEdit, "update.example");
		String url = "http://update.example/";
		assertEquals(url, shadowOf(home.currentWebView).getLastLoadedUrl());
		assertTrue(StartHarness.idleUntil(home, () -> inHistory(home, url)));

		go(home.searchEdit, "esion");
		// Search words become the search engine's query URL, with the words in the word parameter.
		assertEquals("http://wap.baidu.com/s?word=esion", shadowOf(home.currentWebView).getLastLoadedUrl());
	}

	@Test
	public void tabsOpenSwitchFromTheWindowListAndClose() throws Exception {
		int n = tabs();
		// A new tab is appended at index n and becomes the current one.
		home.findViewById(R.id.new_multi).performClick();
		assertEquals(n + 1, tabs());
		assertEquals(home.webViewContainer.getChildAt(n), home.currentWebView);

		// The window list shows one entry per tab, n + 1 here; clicking entry 0 switches to the
		// first tab and hides the list.
		home.findViewById(R.id.leftMenuItem4).performClick();
		assertTrue(home.windowListPopup.isShowing());
		assertEquals(n + 1, home.windowGallery.getAdapter().getCount());
		home.windowGallery.performItemClick(null, 0, 0);
		assertEquals(home.webViewContainer.getChildAt(0), home.currentWebView);
		assertFalse(home.windowListPopup.isShowing());

		home.findViewById(R.id.leftMenuItem4).performClick();
		// The entry view for the last tab is built from the adapter so its own close button can be
		// clicked, which brings the tab count back to n.
		View last = home.windowListAdapter.getView(n, null, home.windowGallery);
		last.findViewById(R.id.window_close_button).performClick();
		assertEquals(n, tabs());

		// back on the first tab with no history has nowhere to go; on a later one it closes the tab
		home.backButton.performClick();
		assertEquals(home.getString(R.string.no_more_back), ShadowToast.getTextOfLatestToast());
		// The window list's add button opens a new, later tab; back on that tab closes it instead
		// of showing the toast.
		home.windowListPopup.getContentView().findViewById(R.id.add_new_button).performClick();
		home.backButton.performClick();
		assertEquals(n, tabs());
	}

	@Test
	public void fullScreenOnAndOffAndThePagesAlertConfirmAndPrompt() throws Exception {
		go(home.urlEdit, "update.example");
		StartHarness.idleUntil(home, () -> inHistory(home, "http://update.example/"));
		// Entry 4 toggles full screen: the first pick shows the hint and stores ISFULLSCREEN true,
		// and the second hides it and stores false.
		menu(4);
		assertEquals(View.VISIBLE, home.fullscreenHintView.getVisibility());
		assertTrue(home.getSharedPreferences("EsionHD_M", 0).getBoolean("ISFULLSCREEN", false));
		menu(4);
		assertEquals(View.GONE, home.fullscreenHintView.getVisibility());
		assertFalse(home.getSharedPreferences("EsionHD_M", 0).getBoolean("ISFULLSCREEN", true));

		java.util.List<Boolean> answers = new java.util.ArrayList<Boolean>();
		// Records the result each time a dialog resolves the page's JsResult, so the list shows
		// both how many answers arrived and what they were.
		JsResult.ResultReceiver page = r -> answers.add(r.getResult());
		home.chromeClient.onJsAlert(home.currentWebView, "http://update.example/", "你好", new JsResult(page));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你好", shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StartHarness.idle(200);
		assertEquals(java.util.Arrays.asList(true), answers);
		home.chromeClient.onJsConfirm(home.currentWebView, "http://update.example/", "确定吗", new JsResult(page));
		// On the confirm dialog the negative button is the one that accepts, so the page receives
		// true a second time.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		StartHarness.idle(200);
		assertEquals(java.util.Arrays.asList(true, true), answers);

		String[] typed = new String[1];
		home.chromeClient.onJsPrompt(home.currentWebView, "http://update.example/", "名字", "abc",
				new JsPromptResult(r -> typed[0] = ((JsPromptResult) r).getStringResult()));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		((android.widget.EditText) prompt.findViewById(R.id.prompt_input)).setText("xyz");
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		StartHarness.idle(200);
		assertEquals("xyz", typed[0]);
	}

	@Test
	public void backAsksThePageThenGoesBackForwardGoesForwardAndReloadReloads() throws Exception {
		lorvilix.esion.views.TitleBarWebView view = home.currentWebView;
		for (String url : new String[] {"http://update.example/", "http://sina.cn/"}) {
			go(home.urlEdit, url);
			assertTrue(StartHarness.idleUntil(home, () -> inHistory(home, url)));
			// The web view shadow keeps no back list of its own from loads, so each URL is pushed
			// onto it to give goBack something to undo.
			shadowOf(view).pushEntryToHistory(url); // the engine's back-forward list
		}
		home.loadingFlag = false;
		// Back first asks the page by loading a javascript: URL, and it does not go back yet.
		home.backButton.performClick();
		assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("javascript:"));
		// The page's "false" reply arrives through EsionPTA; only then does the view call goBack
		// once, which returns it to the first page.
		view.new EsionPTA().isBackItem("false"); // the page's answer: nothing of its own to go back to
		assertEquals(1, shadowOf(view).getGoBackInvocations());
		assertEquals("http://update.example/", view.getUrl());

		// leftMenuItem2 goes forward, and menu entry 3 reloads; each is counted once by the
		// shadow.
		home.findViewById(R.id.leftMenuItem2).performClick();
		assertEquals(1, shadowOf(view).getGoForwardInvocations());
		menu(3);
		assertEquals(1, shadowOf(view).getReloadInvocations());
	}

	@Test
	public void theMenusLogoutClearsTheLoginAndShowsTheLoginScreen() throws Exception {
		AppConfig.debugFlagZ = true;
		// Stored login values give the logout something to clear.
		home.getSharedPreferences("EsionHD_M", 0).edit().putBoolean("autologin", true).putString("PWD", "x").commit();
		// Throws away an activity started earlier, so the next one taken is whatever the logout
		// starts.
		StartHarness.nextStarted();
		// Entry 6 asks for confirmation; the negative button confirms, and the app then starts the
		// login screen, clears autologin and PWD, and resets AppConfig.loggedIn.
		menu(6);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		StartHarness.idle(200);
		assertEquals(LoginActivity.class.getName(), StartHarness.nextStarted().getComponent().getClassName());
		assertFalse(home.getSharedPreferences("EsionHD_M", 0).getBoolean("autologin", true));
		assertEquals("", home.getSharedPreferences("EsionHD_M", 0).getString("PWD", ""));
		assertFalse(AppConfig.loggedIn);
	}
}
