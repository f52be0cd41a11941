package com.lorvilix.lockscreenmobilephone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import lorvilix.esion.StartHarness;
import lorvilix.esion.browser.GestureSettingsActivity;
import lorvilix.esion.core.AppConfig;
import lorvilix.esion.core.DesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The shell's gesture lock: turned on and set in its settings (too short refused, confirmed on the second draw), asked for when the screen comes on, unlocked by pattern (a wrong one costs an attempt) or password. */
@RunWith(RobolectricTestRunner.class)
public class GestureSettingsJobTest {

	/** Slides over the given cells (1 to 9, row by row), then waits for the screen to reset. */
	static void draw(LockPatternView view, int... cells) {
		int size = view.cellSize, action = MotionEvent.ACTION_DOWN;
		for (int cell : cells) {
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (cell - 1) % 3 * size + size / 2f, (cell - 1) / 3 * size + size / 2f, 0));
			action = MotionEvent.ACTION_MOVE;
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, -1, -1, 0));
		StartHarness.idle(1100);
	}

	@Test
	public void theSettingsSetAPatternThatTheScreenOnLockAsksForAndThePasswordAlsoUnlocks() throws Exception {
		// logged in as zhangsan (as LoginActivity saves it)
		RuntimeEnvironment.getApplication().getSharedPreferences("EsionHD_M", 0).edit()
				.putString("USERNAME", DesHelper.encrypt(StartHarness.USER, AppConfig.deviceId))
				.putString("PWD", DesHelper.encrypt(StartHarness.PASSWORD, AppConfig.deviceId)).commit();
		AppConfig.debugFlagZ = true;
		GestureSettingsActivity settings = StartHarness.launch(new Intent(RuntimeEnvironment.getApplication(), GestureSettingsActivity.class));
		assertTrue(((CheckBox) settings.findViewById(lorvilix.esion.R.id.checkbox_zhikong)).isChecked());
		Intent set = StartHarness.nextStarted();
		GestureActivity gesture = StartHarness.launch(set);
		draw(gesture.lockPatternView, 1, 2, 3);
		assertEquals(gesture.getString(R.string.lockpattern_recording_incorrect_too_short), gesture.headerText.getText().toString());
		draw(gesture.lockPatternView, 1, 2, 3, 6);
		gesture.findViewById(R.id.gesture_continue_button).performClick();
		draw(gesture.lockPatternView, 1, 2, 3, 6);
		assertEquals(Activity.RESULT_OK, shadowOf(gesture).getResultCode());
		assertTrue(settings.getSharedPreferences(StartHarness.USER, 0).getBoolean("unlock", false));
		assertTrue(settings.getSharedPreferences(StartHarness.USER, 0).getBoolean("gesture_open", false));

		// the screen comes on: the lock asks for the pattern, which unlocks
		settings.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		StartHarness.idle(200);
		Intent ask = StartHarness.nextStarted();
		assertEquals(GestureActivity.class.getName(), ask.getComponent().getClassName());
		StartHarness.launch(ask);
		UnlockActivity unlock = StartHarness.launch(StartHarness.nextStarted());
		draw(unlock.lockPatternView, 1, 4, 7, 8);
		assertEquals("a wrong pattern costs an attempt", 4, unlock.remainingAttempts);
		assertEquals(View.VISIBLE, unlock.forgetButton.getVisibility());
		draw(unlock.lockPatternView, 1, 2, 3, 6);
		assertEquals(Activity.RESULT_OK, shadowOf(unlock).getResultCode());

		// "use the password": a wrong one is refused, the stored one accepted
		shadowOf(settings).receiveResult(ask, -2, null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText password = (EditText) shadowOf(dialog).getView();
		password.setText("wrong");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StartHarness.idle(200);
		assertEquals(settings.getString(lorvilix.esion.R.string.unlock_wrong_hint), String.valueOf(password.getError()));
		password.setText(StartHarness.PASSWORD);
		password.setError(null);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StartHarness.idle(200);
		assertEquals(null, password.getError());
		assertTrue(!dialog.isShowing());
		AppConfig.debugFlagZ = false;
	}
}
