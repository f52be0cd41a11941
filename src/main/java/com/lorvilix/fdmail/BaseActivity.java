/*
 * Shared base for the mail activities. On create it either starts an automatic login when no mail
 * cookie is stored or records the account names and pushes itself onto ActivityStack. On resume it
 * can demand the gesture lock and restarts MailService. Between onStart and onStop it listens for
 * mail and screen-on broadcasts. On stop it checks whether the app is still in the foreground, and
 * if not it hides the floating view and arms the lock for the next resume. Static fields such as
 * floatView and activityStack are shared by every subclass instance, while the overlay, popups and
 * dialogs are built by the show methods and torn down by the hide and close methods.
 */
package com.lorvilix.fdmail;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import lorvilix.esion.core.AppConfig;
import lorvilix.esion.dialog.PlaybackDialog;
import lorvilix.esion.login.LoginAsyncTask;
import lorvilix.esion.views.ClearableEditText;

import com.ant.liao.GifView;
import com.lorvilix.fdmail.dialog.DialogBuilder;
import com.lorvilix.fdmail.entity.MailEntity;
import com.lorvilix.fdmail.mailcompose.MailComposeActivity;
import com.lorvilix.fdmail.mailcontact.MailContactDetailActivity;
import com.lorvilix.fdmail.mailfolder.MailFolderActivity;
import com.lorvilix.fdmail.maillist.MailListActivity;
import com.lorvilix.fdmail.mailsearch.MailAdvancedSearchResultActivity;
import com.lorvilix.fdmail.mailsettings.MailSettingsActivity;
import com.lorvilix.fdmail.service.MailService;
import com.lorvilix.fdmail.service.PlayOnlineService;
import com.lorvilix.lockscreenmobilephone.GestureActivity;
import com.lorvilix.util.ActivityStack;
import com.lorvilix.util.MailCookieStore;
import com.lorvilix.util.UserPrefs;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BaseActivity extends FragmentActivity {
	/* data fields */
	/**
	 * 菜单键弹出的菜单
	 */
	static PopupWindow optionsPopup;
	/**
	 * Dismissed just before the options popup is shown, so the two menus are not on screen
	 * together.
	 */
	private PopupWindow menuPopup;
	/**
	 * 屏幕监听器
	 */
	private GestureLockReceiver screenReceiver;
	/**
	 * 邮件信息接收
	 */
	private MailActionReceiver mailReceiver;
	/* globals */
	public static View floatView = null;
	/**
	 * Static, so it reflects whichever BaseActivity instance last ran onResume or onPause: true
	 * after onResume, false after onPause.
	 */
	public static boolean resumed = false;
	/**
	 * Kept by hand: GuidePageActivity adds and removes itself, and back handling here removes the
	 * current activity before it finishes.
	 */
	public static List<Activity> activityStack = new ArrayList<Activity>();
	/**
	 * Set to true by closeFloatView and to false by hideFloatView, which tells the two ways the
	 * overlay went away apart.
	 */
	public static boolean closedByUser = false;
	/**
	 * Set to true once showFloatView has added the overlay to the window manager, and to false by
	 * both hideFloatView and closeFloatView.
	 */
	public static boolean floatShowing = false;
	public static boolean suppressMessages = false;
	public static int pendingCount = 0;
	public static int unreadCount = 0;
	public static int totalCount = 0;
	public static String loadingText = "正在加载";
	public static boolean finishing = false;
	public static boolean sessionExpired = false;

	/* instance fields */
	public Context context;
	/**
	 * Set in onCreate only when a mail cookie exists, and otherwise left null. onResume uses it as
	 * the SharedPreferences file name for the gesture lock setting.
	 */
	public String accountName;
	public String accountServer;
	/**
	 * Built lazily on the first result code of -2 and then reused. onStop dismisses it so that it
	 * does not outlive the visible activity.
	 */
	private AlertDialog passwordDialog;

	/**
	 * UNSPECIFIED width and height specs let the view size itself to its content, so the result is
	 * its natural width before it is attached to any window. The width is also printed to stdout.
	 */
	public static int measureWidth(View view) {

		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int width = view.getMeasuredWidth(); // 监控悬浮窗宽度
		System.out.println("MonitorWidth" + width);
		return width;
	}

	/**
	 * Writes false into the private mShowing field, looked up on the dialog's superclass (Dialog
	 * for an android.app.AlertDialog). Any reflection failure, such as a missing field, is printed
	 * and ignored.
	 */
	public static void markDialogHidden(DialogInterface dialog) {
		try {
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			// 将mShowing变量设为false，表示对话框已关闭
			field.set(dialog, false);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Mirror of markDialogHidden that writes true into mShowing. onStop calls it on the password
	 * dialog just before dismiss().
	 */
	public static void markDialogShown(DialogInterface dialog) {

		try {
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			// 将mShowing变量设为true，表示对话框正在显示
			field.set(dialog, true);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示新邮件提示框
	 */
	final void showNewMailDialog(MailEntity entity, int count) {
		// Cancels any earlier timer so that a previous popup's pending dismiss cannot close this
		// newer popup early.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		timerTask = new DismissTimerTask(this);
		// The task fires once after dismissDelay, which is 15000 ms or 15 seconds.
		timer.schedule(timerTask, dismissDelay);
		// Only one new-mail popup is kept, so the previous one is dismissed before the replacement
		// is built.
		if (activityDialog != null) {
			activityDialog.dismiss();
		}
		View contentView = getLayoutInflater().inflate(R.layout.layout_new_mail_popup, null);
		contentView.setOnClickListener(new OpenMailListClickListener(this, count, entity));
		// Alpha 190 out of 255 leaves the popup background about 75% opaque.
		contentView.getBackground().setAlpha(190);
		TextView countView = (TextView) contentView.findViewById(R.id.text_count);
		TextView subjectView = (TextView) contentView.findViewById(R.id.text_title);
		TextView senderView = (TextView) contentView.findViewById(R.id.text_sender);
		TextView timeView = (TextView) contentView.findViewById(R.id.text_time);
		ImageView closeView = (ImageView) contentView.findViewById(R.id.image_close);
		// Concatenating with "" turns the int count into text. setText(int) would instead treat
		// the number as a resource id.
		countView.setText("" + count);
		subjectView.setText(entity.getSubject());
		senderView.setText(entity.getSender() + "/" + entity.getSenderName());
		timeView.setText(entity.getSendTime());
		closeView.setVisibility(View.VISIBLE);
		closeView.setOnClickListener(new CancelClickListener(this));
		// The dialog is built on the application context rather than the activity. Its window is
		// given a system window type, TYPE_PRIORITY_PHONE, so it can show without an activity
		// window token.
		activityDialog = new Dialog(getApplicationContext(), R.style.NewMailDialogTheme);
		Window window = activityDialog.getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		window.setGravity(Gravity.BOTTOM);
		attributes.x = 0;
		attributes.y = 0;
		attributes.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
		// Not focusable and not touch-modal, so key input and touches outside the popup still
		// reach the window behind it.
		attributes.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		window.setAttributes(attributes);
		// The back key cannot close the popup. It goes away through the close icon, the content
		// click listener or the timer.
		activityDialog.setCancelable(false);
		activityDialog.setContentView(contentView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		activityDialog.show();
	}

	/**
	 * Cookie失效提示框
	 */
	final void showCookieFailureDialog(String message) {
		// Uses the context field, so onCreate must have run first. The relogin button is first and
		// OK is second, and OK passes no listener.
		new DialogBuilder(context).setTitle(R.string.title_tip).setMessage(message)
				.setSecondButton(R.string.OK, null)
				.setFirstButton(R.string.btn_relogin, new ShareActionListener(this))
				.show();
	}

	/**
	 * 强制重新登录
	 */
	final void autoLogin() {
		// The flag is raised before the task starts, so other code reading AppConfig can see that
		// a login is already in progress. The task is given a single empty string argument.
		AppConfig.autoLoginStarted = true;
		new LoginAsyncTask(context, new LoginResultCallback(this))
				.execute(new String[] { "" });
	}

	public static boolean isFloatViewShowing() {
		// Reports on the static options popup built by the menu key: false when no popup has been
		// built yet.
		return optionsPopup == null ? false : optionsPopup.isShowing();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result code of -2 from a started activity is what opens the password prompt here.
		if (resultCode == -2) {
			if (passwordDialog == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(R.string.gesture_password);
				EditText editText = new ClearableEditText(context);// 密码输入框

				editText.setSingleLine(true);
				editText.setHint(R.string.unlock_password);
				editText.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				builder.setView(editText);
				builder.setPositiveButton(R.string.OK,
						new PasswordDialogClickListener(this, editText));
				builder.setCancelable(false);
				passwordDialog = builder.create();
			}

			// Shown on every -2 result, whether the dialog was just built or reused from an
			// earlier result.
			passwordDialog.show();
		}
	}

	public void onClickBack(View view) {
		// Removes this activity from the static list before finishing, so the list does not keep a
		// finished activity.
		activityStack.remove(this);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/* field initializations */
		context = this;

		// Listens for ACTION_CLOSE_SYSTEM_DIALOGS, which the system sends for events such as the
		// home key. onDestroy unregisters this receiver unless closeFloatView has already nulled
		// it.
		this.registerReceiver(closeDialogsReceiver, new IntentFilter(
				Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		String cookie = MailCookieStore.getMailCookie(context);
		// Both sides of this test reduce to cookie == null, so any subclass with no stored mail
		// cookie starts the automatic login.
		if ((this instanceof MailFolderActivity && cookie == null)
				|| (!(this instanceof MailFolderActivity) && cookie == null)) {
			autoLogin();
		} else {

			accountName = UserPrefs.getUsername(context);
			accountServer = UserPrefs.getUsernameProxy(context);
			// When either name is missing or empty nothing happens, and the activity is not pushed
			// onto ActivityStack.
			if (accountName == null || accountName.isEmpty()
					|| accountServer == null || accountServer.isEmpty()) {
			} else {

				ActivityStack.getInstance().pushActivity(this);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering playingReceiver is wrapped in a try because hideFloatView or
		// closeFloatView may already have unregistered it.
		ActivityStack.getInstance().closeActivity(this);
		if (closeDialogsReceiver != null) {
			unregisterReceiver(closeDialogsReceiver);
		}
		if (playingReceiver != null) {
			try {
				unregisterReceiver(playingReceiver);
			} catch (Exception e) {

			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Each menu key press inflates a new menu and stores it in the static optionsPopup,
		// replacing any earlier popup reference.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			View contentView = getLayoutInflater().inflate(
					R.layout.float_menu_layout, null);
			contentView.getBackground().setAlpha(190);
			contentView.setFocusableInTouchMode(true);
			contentView.setOnKeyListener(new MenuKeyListener(this));
			optionsPopup = new PopupWindow(contentView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// A non-null background is set on the popup together with setFocusable(true).
			optionsPopup.setBackgroundDrawable(new BitmapDrawable());
			optionsPopup.setFocusable(true);
			optionsPopup.setAnimationStyle(R.style.AnimationFadeIn);

			Button btnCompose = (Button) contentView
					.findViewById(R.id.btnCompose);// 写邮件
			Button btnAbout = (Button) contentView.findViewById(R.id.btnAbout);// 关于

			// In the four listed screens the compose button is hidden. Otherwise compose and about
			// are both made visible.
			if (context instanceof MailListActivity
					|| context instanceof MailComposeActivity
					|| context instanceof MailContactDetailActivity
					|| context instanceof MailAdvancedSearchResultActivity) {
				btnCompose.setVisibility(View.GONE);
			} else {
				btnCompose.setVisibility(View.VISIBLE);
				btnAbout.setVisibility(View.VISIBLE);
			}
			btnCompose.setOnClickListener(new ComposeMailClickListener(this));

			btnAbout.setOnClickListener(new ConfirmDialogClickListener(this));

			// In MailSettingsActivity the key is consumed here without showing the popup and
			// without passing the event to the superclass.
			if (context instanceof MailSettingsActivity) {
				return true;
			}

			View parent = getWindow().getDecorView();
			if (optionsPopup.isShowing()) {
				optionsPopup.dismiss();
			} else {
				if (menuPopup != null)
					menuPopup.dismiss();
				// The soft keyboard is closed before the popup appears, so it does not cover the
				// bottom-anchored menu.
				if (getCurrentFocus() != null) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getApplicationWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				optionsPopup.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			}

		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back drops this activity from the static list, and super.onKeyDown then carries out
			// the normal back handling.
			activityStack.remove(this);
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
	}

	/**
	 * Set by onStop when the app has left the foreground. onResume reads it once and then always
	 * clears it.
	 */
	boolean restartPending = false;

	@Override
	protected void onResume() {
		super.onResume();
		// The background is refreshed before resumed is raised, so the proxy name is read fresh on
		// every return.
		refreshBackground();
		resumed = true;
		boolean flag = AppConfig.loggedIn;

		// Only after the app left the foreground and only while logged in, the per-account
		// preferences decide whether GestureActivity opens, with request code 200.
		if (flag && restartPending) {

			SharedPreferences prefs = getSharedPreferences(accountName,
					Context.MODE_APPEND);
			if (prefs.getBoolean("gesture_open", false)) {
				Intent i = new Intent(this, GestureActivity.class);

				i.putExtra("sp_name", accountName);

				startActivityForResult(i, 200);

			}
		}
		restartPending = false;

		String cookie = MailCookieStore.getMailCookie(context);
		// MailService is started only when it is not already running, the user is logged in and a
		// non-empty cookie exists.
		if (!isServiceRunning(context, MailService.class.getName())
				&& AppConfig.loggedIn) {
			if (cookie != null && !cookie.isEmpty()) {
				Intent intent = new Intent();
				intent.setClass(context, MailService.class);
				context.startService(intent);
			}
		}

	}

	private static boolean isServiceRunning(Context mContext, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(300);
		// An empty list returns false at once, so the loop runs only when there is at least one
		// entry.
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className) == true) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (mailReceiver == null) {
			mailReceiver = new MailActionReceiver(this);
		}
		// Senders must use exactly these action strings, including the letter case, or the
		// receiver is never triggered.
		IntentFilter filter = new IntentFilter();
		filter.addAction("mail.action.POST_UNREADmAIL");
		filter.addAction("mail.action.COOKIE_FAILURE");
		registerReceiver(mailReceiver, filter);
		// A fresh screen receiver is made on every start, because onStop unregisters it and nulls
		// it.
		screenReceiver = new GestureLockReceiver(this);
		registerReceiver(screenReceiver, new IntentFilter(
				"android.intent.action.SCREEN_ON"));
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Receivers registered in onStart are unregistered and nulled here, so the next onStart
		// starts clean and no receiver is registered twice.
		if (mailReceiver != null) {
			unregisterReceiver(mailReceiver);
			mailReceiver = null;
		}
		if (screenReceiver != null) {
			unregisterReceiver(screenReceiver);
			screenReceiver = null;
		}

		ActivityManager activityManager = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		boolean isAppRunning = false;

		// The app counts as running only when a process named like the package has
		// IMPORTANCE_FOREGROUND. A null process list counts as not running.
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses != null) {
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.processName.equals(packageName)
						&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					isAppRunning = true;
					break;
				}
			}
		}

		// When this activity stops because the app went to the background, the overlay is removed
		// and the gesture lock is armed for the next onResume.
		if (!isAppRunning) {
			hideFloatView();
			restartPending = true;
		}

		// The flag is forced to showing before dismiss() is called on the password dialog.
		if (passwordDialog != null) {
			markDialogShown(passwordDialog);
			passwordDialog.dismiss();
		}
	}

	/**
	 * Re-reads the proxy name on each call. The group colour is chosen only when both names are
	 * non-null and differ ignoring case: "user1" and "USER1" keep the default colour, while
	 * "user1" and "group1" switch to the group colour.
	 */
	public final void refreshBackground() {
		accountServer = UserPrefs.getUsernameProxy(context);
		int which = R.color.bg_details_contentarea;
		if (accountName != null && !accountName.equalsIgnoreCase(accountServer)
				&& accountServer != null) {
			which = R.color.bg_details_group_contentarea;
		}
		// Either view may be absent from a subclass layout, so each is updated only when found.
		View itemView = findViewById(R.id.details);
		if (itemView != null)
			itemView.setBackgroundResource(which);
		View messageContentView = findViewById(R.id.messageContentView);
		if (messageContentView != null)
			messageContentView.setBackgroundResource(which);
	}

	WindowManager windowManager;
	Dialog activityDialog;
	/**
	 * 关闭系统对话框广播监听器
	 */
	BroadcastReceiver closeDialogsReceiver = new CloseDialogsReceiver(
			this);
	/**
	 * Chooses which GIF and which static icon showFloatView loads: 0 loads play_start and
	 * float_icon, and 1 loads gif and float_cx_icon.
	 */
	int floatIconType = 1;// 悬浮图标类型，0或1

	GifView gifView;
	ImageView floatIcon;
	boolean firstShow = true;
	PlaybackDialog dialog;
	BroadcastReceiver playingReceiver;

	/**
	 * Replaces the dialog field, so closeFloatView and hideFloatView dismiss whichever playback
	 * dialog was shown last.
	 */
	public final void showConfirmDialog(Context context, boolean buttonsGrayed) {

		dialog = new PlaybackDialog(context, buttonsGrayed,
				new RelockDialogCallback(this));
		dialog.show();
	}

	/**
	 * Like showConfirmDialog, but passes a title, five text lines and an image resource to the
	 * dialog.
	 */
	public final void showMessageDialog(Context context, boolean showButtons,
			String title, String line1, String line2, String line3,
			String line4, String line5, int image) {
		dialog = new PlaybackDialog(context, new DismissDialogCallback(this),
				showButtons, title, line1, line2, line3, line4, line5, image);
		dialog.show();
	}

	public final void showFloatView(boolean showGif) {

		// Builds the overlay only when none exists or when hideFloatView has set zeroCount to 1,
		// and then resets zeroCount. Otherwise the existing overlay is kept as it is.
		if (floatView == null || AppConfig.zeroCount == 1) {

			firstShow = true;
			AppConfig.zeroCount = 0;
			floatView = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.layout_new_float_view, null);

			// windowManager must be assigned before getScreenWidth and getScreenHeight are called,
			// because both read from it.
			windowManager = (WindowManager) getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
			layoutParams = new WindowManager.LayoutParams();

			// A system alert window type, so the overlay sits above other apps' windows rather
			// than inside this activity's window.
			layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			layoutParams.format = PixelFormat.RGBA_8888;
			layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

			// 调整悬浮窗显示的停靠位置为右侧置顶

			layoutParams.x = (getScreenWidth() - measureWidth(floatView));
			// For a 1080×1920 screen and a 120-pixel-wide view, x is 1080 − 120 = 960 and y is
			// −1920 / 2 / 3 = −320, using integer division.
			layoutParams.y = -getScreenHeight() / 2 / 3;

			gifView = (GifView) floatView.findViewById(R.id.gifview);
			floatIcon = (ImageView) floatView.findViewById(R.id.float_icon);

			if (floatIconType == 0) {
				gifView.a(R.drawable.play_start);// 添加要播放的GIF图片

				floatIcon.setImageResource(R.drawable.float_icon);
			} else if (floatIconType == 1) {
				gifView.a(R.drawable.gif);
				floatIcon.setImageResource(R.drawable.float_cx_icon);
			}

			// The old playing-state receiver is removed first so that repeated builds never
			// register two receivers. A failure to unregister is ignored.
			if (playingReceiver != null) {
				try {
					unregisterReceiver(playingReceiver);
				} catch (Exception e) {

				}
			}
			playingReceiver = new PlayingStateReceiver(this);
			registerReceiver(playingReceiver, new IntentFilter("isPlaying"));

			// Exactly one of the two views is visible: the GIF when showGif is true, and the
			// static icon otherwise.
			if (showGif) {
				floatIcon.setVisibility(View.GONE);
				gifView.setVisibility(View.VISIBLE);
			} else {
				floatIcon.setVisibility(View.VISIBLE);
				gifView.setVisibility(View.GONE);
			}

			// The same dimension is passed twice, giving a square size.
			int width = getResources().getDimensionPixelSize(
					R.dimen.float_view_size);
			gifView.a(width, width);
			floatView.setOnTouchListener(new FloatingViewTouchListener(this));
			
			// A position is restored only when both savedX and savedY differ from −1, and it
			// replaces the default placement.
			if (savedX != -1 && savedY != -1) {
				layoutParams.x = savedX;
				layoutParams.y = savedY;
			}
			

			floatView.setOnLongClickListener(new FloatingViewLongClickListener(this));

			// The view is added only after its layout, listeners and position are all set.
			windowManager.addView(floatView, layoutParams);
			// Any open playback dialog is dismissed once the overlay is on screen.
			if (dialog != null) {

				dialog.dismiss();
			}
			floatShowing = true;

			floatView.setOnClickListener(floatClickListener);

		}
	}
	
	/**
	 * Created once per activity instance and attached to each newly built overlay.
	 */
	public View.OnClickListener floatClickListener = new FloatingViewCloseListener(this);
	
	public final void hideKeyboard(View v) {

		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Cancels only the notification with id 0 from this app.
	 */
	public final void cancelNotification() {
		NotificationManager notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(0);
	}

	/**
	 * Removes the overlay and stops playback, marking the close as done by the user. Unlike
	 * hideFloatView it also unregisters closeDialogsReceiver and nulls it, so onDestroy skips the
	 * second unregister.
	 */
	public final void closeFloatView() {

		floatShowing = false;
		if (floatView != null) {
			// floatView is static and may have been added by another activity instance, so this
			// instance may not yet have its own windowManager.
			if (windowManager == null) {
				windowManager = (WindowManager) getApplicationContext()
						.getSystemService(Context.WINDOW_SERVICE);
				
			}

			windowManager.removeView(floatView);

			floatView = null;

			// Both unregister calls sit in one try, and any exception is ignored.
			try {
				unregisterReceiver(playingReceiver);
				unregisterReceiver(closeDialogsReceiver);
				closeDialogsReceiver = null;
			} catch (Exception e) {

			}
		}
		stopService(new Intent(BaseActivity.this, PlayOnlineService.class));
		if (dialog != null) {

			dialog.dismiss();
			dialog = null;
		}
		finishing = true;

		closedByUser = true;
	}
	
	/**
	 * Removes the overlay without marking a user close. Setting zeroCount to 1 makes the next
	 * showFloatView rebuild the overlay even if floatView were still set.
	 */
	public final void hideFloatView() {

		floatShowing = false;
		if (floatView != null) {
			if (windowManager != null) {
				windowManager.removeView(floatView);
				floatView = null;
			} else {
				windowManager = (WindowManager) getApplicationContext()
						.getSystemService(Context.WINDOW_SERVICE);
				windowManager.removeView(floatView);
				floatView = null;

			}
			closedByUser = false;
			AppConfig.zeroCount = 1;

			if (floatView != null) {
				floatView = null;
			}

			try {
				unregisterReceiver(playingReceiver);
			} catch (Exception e) {

			}
		}
		stopService(new Intent(BaseActivity.this, PlayOnlineService.class));
		if (dialog != null) {

			dialog.dismiss();
			dialog = null;
		}
		finishing = true;
	}

	public final void stopPlayService() {
		stopService(new Intent(BaseActivity.this, PlayOnlineService.class));
	}

	/**
	 * Needs windowManager to be set, for example by showFloatView. Before that the call fails with
	 * a null reference.
	 */
	public final int getScreenHeight() {
		return windowManager.getDefaultDisplay().getHeight();
	}

	public final int getScreenWidth() {
		return windowManager.getDefaultDisplay().getWidth();
	}

	/**
	 * The same parameters object is reused by showFloatView and updateViewPosition. Its x and y
	 * hold the overlay's current offset.
	 */
	WindowManager.LayoutParams layoutParams;
	float touchOffsetX;
	float touchOffsetY;
	float rawX, rawY, downX , downY;
	/**
	 * −1 in savedX or savedY means no saved position, and showFloatView then keeps its computed
	 * default.
	 */
	int floatWidth, floatHeight, savedX = -1, savedY = -1;
	boolean dragging = false;
	/**
	 * The edge the float view last docked to: 1 right, 0 left.
	 */
	int dockSide;
	protected final int firstRequestCode = 15;
	protected final int secondRequestCode = 16;
	protected final int thirdRequestCode = 17;

	/**
	 * Places the overlay at the raw touch point minus the grab offset. For example, rawX 500 and
	 * touchOffsetX 40 give x = 460. The window manager is then asked to relayout the view.
	 */
	public void updateViewPosition(View v) {
		layoutParams.x = (int) (rawX - touchOffsetX);
		layoutParams.y = (int) (rawY - touchOffsetY);

		System.out.println("111:" + (rawX - touchOffsetX) + "\n"
				+ (rawY - touchOffsetY));

		windowManager.updateViewLayout(v, layoutParams);
	}

	protected final long clickDelay = 300L;

	Timer timer;
	TimerTask timerTask;

	final boolean enabled = true;
	/**
	 * dismiss dialog delay time
	 */
	long dismissDelay = 15000L;

}
