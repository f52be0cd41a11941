/*
 * Base screen that applies the saved brightness and full-screen settings on creation and runs a
 * relock flow. onStop arms a check once the app leaves the foreground. The next onResume, or a
 * SCREEN_ON broadcast, then starts GestureActivity with request code 200 if the user's gesture
 * lock is on. A result code of -2 from that activity opens a password dialog that cannot be
 * cancelled. Whether that dialog closes is controlled by setting its private mShowing flag through
 * reflection.
 */
package lorvilix.esion.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import lorvilix.esion.views.ClearableEditText;

import com.lorvilix.lockscreenmobilephone.GestureActivity;
import com.lorvilix.util.UserPrefs;

import java.lang.reflect.Field;
import java.util.List;

public class BaseActivity extends Activity {
	/**
	 * This field is static, so every subclass shares it and the full-screen preference is read
	 * once per process.
	 */
	protected static boolean firstLaunch = true;
	/**
	 * Built on the first -2 result, reused afterwards, and dismissed in onStop.
	 */
	private AlertDialog passwordDialog;
	private ScreenOnReceiver screenReceiver;
	public Context activityContext;
	/**
	 * onStop sets this when the app is no longer in the foreground, and onResume clears it after
	 * each check.
	 */
	boolean shouldCheckGesture = false;

	// Clears the dialog's mShowing flag so a button click does not close it
	public static void markDialogDismissed(DialogInterface dialog) {
		try {
			// The field is looked up on the superclass of the dialog's runtime class, which is
			// Dialog for an AlertDialog. Any reflection failure is printed and leaves the dialog
			// unchanged.
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Restores the dialog's mShowing flag so it can be dismissed again
	public static void markDialogShowing(DialogInterface dialog) {
		try {
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showToast(String message) {
		// Duration 1 is Toast.LENGTH_LONG.
		Toast.makeText(this, message, 1).show();
	}

	public final void showAlert(Context context, String title, String message) {
		String dialogTitle = "";
		// An empty title is replaced by a fixed default title. A null title is not equal to "", so
		// it is passed on as it is.
		if ("".equals(title)) {
			dialogTitle = "提示";
		} else {
			dialogTitle = title;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(dialogTitle).setMessage(message).setCancelable(true)
		.setPositiveButton("确定", new DismissClickListener(this));
		builder.create().show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only result code -2 shows the password prompt. Every other result, including a cancelled
		// one, returns right after the super call.
		if (resultCode != -2) {
			return;
		}
		if (passwordDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
			builder.setTitle(R.string.unlock_prompt);
			
			EditText passwordInput = new ClearableEditText(activityContext);
			passwordInput.setSingleLine(true);
			passwordInput.setHint(R.string.unlock_password_hint);
			passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
			
			builder.setView(passwordInput);
			// PasswordConfirmListener decides whether a button press actually closes the dialog.
			builder.setPositiveButton(R.string.confirm_button, new PasswordConfirmListener(this, passwordInput));
			// Because the dialog is not cancelable, the back key cannot dismiss the prompt.
			builder.setCancelable(false);
			passwordDialog = builder.create();
		}
		passwordDialog.show();
	}

	public void onClickBack(View view) {
		finish();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext = this;
		
		SharedPreferences prefs = getSharedPreferences("EsionHD_M", 32768);
		// When ISFOLLOWSYSTEM is false, the window uses SCREENBRIGHTNESS. Its default is the
		// system brightness scaled to 0..1, so 128 gives 128/255 ≈ 0.50. If the system setting is
		// missing, the default is 0.5.
		if (!prefs.getBoolean("ISFOLLOWSYSTEM", true)) {
			float brightness = 0.5F;
			try {
				brightness = (float) Settings.System.getInt(getContentResolver(), "screen_brightness") / 255.0F;
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}
			float savedBrightness = prefs.getFloat("SCREENBRIGHTNESS", brightness);
			WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
			layoutParams.screenBrightness = savedBrightness;
			getWindow().setAttributes(layoutParams);
		}
		// Runs once per process. It copies ISFULLSCREEN into pendingFlag and, only while
		// fullScreenMode is still -1, sets that mode to 0 for full screen or 1 otherwise.
		if (firstLaunch) {
			firstLaunch = false;
			AppConfig.pendingFlag = getSharedPreferences("EsionHD_M", 32768).getBoolean("ISFULLSCREEN", false);
			if (AppConfig.fullScreenMode == -1) {
				if (AppConfig.pendingFlag) {
					AppConfig.fullScreenMode = 0;
				} else {
					AppConfig.fullScreenMode = 1;
				}
			}
		}
		if (AppConfig.pendingFlag) {
			// 1024 is WindowManager.LayoutParams.FLAG_FULLSCREEN.
			getWindow().setFlags(1024, 1024);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts the gesture check only when debugFlagZ is set, a check was armed, and the
		// preferences named after the user have gesture_open. The flag is cleared whatever the
		// outcome, so each arming leads to at most one check.
		if (AppConfig.debugFlagZ && shouldCheckGesture && getSharedPreferences(UserPrefs.getUsername(activityContext), 32768).getBoolean("gesture_open", false)) {
			Intent gestureIntent = new Intent(this, GestureActivity.class);
			gestureIntent.putExtra("sp_name", UserPrefs.getUsername(activityContext));
			startActivityForResult(gestureIntent, 200);
		}
		shouldCheckGesture = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered here and unregistered in onStop, so screen-on events are heard only between
		// start and stop.
		screenReceiver = new ScreenOnReceiver(this);
		registerReceiver(screenReceiver, new IntentFilter("android.intent.action.SCREEN_ON"));
	}

	@Override
	protected void onStop() {
		super.onStop();
		
		if (screenReceiver != null) {
			unregisterReceiver(screenReceiver);
			screenReceiver = null;
		}
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService("activity");
		String packageName = getApplicationContext().getPackageName();
		
		// Ask for the gesture again once the app has left the foreground
		List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
		boolean isForeground = false;
		if (processInfos != null) {
			for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
				// Importance 100 is RunningAppProcessInfo.IMPORTANCE_FOREGROUND.
				if (processInfo.processName.equals(packageName) && processInfo.importance == 100) {
					isForeground = true;
					break;
				}
			}
		}
		if (!isForeground) {
			shouldCheckGesture = true;
		}
		// mShowing is restored before dismiss, because a wrong password may have cleared it and
		// Dialog.dismiss skips dialogs it does not think are showing.
		if (passwordDialog != null) {
			markDialogShowing(passwordDialog);
			passwordDialog.dismiss();
		}
	}
}
