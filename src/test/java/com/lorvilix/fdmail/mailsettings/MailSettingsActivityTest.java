/*
 * Exercises the settings screen opened from the home screen. It chooses a refresh interval and a
 * mail limit from option dialogs, flips two switches, uses the list-operations screen with its
 * limit of three, and then opens the guide and logs out. Each choice is checked in the FDMAIL
 * preferences, and the interval and limit also in the MyApplication statics. MailService's private
 * refreshTask field is read by reflection before and after the interval change, to show the
 * service replaced its task. Logout must start the portal with the logout URL, clear the mail
 * cookie and finish the screen.
 */
package com.lorvilix.fdmail.mailsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixretro.guidepage.GuidePageActivity;
import com.lorvilix.fdmail.MailHome;
import com.lorvilix.fdmail.MyApplication;
import com.lorvilix.fdmail.R;
import com.lorvilix.fdmail.mailfolder.MailFolderActivity;
import com.lorvilix.fdmail.service.MailService;
import com.lorvilix.util.MailCookieStore;

import lorvilix.esion.StartHarness;
import lorvilix.esion.browser.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MailSettingsActivityTest {

	/** Picks a row of the option dialog the tap opened. */
	static void pick(int row) {
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.option_list)).performItemClick(null, row, row);
	}

	@Test
	public void savesIntervalLimitSwitchesAndOperationsShowsTheGuideAndLogsOut() throws Exception {
		MailFolderActivity home = MailHome.open();
		home.findViewById(R.id.send_btn).performClick();
		MailSettingsActivity settings = StartHarness.launch(MailHome.started(home, MailSettingsActivity.class));
		SharedPreferences prefs = settings.getSharedPreferences("FDMAIL", 0);
		// Expected values come from the same resource arrays the dialogs list, so picking row 2
		// must save spaces[2].
		int[] spaces = settings.getResources().getIntArray(R.array.space_refresh_values);
		int[] limits = settings.getResources().getIntArray(R.array.mail_limit_values);

		java.lang.reflect.Field timer = MailService.class.getDeclaredField("refreshTask");
		timer.setAccessible(true);
		// Held to compare by identity once the interval changes.
		Object poll = timer.get(MailService.instance);
		((View) settings.findViewById(R.id.space_refresh_text).getParent()).performClick();
		pick(2);
		assertEquals(spaces[2], prefs.getInt("SPACE_REFRESH", 0));
		// The label shows the chosen interval followed by a minutes suffix.
		assertEquals(spaces[2] + "分钟", ((TextView) settings.findViewById(R.id.space_refresh_text)).getText().toString());
		assertEquals(spaces[2], MyApplication.refreshSpace);
		assertNotSame("the service polls on the new interval", poll, timer.get(MailService.instance));
		((View) settings.findViewById(R.id.limit_text).getParent()).performClick();
		pick(0);
		assertEquals(limits[0], prefs.getInt("LIMIT_MAIL", 0));
		assertEquals(limits[0], MyApplication.mailLimit);

		// Each click toggles a switch; the getBoolean defaults are the opposite of the expected
		// values, so a key that was never written fails the check.
		settings.findViewById(R.id.check_quick_record).performClick();
		settings.findViewById(R.id.check_quick_compose).performClick();
		assertFalse(prefs.getBoolean("QUICK_RECORD", true));
		assertTrue(prefs.getBoolean("QUICK_COMPOSE", false));

		// the list's operations: three at most
		StartHarness.withText(settings.getWindow().getDecorView(), settings.getString(R.string.mail_settings_ops)).performClick();
		MailOpsSettingsActivity ops = StartHarness.launch(MailHome.started(settings, MailOpsSettingsActivity.class));
		ListView rows = (ListView) ops.findViewById(R.id.list_view);
		// With three operations already on, row 6 brings up the limit dialog; clicking row 1 frees
		// a place so row 6 can then be turned on, and the saved keys show sign off and reply and
		// delete on.
		rows.performItemClick(null, 6, 6);
		assertTrue(StartHarness.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "最多只能配置三项操作") != null);
		rows.performItemClick(null, 1, 1);
		rows.performItemClick(null, 6, 6);
		StartHarness.withText(ops.getWindow().getDecorView(), ops.getString(R.string.mail_settings_complete)).performClick();
		assertFalse(prefs.getBoolean("OPS_SIGN", true));
		assertTrue(prefs.getBoolean("OPS_REPLY", false));
		assertTrue(prefs.getBoolean("OPS_DEL", false));

		StartHarness.withText(settings.getWindow().getDecorView(), settings.getString(R.string.mail_settings_wizard)).performClick();
		// The guide must be started with four entries in guidearray.
		assertEquals(4, MailHome.started(settings, GuidePageActivity.class).getStringArrayExtra("guidearray").length);

		StartHarness.withText(settings.getWindow().getDecorView(), settings.getString(R.string.mail_settings_logout)).performClick();
		((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.dialog_button1).performClick();
		Intent portal = MailHome.started(settings, HomeActivity.class);
		assertEquals(MyApplication.logoutUrl, portal.getStringExtra("url"));
		assertNull(MailCookieStore.getMailCookie(settings));
		assertTrue(settings.isFinishing());
	}
}
