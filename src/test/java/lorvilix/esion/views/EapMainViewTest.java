/*
 * Drives the portal home screen after a real login through StartHarness and checks what it does.
 * It checks the tile grid built from the user's functions, a tile opening a new browser tab, the
 * exam link, the mail tile's sign-in, and both answers of the logout dialog. Results are read from
 * the activities and services the app starts, the "EsionHD_M" preferences and the static flags in
 * AppConfig. Robolectric only records started intents, so deliver() hands an intent meant for the
 * running HomeActivity back to it, letting the flow continue.
 */
package lorvilix.esion.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import lorvilix.esion.R;
import lorvilix.esion.StartHarness;
import lorvilix.esion.browser.HomeActivity;
import lorvilix.esion.core.AppConfig;
import lorvilix.esion.login.LoginActivity;

import com.lorvilix.fdmail.mailfolder.MailFolderActivity;
import com.lorvilix.fdmail.service.MailService;
import com.lorvilix.util.MailCookieStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The portal home after logging in: its function menu, its tiles, and its logout. */
@RunWith(RobolectricTestRunner.class)
public class EapMainViewTest {
	/**
	 * Set afresh by logIn before each test; HomeActivity.appContext points at it once login
	 * succeeds.
	 */
	HomeActivity home;
	/**
	 * The portal view inside home; its pageViews, titles, examTag and logoutText are read
	 * directly.
	 */
	EapMainView portal;

	@Before
	public void logIn() throws Exception {
		// The harness returns the activities shown so far, and the login screen is the last of
		// them.
		List<Activity> shown = StartHarness.start();
		assertTrue(StartHarness.login((LoginActivity) shown.get(shown.size() - 1), StartHarness.USER, StartHarness.PASSWORD));
		home = (HomeActivity) HomeActivity.appContext;
		portal = home.getHomeView();
		// The pages of the tile grid are filled in later, so this waits until at least one exists.
		// The assertion fails if idleUntil gives up before that.
		assertTrue("the menu is paged in grids", StartHarness.idleUntil(home, () -> !portal.pageViews.isEmpty()));
	}

	/** Taps the tile with the title, as the user does on the grid that shows it. */
	void tap(String title) {
		// Each page is a GridView. Asking its adapter for every cell with a null convertView
		// builds a fresh cell whose label can be read.
		for (View page : portal.pageViews) {
			GridView grid = (GridView) page;
			for (int i = 0; i < grid.getAdapter().getCount(); i++) {
				View cell = grid.getAdapter().getView(i, null, grid);
				if (title.equals(((TextView) cell.findViewById(R.id.eapmain_grid_adapter_label)).getText().toString())) {
					// Position and id are both i, matching what a real tap on that cell reports to
					// the grid's item click listener.
					grid.performItemClick(cell, i, i);
					return;
				}
			}
		}
		// Reached only when no page holds a cell with that label text.
		throw new AssertionError("no tile " + title);
	}

	/** Android hands a new intent for the singleTask HomeActivity to the running one. */
	static void deliver(HomeActivity home, Intent intent) throws Exception {
		// onNewIntent is protected, so it is looked up and opened by reflection. Calling it stands
		// in for Android reusing the singleTask activity.
		java.lang.reflect.Method onNewIntent = HomeActivity.class.getDeclaredMethod("onNewIntent", Intent.class);
		onNewIntent.setAccessible(true);
		onNewIntent.invoke(home, intent);
	}

	@Test
	public void theMenuIsTheUsersFunctionsATileOpensItsFunctionInANewTabAndAnExamLinkOpensTheExamList() throws Exception {
		// List equality, so both the set of functions and their order on the grid must match.
		assertEquals(Arrays.asList("邮件系统", "卖家系统", "资源查询", "发文管理", "日程安排", "销售分析"), portal.titles);
		// Tabs are the children of the current WebView's parent. Counting them before and after
		// shows that the delivered intent added exactly one.
		int tabs = ((ViewGroup) home.getCurrentWebView().getParent()).getChildCount();
		tap("发文管理");
		Intent open = StartHarness.nextStarted();
		// The tile's URL is the function path appended to AppConfig.eapServer.
		String url = AppConfig.eapServer + "/bws/oa/gw/fwgl-flow/bizFunction.open.bws";
		assertEquals(url, open.getStringExtra("url"));
		deliver(home, open);
		assertEquals(tabs + 1, ((ViewGroup) home.getCurrentWebView().getParent()).getChildCount());
		assertEquals(url, shadowOf(home.getCurrentWebView()).getLastLoadedUrl());

		// a link of the page to the exam system opens the exam list
		String exam = url + portal.examTag;
		// The WebViewClient's hook is called directly, as the WebView would call it when the page
		// follows that link.
		shadowOf(home.getCurrentWebView()).getWebViewClient().shouldOverrideUrlLoading(home.getCurrentWebView(), exam);
		assertEquals(com.lorvilix.exam.ExamCategoryActivity.class.getName(), StartHarness.nextStarted().getComponent().getClassName());
	}

	@Test
	public void theMailTileLogsInToMailOpensTheMailHomeAndStartsTheMailService() throws Exception {
		tap("邮件系统");
		// A one-element array lets the lambda below store the intent it finds.
		Intent[] mail = new Intent[1];
		// The mail activity starts only after the sign-in request completes, so this idles until
		// an intent is recorded.
		assertTrue(StartHarness.idleUntil(home, () -> (mail[0] = StartHarness.nextStarted()) != null));
		assertEquals(MailFolderActivity.class.getName(), mail[0].getComponent().getClassName());
		assertTrue(mail[0].getBooleanExtra("isOpen", false));
		assertEquals(MailService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		// A successful mail sign-in leaves the server's session cookie in the mail cookie store.
		assertTrue(MailCookieStore.getMailCookie(home).contains("JSESSIONID"));

		// again, with the mail session: the user is looked up in the mail system instead
		tap("邮件系统");
		assertTrue(StartHarness.idleUntil(home, () -> (mail[0] = StartHarness.nextStarted()) != null));
		assertEquals(MailFolderActivity.class.getName(), mail[0].getComponent().getClassName());

		// without a session and with a stale password the sign-in's refusal is shown
		MailCookieStore.clearMailCookie(home);
		home.getSharedPreferences("EsionHD_M", 0).edit()
				.putString("PWD", lorvilix.esion.core.DesHelper.encrypt("wrong", AppConfig.deviceId)).commit();
		tap("邮件系统");
		// Waits until the refusal text appears as the latest toast. A MessageDialog must be
		// showing as well.
		assertTrue(StartHarness.idleUntil(home, () -> "登录失败:用户名或密码错误".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
		assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof com.lorvilix.fdmail.dialog.MessageDialog);
	}

	@Test
	public void theExitDialogsCancelKeepsTheUserLoggedIn() throws Exception {
		// autologin is set to true first, so that finding it still true afterwards proves that
		// Cancel left it alone.
		home.getSharedPreferences("EsionHD_M", 0).edit().putBoolean("autologin", true).commit();
		String password = home.getSharedPreferences("EsionHD_M", 0).getString("PWD", "");
		portal.logoutText.performClick();
		StartHarness.press("您确定要退出EAP系统吗", "取消");
		StartHarness.idle(200);
		// nextStarted returns null when no activity has been started since the last one was taken.
		assertEquals("取消 starts nothing", null, StartHarness.nextStarted());
		assertTrue("取消 keeps autologin", home.getSharedPreferences("EsionHD_M", 0).getBoolean("autologin", false));
		assertEquals(password, home.getSharedPreferences("EsionHD_M", 0).getString("PWD", ""));
		assertTrue("取消 keeps the user logged in", AppConfig.loggedIn);
	}

	@Test
	public void thePortalsLogoutClearsTheLoginAndShowsTheLoginScreen() throws Exception {
		home.getSharedPreferences("EsionHD_M", 0).edit().putBoolean("autologin", true).commit();
		portal.logoutText.performClick();
		// Here the dialog's negative button is the one that confirms logout, as the results below
		// show; the other test presses 取消 by its label.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		StartHarness.idle(200);
		Intent logout = StartHarness.nextStarted();
		// Confirming starts the browser with AppConfig.logoutUrl. Delivering that intent to home
		// lets the logout load and the login screen follow.
		assertEquals(AppConfig.logoutUrl, logout.getStringExtra("url"));
		deliver(home, logout);
		Intent[] next = new Intent[1];
		assertTrue(StartHarness.idleUntil(home, () -> (next[0] = StartHarness.nextStarted()) != null));
		assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
		// The default passed is true, so reading false proves the flag was written as false rather
		// than left unset.
		assertFalse(home.getSharedPreferences("EsionHD_M", 0).getBoolean("autologin", true));
		// PWD reads as empty whether it was cleared or removed.
		assertEquals("", home.getSharedPreferences("EsionHD_M", 0).getString("PWD", ""));
		assertFalse(AppConfig.loggedIn);
	}
}
