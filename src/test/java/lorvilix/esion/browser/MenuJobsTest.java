/*
 * Exercises the bottom menu's popup grids by picking entries by position: about with its update
 * check, the brightness dialog, the page source and exit. It also covers the guide check broadcast
 * and the version state that drives the optional and forced upgrade dialogs. Each test starts the
 * app afresh. Tests that restart it read home again from HomeActivity.appContext, because a new
 * start makes a new activity. The offered version is set through a system property, which is
 * cleared in finally so later tests see the default.
 */
package lorvilix.esion.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.SeekBar;

import lorvilix.esion.R;
import lorvilix.esion.StartHarness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The bottom menu's jobs: about with the update check, brightness, the page's source, exit. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BookmarksHistoryTest.NoIcons.class)
public class MenuJobsTest {
	HomeActivity home;
	java.util.List<android.app.Activity> shown;

	@Before
	public void startTheApp() throws Exception {
		shown = StartHarness.start();
		home = (HomeActivity) HomeActivity.appContext;
	}

	/** Picks an entry of the bottom menu's second level. */
	void tools(int position) {
		// This button opens the bottom menu popup. The grid click passes a null view, so the
		// listener works from the position alone.
		home.findViewById(R.id.leftMenuItem3).performClick();
		((GridView) home.bottomMenuPopup.getContentView().findViewById(R.id.grid_right)).performItemClick(null, position, position);
		// Idling lets the posted work of the entry run before the caller checks its effects.
		StartHarness.idle(200);
	}

	@Test
	public void theFirstRunShowsTheGuideLaterTheDaysCheckFetchesGuidesAndAboutReportsTheVersionState() throws Exception {
		// On the first run the guide activity is among the activities the start showed.
		assertTrue(shown.stream().anyMatch(a -> a instanceof lorvilix.esion.component.GuidePageActivity));
		// a later start of this version shows no guide; the day's check comes round
		StartHarness.start();
		home = (HomeActivity) HomeActivity.appContext;
		// Zeroing the last check time makes the day's check due at once when the broadcast
		// arrives.
		HomeActivity.lastGuideCheckTime = 0;
		home.sendBroadcast(new android.content.Intent("action.checkForGuidePages"));
		// The check must store guide records of both type 0 and type 2. The database is opened and
		// closed on each poll, so no handle outlives the lambda.
		assertTrue(StartHarness.idleUntil(home, () -> {
			lorvilix.esion.db.GuidePageDatabase guides = new lorvilix.esion.db.GuidePageDatabase(home);
			boolean both = guides.hasRecord("type", "0") && guides.hasRecord("type", "2");
			guides.close();
			return both;
		}));
		assertTrue(StartHarness.idleUntil(home, () -> PreferenceManager.getDefaultSharedPreferences(home).contains("version_state")));
		// A stored state of 0, with neither dialog made, means the running version is current.
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(home).getInt("version_state", -1));
		assertNull(home.updateDialog);
		assertNull(home.upgradeDialog);
		tools(3);
		AboutActivity about = StartHarness.launch(StartHarness.nextStarted());
		Preference update = about.getPreferenceScreen().findPreference("info_update");
		// Calls the listener directly, as a click on the preference would.
		update.getOnPreferenceClickListener().onPreferenceClick(update);
		assertEquals("当前版本是最新的版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theServersVersionStateGivesAnOptionalOrAForcedUpgrade() throws Exception {
		try {
			// the version the server replacement offers: "ver" optional, "ver,force" forced
			System.setProperty("stubs.server.version", "222");
			checkVersionOnALaterStart();
			assertTrue(StartHarness.idleUntil(home, () -> home.upgradeDialog != null && home.upgradeDialog.isShowing()));
			// On the optional dialog the negative button is the one that loads the download
			// address in the current WebView.
			home.upgradeDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			StartHarness.idle(200);
			assertEquals("http://download.example:8808/down/wesion.apk", shadowOf(home.currentWebView).getLastLoadedUrl());
			System.setProperty("stubs.server.version", "222,force");
			checkVersionOnALaterStart();
			assertTrue(StartHarness.idleUntil(home, () -> home.updateDialog != null && home.updateDialog.isShowing()));
			// A forced upgrade uses the other dialog and cannot be cancelled.
			assertFalse(shadowOf(home.updateDialog).isCancelable());
		} finally {
			System.clearProperty("stubs.server.version");
		}
	}

	/**
	 * Each call restarts the app, so the check runs as it would on a later start, and the
	 * broadcast sets it off.
	 */
	void checkVersionOnALaterStart() throws Exception {
		StartHarness.start();
		home = (HomeActivity) HomeActivity.appContext;
		home.sendBroadcast(new android.content.Intent("action.checkForGuidePages"));
	}

	@Test
	public void theSourceEntryShowsThePagesHtml() throws Exception {
		lorvilix.esion.views.TitleBarWebView web = home.currentWebView;
		tools(5);
		// The entry only loads a javascript: URL that calls the bridge with no argument.
		assertEquals("javascript:esionPTA.showTheHTMLCode()", shadowOf(web).getLastLoadedUrl());
		// the engine runs no page script: the test calls the bridge as the page's script would
		lorvilix.esion.views.TitleBarWebView.EsionPTA page = (lorvilix.esion.views.TitleBarWebView.EsionPTA) shadowOf(web).getJavascriptInterface("esionPTA");
		// The no-argument call makes the bridge load script that calls it back with the page's
		// outerHTML. The call with HTML then opens the source screen showing that text unchanged.
		page.showTheHTMLCode();
		StartHarness.idle(200);
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("esionPTA.showTheHTMLCode(document.documentElement.outerHTML)"));
		String html = "<html><head></head><body><p>首页</p></body></html>";
		page.showTheHTMLCode(html);
		HtmlCodeShowActivity source = StartHarness.launch(StartHarness.nextStarted());
		assertEquals(html, ((android.widget.TextView) source.findViewById(R.id.edit_html)).getText().toString());
	}

	@Test
	public void brightnessIsSavedOrRestoredOnCancel() throws Exception {
		float before = home.getWindow().getAttributes().screenBrightness;
		tools(2);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((CheckBox) dialog.findViewById(R.id.brightness_followsystem)).setChecked(false);
		((SeekBar) dialog.findViewById(R.id.brightness_seek)).setProgress(30);
		// The seek bar applies at once: progress 30 gives a window brightness of 0.3, before
		// anything is confirmed.
		assertEquals(0.3f, home.getWindow().getAttributes().screenBrightness, 0.001f);
		dialog.findViewById(R.id.cancleBtn).performClick();
		// Cancel puts back the earlier brightness and leaves follow-system at its default, true.
		assertEquals(before, home.getWindow().getAttributes().screenBrightness, 0.001f);
		assertTrue(home.getSharedPreferences("EsionHD_M", 0).getBoolean("ISFOLLOWSYSTEM", true));

		tools(2);
		dialog = ShadowDialog.getLatestDialog();
		((CheckBox) dialog.findViewById(R.id.brightness_followsystem)).setChecked(false);
		((SeekBar) dialog.findViewById(R.id.brightness_seek)).setProgress(40);
		dialog.findViewById(R.id.okBtn).performClick();
		// OK stores follow-system as false and progress 40 as 0.4.
		assertFalse(home.getSharedPreferences("EsionHD_M", 0).getBoolean("ISFOLLOWSYSTEM", true));
		assertEquals(0.4f, home.getSharedPreferences("EsionHD_M", 0).getFloat("SCREENBRIGHTNESS", 0), 0.001f);
	}

	@Test
	public void exitAsksThenClosesTheApp() throws Exception {
		home.findViewById(R.id.leftMenuItem3).performClick();
		((GridView) home.bottomMenuPopup.getContentView().findViewById(R.id.grid_left)).performItemClick(null, 7, 7);
		// In the exit dialog the negative button confirms. The home screen then finishes and the
		// exit broadcast is sent.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		StartHarness.idle(200);
		assertTrue(home.isFinishing());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> "android.intent.action.ESION_EXIT".equals(i.getAction())));
	}
}
