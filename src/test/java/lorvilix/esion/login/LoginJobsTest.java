/*
 * Exercises the login activity's side jobs against StartHarness and the test server: field and
 * device-tag checks, remembered automatic login at the next start, the logout offer after a failed
 * automatic login, the widget's mail-only login, and SMS verification for an unknown device.
 * Statics are reset to imitate a new process: newProcess runs before and after each test, and some
 * tests also clear AppConfig.emptyText, retryCount or sessionCounter before StartHarness.start.
 * Stored login state is read from the EsionHD_M shared preferences through prefs(). Dialogs are
 * found by scanning ShadowDialog's shown dialogs.
 */
package lorvilix.esion.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import lorvilix.esion.R;
import lorvilix.esion.StartHarness;
import lorvilix.esion.browser.HomeActivity;
import lorvilix.esion.core.AppConfig;
import lorvilix.esion.core.DesHelper;
import lorvilix.esion.widgets.ActivityWidgetLoginConfig;
import lorvilix.esion.widgets.ActivityWidgetLoginConfigTest;

import com.lorvilix.fdmail.MailHome;
import com.lorvilix.fdmail.dialog.MessageDialog;
import com.lorvilix.fdmail.entity.MailEntity;
import com.lorvilix.fdmail.maillist.MailListActivity;
import com.lorvilix.fdmail.mailfolder.MailFolderActivity;
import com.lorvilix.fdmail.service.MailService;
import com.lorvilix.util.UserPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.TestServer;

/** The login screen's jobs: checks, the device tag, remembered and automatic login, and the mail-only login. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	/**
	 * The login screen is the last activity start reports.
	 */
	static LoginActivity loginScreen() throws Exception {
		List<Activity> shown = StartHarness.start();
		return (LoginActivity) shown.get(shown.size() - 1);
	}

	static SharedPreferences prefs() {
		// Mode 0 is MODE_PRIVATE. The tests read the tag, flags and encrypted credentials from
		// these preferences.
		return RuntimeEnvironment.getApplication().getSharedPreferences("EsionHD_M", 0);
	}

	/**
	 * Types the credentials and presses login without waiting; callers idle or check the outcome
	 * themselves.
	 */
	static void type(Activity screen, String user, String password) {
		((EditText) screen.findViewById(R.id.user_id_editText)).setText(user);
		((EditText) screen.findViewById(R.id.password_editText)).setText(password);
		screen.findViewById(R.id.login_btn).performClick();
	}

	@Test
	public void aShortDeviceTagAndEmptyFieldsAreRefused() throws Exception {
		LoginActivity login = loginScreen();
		// With no device tag chosen, login is refused by a toast before the fields are checked.
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("请选择设备标识", ShadowToast.getTextOfLatestToast());

		login.findViewById(R.id.tag).performClick();
		Intent device = StartHarness.nextStarted();
		Activity deviceScreen = StartHarness.launch(device);
		EditText tag = (EditText) deviceScreen.findViewById(R.id.device_tag);
		tag.setText("1234");
		// A four-digit tag is rejected with an error on the field, and the device screen stays
		// open.
		deviceScreen.findViewById(R.id.device_ok).performClick();
		assertEquals("工号必须输入五位！", String.valueOf(tag.getError()));
		assertFalse(deviceScreen.isFinishing());
		tag.setText("10001");
		deviceScreen.findViewById(R.id.device_ok).performClick();
		// Five digits are accepted and stored with an A appended, so 10001 becomes 10001A.
		assertEquals("10001A", prefs().getString("TAG", ""));
		// The device screen's result is handed back to the login screen explicitly, and its tag
		// view then shows the stored tag.
		shadowOf(login).receiveResult(device, shadowOf(deviceScreen).getResultCode(), shadowOf(deviceScreen).getResultIntent());
		assertEquals("10001A", ((TextView) login.findViewById(R.id.tag)).getText().toString());

		// With both fields empty, the error lands on the user field. With a user but no password,
		// it lands on the password field. Both messages are the screen's own string resources,
		// compared by id.
		type(login, "", "");
		assertEquals(login.getText(2131099850).toString(), String.valueOf(login.usernameEdit.getError()));
		type(login, StartHarness.USER, "");
		assertEquals(login.getText(2131099851).toString(), String.valueOf(login.passwordEdit.getError()));
		assertFalse(login.isFinishing());
	}

	@Test
	public void rememberedAutoLoginLogsInAtTheNextStartWithoutTheScreen() throws Exception {
		LoginActivity login = loginScreen();
		((CheckBox) login.findViewById(R.id.remember)).setChecked(true);
		((CheckBox) login.findViewById(R.id.autologin)).setChecked(true);
		// Ticking both boxes before a successful login stores the autologin and remember flags and
		// the credentials.
		assertTrue(StartHarness.login(login, StartHarness.USER, StartHarness.PASSWORD));
		assertTrue(prefs().getBoolean("autologin", false));
		assertTrue(prefs().getBoolean("remenberuser", false));
		assertEquals(StartHarness.USER, UserPrefs.getUsername(login));
		assertEquals(StartHarness.PASSWORD, UserPrefs.getPassword(login));

		AppConfig.emptyText = null; // a new process: no portal session in memory
		// The second start must log in by itself: the home view shows, emptyText is set again, and
		// no other activity, not even the login screen, is started.
		StartHarness.start();
		final HomeActivity home = (HomeActivity) HomeActivity.appContext;
		assertTrue(StartHarness.idleUntil(home, () -> home.getHomeView() != null && home.getHomeView().isShown()
				&& AppConfig.emptyText != null));
		assertEquals(null, StartHarness.nextStarted());
	}

	/**
	 * Returns the showing MessageDialog, or null if there is none.
	 */
	static Dialog offer() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof MessageDialog && d.isShowing()) {
				return d;
			}
		}
		return null;
	}

	@Test
	public void aFailedAutoLoginOffersLogout() throws Exception {
		// The preferences look as a remembered automatic login would leave them, but with a wrong
		// password. Both values are encrypted by DesHelper with AppConfig.deviceId as the key.
		prefs().edit().putBoolean("autologin", true).putString("TAG", StartHarness.DEVICE_TAG)
				.putString("USERNAME", DesHelper.encrypt(StartHarness.USER, AppConfig.deviceId))
				.putString("PWD", DesHelper.encrypt("wrong", AppConfig.deviceId)).commit();
		AppConfig.emptyText = null;
		StartHarness.start();
		final HomeActivity home = (HomeActivity) HomeActivity.appContext;
		// The automatic login fails, shows a toast and offers the dialog. Its first button opens
		// the login screen and clears the stored password.
		assertTrue(StartHarness.idleUntil(home, () -> offer() != null));
		assertEquals("登录失败,用户名或密码错误", ShadowToast.getTextOfLatestToast());
		offer().findViewById(R.id.dialog_button1).performClick();
		assertEquals(LoginActivity.class.getName(), StartHarness.nextStarted().getComponent().getClassName());
		assertEquals("", prefs().getString("PWD", ""));
	}

	/** Each test begins, and leaves the next, as a new process of the app: no activity has run, so the statics hold their first values. */
	@Before
	@After
	public void newProcess() {
		// Tests read the running HomeActivity from appContext, so clearing it keeps one test from
		// seeing an activity left by another.
		HomeActivity.appContext = null;
		AppConfig.debugFlagB = false;
	}

	@Test
	public void theWidgetsAccountLogsInToTheMailInbox() throws Exception {
		TestServer.ensureStarted();
		// A device tag is stored first so the login is not refused for a missing tag.
		prefs().edit().putString("TAG", StartHarness.DEVICE_TAG).commit();
		// The user name typed in the widget's settings is kept after going back and appears
		// prefilled on the widget's mail login screen.
		ActivityWidgetLoginConfig settings = ActivityWidgetLoginConfigTest.openFromWidget(R.id.widget_config);
		((EditText) settings.findViewById(R.id.widgetloginconfig_usernameinput)).setText(StartHarness.USER);
		settings.onBackPressed();

		LoginActivity login = ActivityWidgetLoginConfigTest.openFromWidget(R.id.widget_maillogin);
		assertEquals(login.getString(R.string.email_login), ((TextView) login.findViewById(R.id.welcome)).getText().toString());
		assertEquals(StartHarness.USER, login.usernameEdit.getText().toString());
		type(login, StartHarness.USER, StartHarness.PASSWORD);
		// A successful mail login starts the mail folder activity and stores the user's display
		// name.
		MailFolderActivity home = StartHarness.launch(MailHome.started(login, MailFolderActivity.class));
		assertEquals("张三", UserPrefs.getName(login));
		// The service the login started is created and given one start command so that it runs
		// under the test.
		Robolectric.buildService(MailService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
		MailListActivity inbox = StartHarness.launch(MailHome.started(home, MailListActivity.class));
		ListView rows = (ListView) inbox.findViewById(R.id.new_speedreview);
		// The newest subject comes straight from the server's list call with limit 1. The inbox
		// must then show it first once more than one row is loaded.
		String newest = MailHome.server("/webmail/module/mail.do?method=getList&type=2&start=1&limit=1").getJSONArray("result")
				.getJSONObject(0).getString("subject");
		assertTrue(StartHarness.idleUntil(inbox, () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1
				&& newest.equals(((MailEntity) rows.getAdapter().getItem(0)).getSubject())));
	}

	/**
	 * Finds the showing AlertDialog that has a verify_code field; it returns null once the tries
	 * have run out.
	 */
	static AlertDialog verifyDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && d.isShowing() && d.findViewById(R.id.verify_code) != null) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	/** The first commit posts the code to an empty address, so each try fails; the third failure ends the tries. */
	@Test
	public void anUnregisteredDeviceIsAskedForTheSmsCodeUntilTheTriesRunOut() throws Exception {
		// retryCount and sessionCounter are statics that may keep values from earlier tests in the
		// same JVM, so they are reset before the three tries are counted.
		AppConfig.retryCount = 0; // a new process
		AppConfig.sessionCounter = 0;
		LoginActivity login = loginScreen();
		// Tag 99999 is not registered, so the login answers with a registration request.
		StartHarness.setDeviceTag(login, "99999");
		type(login, StartHarness.USER, StartHarness.PASSWORD);
		assertTrue(StartHarness.idleUntil(login, () -> StartHarness.dialogWith("注册申请") != null));
		((AlertDialog) StartHarness.dialogWith("注册申请")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		StartHarness.idle(100);
		// Three wrong tries, each ending in a failure dialog that is acknowledged before the next.
		// After the third, no verify dialog comes back, the too-many-failures dialog shows, and
		// the login screen stays open.
		for (int i = 0; i < 3; i++) {
			AlertDialog verify = verifyDialog();
			((EditText) verify.findViewById(R.id.verify_code)).setText("246810");
			verify.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertTrue(StartHarness.idleUntil(login, () -> StartHarness.dialogWith("验证失败，请明天再试") != null));
			((AlertDialog) StartHarness.dialogWith("验证失败，请明天再试")).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			StartHarness.idle(100);
		}
		assertEquals(null, verifyDialog());
		assertTrue(StartHarness.dialogWith("登录失败次数过多") != null);
		assertFalse(login.isFinishing());
	}
}
