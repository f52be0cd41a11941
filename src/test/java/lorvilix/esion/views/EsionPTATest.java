/*
 * Exercises every method of the page bridge registered as "esionPTA", calling it as a page's
 * script would. Each answer is checked either as the javascript: URL the bridge loads back into
 * the page or as the activity it starts. The test is one long sequence sharing a single page and
 * HomeActivity. Order matters: started() consumes the recorded intents, lastScript() reads
 * whatever the page loaded last, and the mail part at the end logs in and switches to a new
 * HomeActivity. Date pickers, attachments, dialing and activity launches, fullscreen, exit,
 * speech, location, guide pages and mail are covered in turn.
 */
package lorvilix.esion.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.speech.RecognizerIntent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import lorvilix.esion.R;
import lorvilix.esion.StartHarness;
import lorvilix.esion.browser.HomeActivity;
import lorvilix.esion.core.AppConfig;
import lorvilix.esion.login.LoginActivity;
import lorvilix.esion.component.FilePickerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The page bridge esionPTA, called as a page's script calls it; its answers come back as script calls. */
@RunWith(RobolectricTestRunner.class)
public class EsionPTATest {
	/**
	 * The page whose loaded URLs lastScript and scriptStarts read. The test reassigns it after
	 * logging in.
	 */
	TitleBarWebView page;

	String lastScript() {
		// Answers arrive as javascript: URLs loaded into the page, possibly after posted work.
		// Idling 300 ms first lets the latest answer land.
		StartHarness.idle(300);
		return shadowOf(page).getLastLoadedUrl();
	}

	boolean scriptStarts(String prefix) {
		// String.valueOf turns a missing URL into "null", so a page that has loaded nothing yet
		// simply does not match.
		return String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith(prefix);
	}

	/** The next activity the app started that matches, the ones before it passed over. */
	static Intent started(Predicate<Intent> which) {
		Intent intent;
		// Intents before the first match are consumed and lost. An empty queue ends the loop and
		// the method fails.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (which.test(intent)) {
				return intent;
			}
		}
		throw new AssertionError("not started");
	}

	/** Passes over the activities started so far. */
	static void passOver() {
		// Empties the queue, so a later check for "nothing started" or "started next" sees only
		// new starts.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// passed over
		}
	}

	static Predicate<Intent> to(String simpleName) {
		// Implicit intents such as a dial have no component and never match. The leading dot stops
		// a name from matching the tail of a longer class name.
		return i -> i.getComponent() != null && i.getComponent().getClassName().endsWith("." + simpleName);
	}

	@Test
	public void pageCallsGetTheirAnswers() throws Exception {
		List<Activity> shown = StartHarness.start();
		// Index 1 is the HomeActivity; the login screen is the last entry, used further down.
		HomeActivity home = (HomeActivity) shown.get(1);
		page = FilePickerTest.shownPage(home);
		// The very object the page's script would call, fetched from the WebView's registered
		// JavaScript interfaces.
		TitleBarWebView.EsionPTA pta = (TitleBarWebView.EsionPTA) shadowOf(page).getJavascriptInterface("esionPTA");

		// The argument is a script object literal. Its type picks the dialog: datetime uses
		// dateTimeDialog with its set button, while date, time and datetodate use their own
		// dialogs confirmed by btn_datetime_sure. Unchanged, the given value comes back in
		// dateTimePickerCallBack.
		pta.dateTimePicker("{value:'2026-03-05 08:09:10',type:'datetime'}");
		page.dateTimeDialog.findViewById(R.id.set).performClick();
		assertEquals("javascript:dateTimePickerCallBack('2026-03-05 08:09:10')", lastScript());
		pta.dateTimePicker("{value:'2026-03-05',type:'date'}");
		page.dateDialog.findViewById(R.id.btn_datetime_sure).performClick();
		assertEquals("javascript:dateTimePickerCallBack('2026-03-05')", lastScript());
		pta.dateTimePicker("{value:'08:09:10',type:'time'}");
		page.timeDialog.findViewById(R.id.btn_datetime_sure).performClick();
		assertEquals("javascript:dateTimePickerCallBack('08:09:10')", lastScript());
		// A range is two dates joined by 到 and is returned in the same form.
		pta.dateTimePicker("{value:'2026-03-05到2026-04-01',type:'datetodate'}");
		page.dateRangeDialog.findViewById(R.id.btn_datetime_sure).performClick();
		assertEquals("javascript:dateTimePickerCallBack('2026-03-05到2026-04-01')", lastScript());

		// The list names the picker methods offered. Choosing position 1, the second entry, makes
		// the page call esionPTA.openAudioPicker().
		pta.showAttachmentPicker("['openFilePicker','openAudioPicker']");
		GridView kinds = (GridView) page.attachmentDialog.findViewById(R.id.gallery_grid_view);
		kinds.performItemClick(null, 1, 1);
		assertEquals("javascript:esionPTA.openAudioPicker()", lastScript());

		pta.callPhone("10086");
		// The number goes into a tel: URI on an ACTION_DIAL intent, which opens the dialer without
		// placing the call.
		assertEquals("tel:10086", started(i -> Intent.ACTION_DIAL.equals(i.getAction())).getData().toString());
		pta.openCalendar();
		started(to("CalendarActivity"));
		pta.openDownloadCenter();
		started(to("DownloadListFilePickerActivity"));
		pta.openBookmarkAndHistory();
		started(to("BookmarksHistoryActivity"));
		pta.addBookmark("{title:'门户',url:'http://portal.example/'}");
		Intent bookmark = started(to("AddBookmarksActivity"));
		assertEquals("http://portal.example/", bookmark.getStringExtra("url"));
		pta.addToHomePage("{title:'门户',url:'http://portal.example/'}");
		assertEquals("门户", started(to("AddHomePageActivity")).getStringExtra("title"));
		// The page is given a session cookie for its own host before the photo viewer opens. The
		// viewer then must not set that cookie for the image's host.
		page.loadUrl("http://portal.example/");
		CookieManager.getInstance().setCookie("http://portal.example/", "JSESSIONID=page");
		// The argument is URL-encoded; decoded, it lists one file with its path and name plus a
		// starting index of 0.
		pta.seePhotos("%7Ballfiles%3A%5B%7Bpath%3A'http%3A%2F%2Ffiles.example%3A12580%2FbotAssist%2Fa.png'%2Cname%3A'a.png'%7D%5D%2Cindex%3A0%7D");
		StartHarness.launch(started(to("ImagePagerActivity")));
		assertNull("the page's session stays off the image host", CookieManager.getInstance().getCookie("http://files.example:12580/botAssist/a.png"));
		pta.newVoiceMail("", "张三", "");
		assertTrue(started(to("AudioRecordActivity")).getBooleanExtra("isVoiceMail", false));
		// Unlike most methods, the version is returned directly to the script as a string.
		assertEquals("{'version':221}", pta.getAppVersion());
		pta.openMenu("YES");
		assertTrue(page.isMenuOpen());
		pta.goFullScreen();
		StartHarness.idle(200);
		// Full screen hides the home's menuLayout and quitting shows it again. Each state is
		// checked only after idling.
		assertEquals(View.GONE, home.findViewById(R.id.menuLayout).getVisibility());
		pta.quitFullScreen();
		StartHarness.idle(200);
		assertEquals(View.VISIBLE, home.findViewById(R.id.menuLayout).getVisibility());
		pta.exitApp();
		AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("您确定要退出e迅浏览器吗？", String.valueOf(shadowOf(exit).getMessage()));
		exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StartHarness.idle(100);
		// After the positive button the dialog must be gone while the home activity keeps running.
		assertTrue(!exit.isShowing() && !home.isFinishing());

		// speech: the system recognizer, then the speech stand-in
		pta.showSpeechToTextDialog("said");
		// With no activity able to handle ACTION_RECOGNIZE_SPEECH, the bridge only shows this
		// toast.
		assertEquals("请安装或启用 Google Voice !", ShadowToast.getTextOfLatestToast());
		ResolveInfo recognizer = new ResolveInfo();
		recognizer.activityInfo = new ActivityInfo();
		recognizer.activityInfo.packageName = "com.google.android.voicesearch";
		recognizer.activityInfo.name = "RecognitionActivity";
		// Registering a recognizer activity for the intent makes it resolvable, so the next call
		// starts it for a result.
		shadowOf(home.getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
		pta.showSpeechToTextDialog("said");
		ShadowActivity.IntentForResult speech = shadowOf(home).getNextStartedActivityForResult();
		// Request code 3 is how the result is routed back to the bridge.
		assertEquals(3, speech.requestCode);
		ArrayList<String> heard = new ArrayList<String>();
		heard.add("打开邮件");
		// The first recognized phrase is returned together with the tag given to the call: 'said'
		// and '打开邮件'.
		shadowOf(home).receiveResult(speech.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
		assertEquals("javascript:recordCallBack('said','打开邮件')", lastScript());
		// The system property supplies the recognized sentence. The ending 。 is dropped, so
		// "查看日程。" comes back as '查看日程'.
		System.setProperty("iflytek.speech.result", "查看日程。"); // the recognized sentence, ended by the engine
		pta.showSpeechRecognitionDialog("spoken");
		assertEquals("javascript:recordCallBack('spoken','查看日程')", lastScript());

		// location: the device's provider
		LocationManager lm = (LocationManager) home.getSystemService(Context.LOCATION_SERVICE);
		// Both the GPS feature and the enabled GPS provider are needed for openGPS to answer code
		// 1.
		shadowOf(home.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		pta.openGPS("{returnType:1}");
		assertEquals("javascript:openGPSCallback('{\"code\":1,\"message\":\"定位服务已开启\"}')", lastScript());
		pta.getLocationAddress("{latitude:39.9840,longitude:116.3160}");
		// The address lookup completes later, so this waits for its callback before checking the
		// address text.
		assertTrue(StartHarness.idleUntil(home, () -> scriptStarts("javascript:getLocationAddressCallBack(")));
		assertTrue(lastScript(), lastScript().contains("北京市海淀区中关村大街27号"));
		// The call waits for a location fix. The simulated fix has accuracy 20, below the 50 named
		// in the call, and is stamped with the current time.
		pta.getCurrentLocation("{accuracy:50,increment:100,returnType:1}");
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2300);
		fix.setLongitude(121.4740);
		fix.setAccuracy(20);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		assertTrue(StartHarness.idleUntil(home, () -> scriptStarts("javascript:getCurrentLocationCallBack(")));
		assertTrue(lastScript(), lastScript().contains("上海市黄浦区南京东路"));

		// the guide pages: the server's list is checked and recorded
		android.content.SharedPreferences prefs = home.getSharedPreferences("EsionHD_M", 0);
		// The last guide-page check time, 0 if none was recorded.
		long checked = prefs.getLong("CHECKFORGUIDEPAGESTIME", 0);
		pta.checkGuidePage();
		assertTrue(StartHarness.idleUntil(home, () -> {
			// The database is opened and closed on every poll, so each check sees what has been
			// written so far. Success needs records of types 0 and 2 and a check time later than
			// before.
			lorvilix.esion.db.GuidePageDatabase guides = new lorvilix.esion.db.GuidePageDatabase(home);
			boolean both = guides.hasRecord("type", "0") && guides.hasRecord("type", "2");
			guides.close();
			return both && prefs.getLong("CHECKFORGUIDEPAGESTIME", 0) > checked;
		}));

		// the mail: skipped once when asked, else the tab closes and, signed in, the mail folder opens
		passOver();
		// skipMailOpen makes openCSMail do nothing once and reset the flag. Nothing may start,
		// which passOver makes checkable.
		AppConfig.skipMailOpen = true;
		pta.openCSMail();
		assertTrue(!AppConfig.skipMailOpen && shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);
		// Logging in on the login screen, the last activity shown, creates the signed-in
		// HomeActivity whose page is used from here on.
		assertTrue(StartHarness.login((LoginActivity) shown.get(shown.size() - 1), StartHarness.USER, StartHarness.PASSWORD));
		HomeActivity signedIn = (HomeActivity) HomeActivity.appContext;
		page = FilePickerTest.shownPage(signedIn);
		page.loadUrl("http://portal.example/");
		// Cleared first, so seeing it true below proves this call set it.
		AppConfig.mailFolderOpened = false;
		passOver();
		((TitleBarWebView.EsionPTA) shadowOf(page).getJavascriptInterface("esionPTA")).openCSMail();
		// The bridge closes the tab, leaving the page with no parent, and sets mailFolderOpened.
		assertTrue(StartHarness.idleUntil(signedIn, () -> AppConfig.mailFolderOpened && page.getParent() == null));
		assertTrue(started(to("MailFolderActivity")).getBooleanExtra("isOpen", false) && AppConfig.mailOpened);
	}
}
