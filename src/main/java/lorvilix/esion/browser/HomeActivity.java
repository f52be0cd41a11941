/*
 * Runs the browser's main screen: a stack of TitleBarWebView tabs held in webViewContainer, a home
 * grid of shortcut items backed by two FileStore text files, a bottom toolbar, a popup menu and a
 * window-list gallery. The current tab is tracked in currentWebView (with activeWebView beside
 * it), and showHomeToolbar, showWebToolbar and showLauncherView decide which layer is in front,
 * whether full screen applies and which toolbar buttons are enabled. Static fields (appContext,
 * mainHandler, guideAlarmIntent, lastGuideCheckTime) are shared with the static helpers and
 * listener classes, so onCreate must run before any helper that posts to mainHandler. Lifecycle
 * callbacks register broadcast receivers, pause and resume WebView timers, apply URLs queued by
 * onNewIntent and run one-time home-grid migrations after an upgrade. onActivityResult dispatches
 * the results of child activities first by result code, then by request code.
 */
package lorvilix.esion.browser;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import lorvilix.esion.calendar.CalendarActivity;
import lorvilix.esion.component.GuidePageActivity;
import lorvilix.esion.component.LayoutMeltiTree;
import lorvilix.esion.core.AppConfig;
import lorvilix.esion.core.BaseActivity;
import lorvilix.esion.core.EsionApi;
import lorvilix.esion.db.BrowserDatabase;
import lorvilix.esion.db.GuidePageDatabase;
import lorvilix.esion.db.StartPageDatabase;
import lorvilix.esion.login.LoginActivity;
import lorvilix.esion.login.LoginAsyncTask;
import lorvilix.esion.login.LoginCallback2;
import lorvilix.esion.login.LoginTask2;
import lorvilix.esion.image.BitmapUtil;
import lorvilix.esion.image.FileNameUtil;
import lorvilix.esion.image.FileStore;
import lorvilix.esion.views.BrightnessDialog;
import lorvilix.esion.views.EapMainView;
import lorvilix.esion.views.IndicatorView;
import lorvilix.esion.views.MenuView;
import lorvilix.esion.views.TitleBar;
import lorvilix.esion.views.TitleBarWebView;

import com.lorvilix.util.ActivityStack;
import com.lorvilix.util.MailCookieStore;
import com.lorvilix.util.UserPrefs;
import com.lorvilix.fdmail.dialog.DialogBuilder;
import com.lorvilix.fdmail.mailfolder.MailFolderActivity;
import com.lorvilix.fdmail.service.MailService;
import com.lorvilix.view.ColorSetter;
import com.lorvilix.view.KeyboardLinearLayout;
import com.ixretro.util.StreamToString;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 浏览器主界面类，底部导航栏、地址栏、网格菜单图标等均由本类控制
 * 在地址栏中输入网址后触发EditText的OnEditorAction事件，只有当action为EditorInfo.IME_ACTION_GO时才加载url。
 */
public class HomeActivity extends BaseActivity implements OnClickListener, OnEditorActionListener, LoginCallback2, ColorSetter {

	/**
	 * Tab limit; openNewTab compares the container's child count with this value and refuses to
	 * add a tab when they are equal.
	 */
	private final int maxWindows = 9;
	/**
	 * Raw screen coordinates recorded on ACTION_DOWN in dispatchTouchEvent; later move events
	 * measure their drag distance from this point to decide when to hide the bottom menu in full
	 * screen.
	 */
	float touchStartX, touchStartY;
	/**
	 * Set to the same view as currentWebView in openNewTab and when the back button closes a tab;
	 * on KitKat and later showWebToolbar binds the shared titleBar to it.
	 */
	TitleBarWebView activeWebView;
	RelativeLayout overlayLayout;
	private ImageButton menuButton, newTabButton, windowListButton, addTabButton,
			closeWindowListButton;
	/**
	 * Shows window thumbnails inside windowListPopup; the close button reads its selected position
	 * to choose which tab becomes current.
	 */
	Gallery windowGallery;
	ImageView fullscreenHintView;
	/**
	 * Backing arrays of the two menu levels; entry 4 of the first level is the full-screen toggle,
	 * swapped by enterFullScreen and exitFullScreen before the adapters are notified.
	 */
	private int[] menuIcons, secondMenuIcons;
	private String[] menuTitles, secondMenuTitles;
	/**
	 * Set to this activity in onCreate; the static openMailFolder and the failure dialog in
	 * onResult depend on it, so neither works before onCreate has run.
	 */
	public static Context appContext;
	/**
	 * One TitleBarWebView per tab, in tab order; code across this class casts every child to
	 * TitleBarWebView, so nothing else may be added to webViewContainer.
	 */
	FrameLayout webViewContainer, fullscreenContainer;
	PopupWindow addressInfoPopup, bottomMenuPopup, leftMenuPopup, windowListPopup;
	private View windowListView;
	LinearLayout menuLayout, bottomBar, homeContainer;
	TitleBarWebView currentWebView;
	TextView tabCountText, windowListBottomText, windowListTitle, cancelSearchText;
	KeyboardLinearLayout keyboardLayout;
	EditText urlEdit, searchEdit;
	/**
	 * Grid items as maps with the keys itemName, itemText and itemImage; loadHomeItems appends the
	 * add tile as the final entry, so new items are inserted at size() - 1 to keep it last.
	 */
	LinkedList<Map<String, String>> homeItems;
	GridView homeGrid;
	ItemGridAdapter homeGridAdapter;
	/**
	 * Line-per-item store in homePage.txt; each line is "name;url;image", and it is kept
	 * index-aligned with homeFileStore because refreshHomeItem and insertHomeItem edit both at the
	 * same position.
	 */
	FileStore homePageStore;
	private FileStore homeFileStore;
	/**
	 * Created in onCreate; static so scheduleGuidePageCheck, startDownload and postStatusMessage
	 * can reach it. Message 2 carries guide-page URLs and the network type name.
	 */
	public static MessageHandler mainHandler;
	/**
	 * gridEditMode is set by enterGridEditMode and cleared by restoreGridView, and the back key
	 * checks it first. While loadingFlag is true the back button stops loading and stays enabled
	 * even on a first tab with no history.
	 */
	boolean gridEditMode = false, loadingFlag = false;
	ImageButton goButton, backButton;
	private ImageButton forwardButton;
	TitleBar titleBar;
	WindowThumbnailAdapter windowListAdapter;
	IndicatorView windowIndicator;
	EapMainView homeView;
	AlertDialog networkDialog, updateDialog, upgradeDialog;
	/**
	 * True while the home toolbar is in front; showHomeToolbar sets it and showWebToolbar,
	 * onEditorAction and the URL-loading paths clear it.
	 */
	boolean showingHome = true;
	boolean active = true;
	BrowserChromeClient chromeClient;
	HomeWebViewClient webViewClient;
	private MenuView menuView;
	/**
	 * Time of the last back press that showed the no-more-back toast; a second press within
	 * backPressInterval of it exits the app.
	 */
	private long lastBackPressTime;
	private float touchDownX, touchDownY;
	private DayChangeReceiver guideReceiver;
	private NetworkChangeReceiver networkReceiver;
	/**
	 * The single pending guide-check alarm, shared by scheduleGuidePageCheck and onStop; null
	 * means this class has no alarm pending.
	 */
	static PendingIntent guideAlarmIntent;
	private final String homePageFileName = "homePage.txt";
	private final String homeFileName = "home.txt";
	boolean showGuidePage = true;
	/**
	 * Loaded from preferences in onStart and rewritten by scheduleGuidePageCheck; an alarm is
	 * scheduled only while it is earlier than today's noon.
	 */
	static long lastGuideCheckTime;
	/**
	 * URL queued by onNewIntent for a login intent; onResume loads it and clears it to null.
	 */
	String pendingUrl;
	/**
	 * Milliseconds for the double-back exit window; the same value is also passed as the Toast
	 * duration argument.
	 */
	private int backPressInterval = 1000;
	/**
	 * Set from the turnToMailPage extra in onNewIntent; onResume consumes it by switching to an
	 * existing mail tab or loading the webmail URL.
	 */
	boolean pendingMailPage = false;
	boolean appReady = true;

	/**
	 * Restores the address area to input mode: the go button is hidden and both the URL and search
	 * fields are shown.
	 */
	final void showSearchBox() {
		goButton.setVisibility(View.GONE);
		urlEdit.setVisibility(View.VISIBLE);
		searchEdit.setVisibility(View.VISIBLE);
	}

	/**
	 * Logs out: mail-related tabs are removed first, the EAP home view is rebuilt, a fresh tab is
	 * opened, then the mail cookie, the cached value and the stored user name, password and
	 * display name keys are cleared and the session flags reset before LoginActivity starts.
	 */
	final void logout() {
		removeTransientWebViews();
		if (this.homeView != null)
			homeContainer.removeView(this.homeView);
		this.homeView = new EapMainView(this);
		homeContainer.addView(this.homeView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		openNewTab();
		MailCookieStore.clearMailCookie(activityContext);
		AppConfig.cachedValue = null;
		// Each key is removed with its own commit, so an interruption part-way leaves the earlier
		// keys already cleared.
		activityContext.getSharedPreferences("EsionHD_M", MODE_APPEND).edit()
				.remove("USERNAMEP_ROXY").commit();
		activityContext.getSharedPreferences("EsionHD_M", MODE_APPEND).edit()
				.remove("PWD").commit();
		activityContext.getSharedPreferences("EsionHD_M", MODE_APPEND).edit()
				.remove("treePWD").commit();
		activityContext.getSharedPreferences("EsionHD_M", MODE_APPEND).edit()
				.remove("NAME").commit();
		activityContext.getSharedPreferences("EsionHD_M", MODE_APPEND).edit()
				.remove("NAME_PROXY").commit();
		AppConfig.loggedIn = false;
		AppConfig.sessionActive = false;
		AppConfig.refreshPending = false;
		startActivity(new Intent(this, LoginActivity.class));
	}

	/**
	 * Closes tabs that belong to the logged-in session: any URL containing the mail service URL,
	 * the EAP server or the local EAP page, plus tabs with no URL that report isLocationReady.
	 * showHomeToolbar runs first and reads currentWebView, so that field must be non-null here.
	 */
	private void removeTransientWebViews() {
		showHomeToolbar();
		for (int i = 0; i < webViewContainer.getChildCount(); i++) {
			TitleBarWebView webView = (TitleBarWebView) webViewContainer.getChildAt(i);
			String urlText = webView.getUrl();
			if (urlText != null) {
				urlText = urlText.trim();
				webViewContainer.getChildAt(i);
				if (urlText.contains(AppConfig.mailServiceUrl)
						|| urlText.contains(AppConfig.eapServer)
						|| urlText.contains("file:///android_asset/web/eap.htm")) {
					webViewContainer.removeViewAt(i);
					// Stepping back after a removal keeps the loop on the child that shifted into
					// slot i; for tabs [A, mail, B], removing index 1 sets i to 0 and the loop's
					// i++ then visits B at index 1.
					i--;
				}
			} else if (webView.isLocationReady()) {
				webViewContainer.removeViewAt(i);
				i--;
			}
		}
	}

	/**
	 * Builds the network-unavailable dialog once and caches it on the activity; it is shown only
	 * when not already visible, so repeated connectivity events never stack dialogs. The negative
	 * button opens network settings and the positive button cancels.
	 */
	static void showNetworkSettingsDialog(HomeActivity activity) {
		if (activity.networkDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setMessage("网络不可用,是否现在设置网络？");
			builder.setNegativeButton("设置网络", new NetworkSettingsClickListener(activity));
			builder.setPositiveButton("取消", new CancelClickListener(activity));
			activity.networkDialog = builder.create();
		}
		if (!activity.networkDialog.isShowing()) {
			activity.networkDialog.show();
		}
	}

	/**
	 * Forward mirrors canGoForward. Back is disabled only when the tab has no history, is the
	 * first tab and nothing is loading; otherwise it stays enabled because onClick can close the
	 * tab and return to the previous one, e.g. a third tab with no history still gets an enabled
	 * back button.
	 */
	final void updateNavigationButtons() {
		if (currentWebView.canGoForward())
			this.forwardButton.setEnabled(true);
		else
			this.forwardButton.setEnabled(false);
		int index = webViewContainer.indexOfChild(currentWebView);
		if (!currentWebView.canGoBack() && index == 0) {
			if (loadingFlag)
				this.backButton.setEnabled(true);
			else
				this.backButton.setEnabled(false);
		} else {
			this.backButton.setEnabled(true);
		}
	}

	/**
	 * Returns the asset "mailleftmenu" as one string for the left menu tree; when the asset cannot
	 * be read the error is logged and an empty string is returned.
	 */
	private String readMailLeftMenu() {
		StringBuffer sb = new StringBuffer();
		try {
			InputStream in = getAssets().open("mailleftmenu");
			sb.append(StreamToString.readStreamToString(in));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	static void enterGridEditMode(HomeActivity activity) {
		activity.gridEditMode = true;
	}

	/**
	 * Draws a filled rounded rectangle with 10-pixel corner radii on a new ARGB_8888 bitmap of the
	 * source size, then draws the source with SRC_IN so only pixels inside the rounded shape
	 * survive; the corners stay transparent and the source bitmap is left unchanged.
	 */
	public static Bitmap toRoundedBitmap(Bitmap paramBitmap) {
		Bitmap bitmap = Bitmap.createBitmap(paramBitmap.getWidth(),
				paramBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas localCanvas = new Canvas(bitmap);
		Paint localPaint = new Paint();
		Rect localRect1 = new Rect(0, 0, paramBitmap.getWidth(),
				paramBitmap.getHeight());

		RectF localRectF = new RectF(localRect1);

		localPaint.setAntiAlias(true);
		localCanvas.drawARGB(0, 0, 0, 0);
		localPaint.setColor(-12434878);
		localCanvas.drawRoundRect(localRectF, 10.0F, 10.0F, localPaint);

		localPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		localCanvas.drawBitmap(paramBitmap, localRect1, localRect1, localPaint);
		return bitmap;
	}

	// 截取窗口缩略图：空白窗口取首页网格，已登录的EAP首页取首页容器
	static Bitmap captureWindowThumbnail(HomeActivity activity, int index) {
		TitleBarWebView webView = (TitleBarWebView) activity.webViewContainer.getChildAt(index);
		ViewGroup captureView = webView;
		// Blank tabs are captured from overlayLayout so their thumbnail shows the home grid, and
		// logged-in tabs on the EAP home page are captured from homeContainer; any other tab is
		// captured from the WebView itself.
		if (webView.getUrl() == null && !webView.isLocationReady()) {
			captureView = activity.overlayLayout;
		} else if (AppConfig.loggedIn && webView.getTitleBarHost() != null
				&& (webView.getUrl() == null
						|| webView.getUrl().equals(AppConfig.homePageUrl)
						|| webView.getUrl().equals("file:///android_asset/web/eap.htm"))) {
			captureView = activity.homeContainer;
		}
		// The drawing cache must be enabled and built before it can be read; the thumbnail is half
		// the cached size in each dimension, e.g. 720x1280 becomes 360x640. A null cache yields a
		// null thumbnail.
		captureView.setDrawingCacheEnabled(true);
		captureView.buildDrawingCache();
		Bitmap drawingCache = captureView.getDrawingCache();
		Bitmap thumbnail = drawingCache != null
				? ThumbnailUtils.extractThumbnail(drawingCache, drawingCache.getWidth() / 2,
						drawingCache.getHeight() / 2) : drawingCache;
		// The cache is released after extractThumbnail has produced its own bitmap, so the
		// returned thumbnail stays valid.
		captureView.destroyDrawingCache();
		return thumbnail;
	}

	/**
	 * Re-encodes each image path at the given JPEG quality and returns the saved paths in input
	 * order. The name passed to saveJpeg keeps its leading slash, e.g. "/sdcard/DCIM/a.jpg" gives
	 * "/a.jpg"; if any step throws, the original path is kept, so the output always has one entry
	 * per input.
	 */
	private static ArrayList<String> compressImages(ArrayList<String> input,
			int quality) {
		ArrayList<String> result = new ArrayList<String>();
		for (String item : input) {
			Bitmap bitmap = null;
			String fileName = null;
			try {
				bitmap = BitmapFactory.decodeFile(item);
				bitmap = BitmapUtil.compressJpeg(bitmap, quality);
				fileName = item.substring(item.lastIndexOf("/"));
				fileName = BitmapUtil.saveJpeg(bitmap, fileName);
			} catch (Exception e) {
				e.printStackTrace();
				fileName = item;
			}
			result.add(fileName);
		}
		return result;
	}

	/**
	 * Schedules or cancels the noon guide-page alarm, then queries the server for guide pages,
	 * stores each returned row by type and starts downloads on Wi-Fi or asks the UI thread to
	 * confirm them on any other network.
	 */
	public static void scheduleGuidePageCheck(Context context) {
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.MINUTE, 0);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		int guideCheckHour = 12;
		// Only the hour and minute are set, so the target is today at 12:00 with the current
		// seconds kept.
		calendar.set(Calendar.HOUR_OF_DAY, guideCheckHour);
		// An alarm is set only when the last check came before today's noon and none is pending;
		// e.g. a last check yesterday at 18:00 sets one for 12:00 today, while a last check today
		// at 13:00 cancels any pending alarm.
		if (lastGuideCheckTime < calendar.getTimeInMillis()) {
			if (guideAlarmIntent == null) {
				Intent alarmIntent = new Intent("action.checkForGuidePages");
				int requestCode = 1;
				guideAlarmIntent = PendingIntent.getBroadcast(context,
						requestCode, alarmIntent,
						PendingIntent.FLAG_CANCEL_CURRENT);
				// RTC_WAKEUP fires at wall-clock time and can wake the device; the broadcast
				// action matches the filter registered in onStart for guideReceiver.
				alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
						guideAlarmIntent);
			}
		} else if (guideAlarmIntent != null) {
			alarmManager.cancel(guideAlarmIntent);
			guideAlarmIntent = null;
		}
		// The time is stored before the server call, so a failed request still counts as a check
		// for the next scheduling decision.
		lastGuideCheckTime = System.currentTimeMillis();
		context.getSharedPreferences("EsionHD_M", MODE_APPEND).edit()
				.putLong("CHECKFORGUIDEPAGESTIME", lastGuideCheckTime)
				.commit();
		GuidePageDatabase dbHelper = new GuidePageDatabase(context);
		String summary = dbHelper.buildGuideSummary();
		EsionApi.getInstance();
		String json = EsionApi.checkGuidePages(summary, "221", "AndroidPhone");
		if (json != null) {
			ArrayList<String> urls = new ArrayList<String>();
			try {
				JSONObject result = new JSONObject(json);
				int totalCount = result.getInt("TotalCount");
				if (totalCount > 0) {
					JSONArray rows = result.getJSONArray("Rows");
					for (int i = 0; i < totalCount; i++) {
						JSONObject row = rows.getJSONObject(i);
						String type = row.optString("Ftype");
						String name = row.optString("Fname");
						String stats = row.optString("Fstats");
						String url = row.optString("Furl");
						// Rows are keyed by their Ftype value: an existing type is updated, a new
						// type is inserted.
						if (dbHelper.hasRecord("type", type))
							dbHelper.updateAllGuidePages(type, name, stats, url);
						else
							dbHelper.addGuidePage(type, name, stats, url);
						urls.add(url);
					}

					ConnectivityManager connectivityManager = (ConnectivityManager) context
							.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo = connectivityManager
							.getActiveNetworkInfo();
					// With no active network nothing is downloaded and no prompt is sent, although
					// the rows have already been saved.
					if (networkInfo != null) {
						String typeName = networkInfo.getTypeName();
						if ("WIFI".equalsIgnoreCase(typeName)) {
							for (String url : urls) {
								startDownload(context, url);
							}
						} else {
							// On non-Wi-Fi networks the URLs and the network type name go to
							// mainHandler as message 2 so the download prompt is shown from the UI
							// thread.
							Message msg = mainHandler.obtainMessage(2);
							Bundle bundle = new Bundle();
							bundle.putStringArrayList("urls", urls);
							bundle.putString("typeName", typeName);
							msg.setData(bundle);
							mainHandler.sendMessage(msg);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		dbHelper.close();
	}

	/**
	 * Registers and starts one download: the file name resolved from the URL is made unique inside
	 * the download directory, the MIME type comes from the URL's extension (null when the
	 * extension is unknown), the task is saved to the database before start2, and it is placed at
	 * the front of activeDownloads so the newest appears first. The toast is posted through
	 * mainHandler, then the download list opens.
	 */
	public static void startDownload(Context context, String url) {
		DownloadTask task = new DownloadTask(context, url);
		task.resolveFileName();
		String origFileName = task.getFileName();
		String saveDir = AppConfig.downloadDir;
		String newFileName = FileNameUtil.uniqueFileName(saveDir,
				origFileName);
		task.setFileName(newFileName);
		String extension = MimeTypeMap.getFileExtensionFromUrl(url);
		String mimeType = MimeTypeMap.getSingleton()
				.getMimeTypeFromExtension(extension);
		task.setMimeType(mimeType);
		task.saveToDatabase();
		task.start2();
		DownloadListActivity.activeDownloads.addFirst(task);
		mainHandler.post(new StartDownloadToast(context));
		Intent intent = new Intent(context,
				DownloadListFilePickerActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Copies the listed assets into destDir only on the first call ever: the CANCOPYASSETS
	 * preference defaults to true and is set to false after the copy, so later calls only make
	 * sure the directory exists.
	 */
	public static void copyAssetsToDir(Context context, String srcDir,
			String destDir) {
		File destDirFile = new File(destDir);
		if (!destDirFile.exists())
			destDirFile.mkdirs();
		SharedPreferences prefs = context.getSharedPreferences("EsionHD_M",
				MODE_APPEND);
		boolean firstCopy = prefs.getBoolean("CANCOPYASSETS", true);
		if (firstCopy) {
			String[] imageFiles = null;
			try {
				AssetManager assetManager = context.getResources().getAssets();
				imageFiles = assetManager.list(srcDir);
			} catch (IOException e) {
				e.printStackTrace();
			}
			for (int i = 0; i < imageFiles.length; i++) {
				// copyAssetFile opens each name as given, so the names listed here are used as
				// asset paths directly.
				copyAssetFile(context, destDir, imageFiles[i]);
			}
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("CANCOPYASSETS", false);
			editor.commit();
		}
	}

	/**
	 * Toggles the URL in the bookmark folder named "默认" (default): an existing bookmark is
	 * deleted, a missing one is added under the given title.
	 */
	static void toggleBookmark(HomeActivity activity, String url, String title) {
		BrowserDatabase browserDbHelper = new BrowserDatabase(activity, "browser.db", (byte) 0);
		if (browserDbHelper.hasBookmark("默认", url)) {
			browserDbHelper.deleteBookmark("默认", url);
		} else {
			browserDbHelper.addBookmark("默认", title, url);
		}
		browserDbHelper.close();
	}

	/**
	 * Asks whether to download new guide pages on the named network; the positive button is "not
	 * now" and the negative "yes" button downloads every listed URL.
	 */
	static void showGuideDownloadDialog(HomeActivity activity, List<String> urls, String typeName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("有新的引导页")
				.setMessage("当前网络为" + typeName + ",是否进行下载？");
		builder.setPositiveButton(R.string.not_now, new CancelClickListener2(activity));
		builder.setNegativeButton(R.string.yes, new DownloadAllListener(activity, urls));
		builder.create().show();
	}

	/**
	 * Appends one "title;url;path" line per cursor row; an empty cursor leaves the list unchanged.
	 * Readers split these lines on ";" and take parts 0, 1 and 2 in that order.
	 */
	private static void collectBookmarkRows(List<String> item, Cursor cursor) {
		if (cursor.moveToFirst()) {
			do {
				String title = cursor.getString(cursor.getColumnIndex("title"));
				String url = cursor.getString(cursor.getColumnIndex("url"));
				String path = cursor.getString(cursor.getColumnIndex("path"));
				StringBuffer sb = new StringBuffer();
				sb.append(title).append(";").append(url).append(";")
						.append(path);
				item.add(sb.toString());
			} while (cursor.moveToNext());
		}
	}

	// 遇到注销地址时退出登录并返回true
	static boolean handleLogoutUrl(HomeActivity activity, String url) {
		boolean handled = false;
		// Three tests trigger logout: the URL starts with the logout path, starts with the logout
		// URL or contains the logout path anywhere, or starts with the mail service's logout
		// endpoint. The result is true exactly when logout ran.
		boolean startsWithLogoutPath = url.startsWith(AppConfig.logoutPath);
		boolean isLogout = url.startsWith(AppConfig.logoutUrl) || url.contains(AppConfig.logoutPath);
		boolean isMailLogout = url.startsWith(AppConfig.mailServiceUrl + "/webmail/logout.do");
		if (isLogout || isMailLogout || startsWithLogoutPath) {
			activity.logout();
			handled = true;
		}
		return handled;
	}

	/**
	 * Escapes a value for use inside a single-quoted JavaScript string in a javascript: URL; null
	 * returns null. Backslash and both quote kinds are escaped so the literal cannot end early,
	 * and line breaks become escape sequences so it stays on one line.
	 */
	private static String escapeJsString(String value) {
		if (value == null)
			return null;
		StringBuilder out = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
			case '\\':
				out.append("\\\\");
				break;
			case '\'':
				out.append("\\'");
				break;
			case '"':
				out.append("\\\"");
				break;
			case '\n':
				out.append("\\n");
				break;
			case '\r':
				out.append("\\r");
				break;
			// The percent sign becomes \x25, which the script reads back as "%", so no raw percent
			// sign reaches the javascript: URL.
			case '%':
				out.append("\\x25");
				break;
			// U+2028 and U+2029 end lines in JavaScript source, so they are escaped like newline
			// and carriage return.
			case '\u2028':
				out.append("\\u2028");
				break;
			case '\u2029':
				out.append("\\u2029");
				break;
			default:
				if (c < 0x20)
					out.append(String.format(Locale.US, "\\u%04x", (int) c));
				else
					out.append(c);
				break;
			}
		}
		return out.toString();
	}

	/**
	 * Reads a typed array resource of resource references into plain ids; an entry that is not a
	 * resource gives 0. The typed array is recycled before returning.
	 */
	private static int[] getResourceIds(Context context, int resourceId) {
		TypedArray typedArray = context.getResources().obtainTypedArray(
				resourceId);
		int length = typedArray.length();
		int[] result = new int[length];
		for (int i = 0; i < length; i++) {
			result[i] = typedArray.getResourceId(i, 0);
		}
		typedArray.recycle();
		return result;
	}

	/**
	 * Rebuilds the item at position from the resource arrays and writes it into the same index of
	 * both stores and of homeItems. Both files are deleted and rewritten in full, and each must
	 * already hold more than position lines. The adapter is not notified here.
	 */
	private void refreshHomeItem(int position) {
		List<String> persistentHomeItems = homePageStore.readLines();
		List<String> windowRecords = homeFileStore.readLines();
		String newItem = buildItemString(position);
		persistentHomeItems.set(position, newItem);
		windowRecords.set(position, newItem);
		homePageStore.delete();
		homePageStore.write(persistentHomeItems);
		homeFileStore.delete();
		homeFileStore.write(windowRecords);
		Map<String, String> itemMap = new HashMap<String, String>();
		String[] parts = newItem.split(";");
		String imagePath = parts[2];
		itemMap.put("itemImage", imagePath);
		String itemText = parts[1];
		itemMap.put("itemText", itemText);
		String itemName = parts[0];
		itemMap.put("itemName", itemName);
		homeItems.set(position, itemMap);
	}

	/**
	 * Copies one asset to destDir in 1 KB chunks, creating or overwriting the target file. A read
	 * of zero or less ends the copy, and an IOException is logged, leaving whatever was written so
	 * far.
	 */
	public static void copyAssetFile(Context context, String destDir,
			String fileName) {
		try {
			File destFile = new File(destDir, fileName);
			InputStream in = context.getAssets().open(fileName);
			if (!destFile.exists())
				destFile.createNewFile();
			OutputStream out = new FileOutputStream(destFile);
			byte[] buffer = new byte[1024];
			while (true) {
				int read;
				read = in.read(buffer);
				if (read <= 0) {
					break;
				}
				out.write(buffer, 0, read);
			}
			in.close();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 版本信息格式：状态,...,更新地址；状态1为强制升级，2为可选更新
	static void handleVersionInfo(HomeActivity activity, String info) {
		String versionInfo = info.replace("[^0-9.]", "");
		// An empty result or one containing "html" is ignored. Otherwise the first field is the
		// state and the third the update URL, e.g. "1,a,b" stores version_state 1 and update_url
		// "b".
		if (!versionInfo.equals("") && !versionInfo.contains("html")) {
			String[] parts = versionInfo.split(",");
			int state = Integer.parseInt(parts[0]);
			PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit()
					.putInt("version_state", state).commit();
			PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit()
					.putString("update_url", parts[2]).commit();
			switch (state) {
			case 1:
				// The forced-upgrade dialog cannot be cancelled and is built and shown once; the
				// later isShowing check shows it again whenever it has been closed.
				if (activity.updateDialog == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setMessage("有新版本可以使用,请升级");
					builder.setPositiveButton("立刻升级", new UpgradeDialogListener(activity, parts));
					builder.setCancelable(false);
					activity.updateDialog = builder.create();
					activity.updateDialog.show();
				}
				if (!activity.updateDialog.isShowing()) {
					activity.updateDialog.show();
				}
				break;
			case 2:
				// The optional-update dialog is cached like the forced one; its negative button
				// loads the update address and its positive button dismisses.
				if (activity.upgradeDialog == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setMessage("有新版本可以更新,是否现在更新？");
					builder.setNegativeButton("立刻更新", new LoadUrlClickListener(activity, parts));
					builder.setPositiveButton("取消", new DismissClickListener3(activity));
					activity.upgradeDialog = builder.create();
				}
				if (!activity.upgradeDialog.isShowing()) {
					activity.upgradeDialog.show();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Joins title, URL and image name from three parallel resource arrays at the same index into
	 * the "name;url;image" line format; position must be valid in all three arrays.
	 */
	private String buildItemString(int position) {
		Resources resources = activityContext.getResources();
		String[] titles = resources.getStringArray(R.array.home_icon_desc);
		String[] urls = resources.getStringArray(R.array.home_icon_url);
		String[] images = resources.getStringArray(R.array.web_home_images);
		StringBuilder sb = new StringBuilder();
		sb.append(titles[position]).append(";").append(urls[position])
				.append(";").append(images[position]);
		String newItem = sb.toString();
		return newItem;
	}

	/**
	 * Shows a tip dialog with the given message; OK runs FdmailStateListener and cancel only
	 * closes it.
	 */
	static void showErrorDialog(HomeActivity activity, String message) {
		new DialogBuilder(activity.activityContext).setTitle(R.string.tip).setMessage(message)
				.setSecondButton(R.string.cancel, null)
				.setFirstButton(R.string.Ok, new FdmailStateListener(activity)).show();
	}

	/**
	 * Inserts a resource-defined item at position in both stores and in homeItems, shifting later
	 * items down, then copies its image asset into the home directory.
	 */
	private void insertHomeItem(int position) {
		String newItem = buildItemString(position);
		homePageStore.addLine(newItem, position);
		homeFileStore.addLine(newItem, position);
		Map<String, String> itemMap = new HashMap<String, String>();
		String[] parts = newItem.split(";");
		String imagePath = parts[2];
		itemMap.put("itemImage", imagePath);
		String itemText = parts[1];
		itemMap.put("itemText", itemText);
		String itemName = parts[0];
		itemMap.put("itemName", itemName);
		homeItems.add(position, itemMap);
		copyAssetFile(this, AppConfig.homeDir, parts[2]);
	}

	/**
	 * Opens the mail folder through the static appContext and then starts MailService;
	 * mailFolderOpened is set before the activity starts.
	 */
	static void openMailFolder() {
		Intent intent = new Intent(appContext, MailFolderActivity.class);
		intent.putExtra("isOpen", true);
		AppConfig.mailFolderOpened = true;
		appContext.startActivity(intent);
		Intent serviceIntent = new Intent();
		serviceIntent.setClass(appContext, MailService.class);
		appContext.startService(serviceIntent);
	}

	// 菜单“引导页更新”与页面脚本checkGuidePage：在工作线程中检查引导页
	static void refreshPage(HomeActivity activity) {
		scheduleGuidePageCheck(activity);
	}

	// 邮件登录成功后打开邮件目录
	static void loginSucceeded() {
		openMailFolder();
	}

	// 页面加载完成后记录历史：今天已访问过的网址只更新访问时间
	static void updatePageInfo(HomeActivity activity, String url, String title) {
		BrowserDatabase browserDbHelper = new BrowserDatabase(activity);
		if (browserDbHelper.hasTodayHistory(url))
			browserDbHelper.updateHistoryDate(url);
		else
			browserDbHelper.addHistory(title, url);
		browserDbHelper.close();
	}

	/**
	 * Deletes downloaded files for the current month label, e.g. "03月" in March: every name
	 * returned by the database query is removed from the download directory, then those rows are
	 * deleted. The download directory is created if missing; rows are deleted only when the query
	 * returned at least one.
	 */
	private void clearMonthlyFiles() {
		String currentMonth = new SimpleDateFormat("MM月", Locale.getDefault())
				.format(new Date());
		BrowserDatabase browserDbHelper = new BrowserDatabase(this);
		Cursor cursor = browserDbHelper.queryDownloadsByDate(currentMonth);
		if (cursor.moveToFirst()) {
			do {
				String fileName = cursor.getString(cursor.getColumnIndex("name"));
				File downloadDirFile = new File(AppConfig.downloadDir);
				if (!downloadDirFile.exists())
					downloadDirFile.mkdir();
				File downloadFile = new File(downloadDirFile, fileName);
				if (downloadFile.exists())
					downloadFile.delete();
			} while (cursor.moveToNext());
			cursor.close();
			browserDbHelper.deleteDownloadsByDate(currentMonth);
			browserDbHelper.close();
		} else {
			cursor.close();
			browserDbHelper.close();
		}
	}

	/**
	 * Fills homeItems and binds the grid adapter. When a store's create() reports true, that store
	 * is seeded from StartPageDatabase: homePage.txt from the start pages (which also fill
	 * homeItems) and home.txt from the start images. When homeItems is still empty, it is read
	 * back from homePage.txt.
	 */
	private void loadHomeItems() {
		this.homeItems = new LinkedList<Map<String, String>>();
		this.homePageStore = new FileStore(this, homePageFileName);
		this.homeFileStore = new FileStore(this, homeFileName);

		if (homePageStore.create()) {
			List<String> dbRows = new ArrayList<String>();
			StartPageDatabase dbHelper = new StartPageDatabase(this);
			Cursor cursor = dbHelper.queryStartPages();
			collectBookmarkRows(dbRows, cursor);
			cursor.close();
			dbHelper.close();
			homePageStore.write(dbRows);
			for (String row : dbRows) {
				Map<String, String> itemMap = new HashMap<String, String>();
				// Each line is split on ";" into name, URL and image name, stored under itemName,
				// itemText and itemImage.
				String[] parts = row.split(";");
				String itemName = parts[0];
				itemMap.put("itemName", itemName);
				String itemText = parts[1];
				itemMap.put("itemText", itemText);
				String imagePath = parts[2];
				itemMap.put("itemImage", imagePath);
				this.homeItems.add(itemMap);
			}
		}
		if (homeFileStore.create()) {
			ArrayList<String> savedItems = new ArrayList<String>();
			StartPageDatabase dbHelper = new StartPageDatabase(this);
			Cursor cursor = dbHelper.queryStartImages();
			collectBookmarkRows(savedItems, cursor);
			cursor.close();
			dbHelper.close();
			homeFileStore.write(savedItems);
		}
		if (this.homeItems.isEmpty()) {
			String[] rows = homePageStore.readLines().toArray(new String[0]);
			for (String row : rows) {
				Map<String, String> itemMap = new HashMap<String, String>();
				String[] parts = row.split(";");
				String itemName = parts[0];
				itemMap.put("itemName", itemName);
				String itemText = parts[1];
				itemMap.put("itemText", itemText);
				String imagePath = parts[2];
				itemMap.put("itemImage", imagePath);
				this.homeItems.add(itemMap);
			}
		}

		// The add tile goes last with an empty URL; the grid listeners and onActivityResult rely
		// on it staying at the end.
		Map<String, String> specialItem = new HashMap<String, String>();
		specialItem.put("itemImage", "app0.png");
		specialItem.put("itemText", "");
		specialItem.put("itemName", "添加");
		homeItems.add(specialItem);

		// Parallel arrays: each map key is shown in the view id at the same index.
		String[] columnNames = { "itemImage", "itemText", "itemName" };
		int[] viewIds = { R.id.itemImage, R.id.itemText, R.id.itemName };
		this.homeGridAdapter = new ItemGridAdapter(this, this, columnNames,
				viewIds);
		this.homeGrid.setAdapter(this.homeGridAdapter);
		homeGrid.setOnItemClickListener(new MenuItemClickListener(this));
		homeGrid.setOnItemLongClickListener(new EditModeLongClickListener(this));
	}

	/**
	 * Leaves grid edit mode: animations are cleared on the grid children from index 2 on, the
	 * adapter is refreshed, and both input fields become editable and focusable again.
	 */
	private void restoreGridView() {
		this.gridEditMode = false;
		int childCount = homeGrid.getChildCount();
		for (int i = 2; i < childCount; i++) {
			homeGrid.getChildAt(i).clearAnimation();
		}
		homeGridAdapter.notifyDataSetChanged();
		cancelSearchText.setVisibility(View.GONE);
		searchEdit.setEnabled(true);
		urlEdit.setEnabled(true);
		searchEdit.setFocusableInTouchMode(true);
		urlEdit.setFocusableInTouchMode(true);
	}

	/**
	 * Opens a tab after the current one; at the tab limit a toast says at most 9 windows and
	 * nothing changes. The new TitleBarWebView gets the shared chrome and view clients plus its
	 * own TitleBar, and is inserted at current index + 1, e.g. with three tabs and the second
	 * current it goes to index 2 and the old third moves to 3. With no current tab indexOfChild
	 * gives -1, so the first tab lands at 0.
	 */
	final void openNewTab() {
		if (this.webViewContainer.getChildCount() == maxWindows) {
			Toast.makeText(this, "最多开启9个窗口",
					Toast.LENGTH_SHORT).show();
			return;
		}
		int index = webViewContainer.indexOfChild(currentWebView);
		if (index != -1)
			currentWebView.setVisibility(View.INVISIBLE);
		TitleBar titleBar = new TitleBar(this);
		this.currentWebView = TitleBarWebView.create(this);
		currentWebView.setWebChromeClient(chromeClient);
		currentWebView.setWebViewClient(webViewClient);
		titleBar.setWebView(currentWebView);
		currentWebView.setTitleBarView(titleBar);
		webViewContainer.addView(currentWebView, index + 1);
		// The context menu is registered per tab so long-pressing a link or image reaches
		// onCreateContextMenu.
		registerForContextMenu(currentWebView);
		activeWebView = currentWebView;
		showHomeToolbar();
		// The gallery, page indicator and tab counter are resynced to the new position and count,
		// and an open window list is dismissed.
		int position = webViewContainer.indexOfChild(currentWebView);
		windowGallery.setSelection(position);
		windowIndicator.setCount(webViewContainer.getChildCount());
		windowIndicator.setCurrentIndex(position);
		tabCountText.setText(String.valueOf(webViewContainer.getChildCount()));
		if (windowListPopup.isShowing())
			windowListPopup.dismiss();
		currentWebView.setTouchListener(new ClearFocusTouchListener(this));
	}

	/**
	 * Deletes the files directly inside the compress directory; a missing directory is skipped.
	 * File.delete fails on a subdirectory that still holds files.
	 */
	private static void clearCacheDir() {
		File cacheDir = new File(AppConfig.compressDir);
		if (!cacheDir.exists())
			return;
		File[] files = cacheDir.listFiles();
		for (File file : files) {
			file.delete();
		}
	}

	/**
	 * Shows the home layer. When the URL equals the last URL, modes 0 and 2 enter full screen and
	 * modes 1 and 3 leave it; otherwise, with pendingFlag set, modes 1 and 3 enter full screen,
	 * and without it modes 0 and 2 leave it. E.g. mode 2 on an unchanged URL enters full screen.
	 * getLastUrl must be non-null; a null getUrl simply fails the equality test.
	 */
	final void showHomeToolbar() {
		String url = currentWebView.getUrl();
		String lastUrl = currentWebView.getLastUrl();
		if (lastUrl.equalsIgnoreCase(url)) {
			if (AppConfig.fullScreenMode == 0 || AppConfig.fullScreenMode == 2)
				enterFullScreen();
			else if (AppConfig.fullScreenMode == 1 || AppConfig.fullScreenMode == 3)
				exitFullScreen();
		} else {
			if (AppConfig.pendingFlag) {
				if (AppConfig.fullScreenMode == 1 || AppConfig.fullScreenMode == 3)
					enterFullScreen();
			} else if (AppConfig.fullScreenMode == 0
					|| AppConfig.fullScreenMode == 2)
				exitFullScreen();
		}
		menuView.notifyAdapters();
		// overlayLayout is brought above the tabs, and new tab, back and forward are disabled
		// because there is no page to navigate from.
		overlayLayout.bringToFront();
		this.newTabButton.setEnabled(false);
		this.showingHome = true;
		this.backButton.setEnabled(false);
		this.backButton.setImageResource(R.drawable.back_gray);
		this.forwardButton.setEnabled(false);
	}

	/**
	 * Shows the current tab with the same full-screen decision as showHomeToolbar, then enables
	 * new tab and recomputes back and forward from the tab's history.
	 */
	final void showWebToolbar() {
		String url = currentWebView.getUrl();
		String lastUrl = currentWebView.getLastUrl();
		if (lastUrl.equalsIgnoreCase(url)) {
			if (AppConfig.fullScreenMode == 0 || AppConfig.fullScreenMode == 2)
				enterFullScreen();
			else if (AppConfig.fullScreenMode == 1 || AppConfig.fullScreenMode == 3)
				exitFullScreen();
		} else {
			if (AppConfig.pendingFlag) {
				if (AppConfig.fullScreenMode == 1 || AppConfig.fullScreenMode == 3)
					enterFullScreen();
			} else if (AppConfig.fullScreenMode == 0
					|| AppConfig.fullScreenMode == 2)
				exitFullScreen();
		}
		// On KitKat and later the bottom bar is raised and the shared titleBar is rebound to
		// activeWebView; older versions raise the whole tab container instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			bottomBar.bringToFront();
			titleBar.setWebView(activeWebView);
		} else {
			webViewContainer.bringToFront();
		}
		menuView.notifyAdapters();
		this.newTabButton.setEnabled(true);
		this.showingHome = false;
		if (currentWebView != null) {
			currentWebView.requestFocus();
			updateNavigationButtons();
		}
	}

	public final TitleBarWebView getCurrentWebView() {
		return currentWebView;
	}

	/**
	 * Returns the locality of the first geocoder match followed by a newline, or an empty string
	 * when there is no match or the lookup throws.
	 */
	public final String getAddressFromLocation(Location location) {
		String sbStr = "";
		try {
			Geocoder geocoder = new Geocoder(this, Locale.getDefault());
			List<Address> addressList = geocoder
					.getFromLocation(location.getLatitude(),
							location.getLongitude(), 1);
			StringBuilder sb = new StringBuilder();
			if (addressList.size() > 0) {
				Address address = addressList.get(0);
				int maxLineIndex = address.getMaxAddressLineIndex();
				for (int i = 0; i < maxLineIndex; i++) {
				}
				String locality = address.getLocality();
				sb.append(locality).append("\n");
			}
			sbStr = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sbStr;
	}

	@Override
	public final void setColor(int color) {

	}

	/**
	 * Runs CloseWindowRunnable through runOnUiThread, which executes at once when already on the
	 * UI thread and is queued otherwise.
	 */
	public final void openWebViewInNewWindow(WebView webview) {
		CloseWindowRunnable runnable = new CloseWindowRunnable(this, webview);
		runOnUiThread(runnable);
	}

	/**
	 * Request code 0 routes the result to the branch of onActivityResult that loads a returned
	 * URL; result code 1 from this activity adds a home item.
	 */
	public final void openAddHomePage(String title, String url) {
		Intent intent = new Intent(this, AddHomePageActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		startActivityForResult(intent, 0);
	}

	public final void openAddBookmark(String titleName, String title, String url) {
		Intent intent = new Intent(this, AddBookmarksActivity.class);
		intent.putExtra("title_name", titleName);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	/**
	 * Login callback; a failure shows a tip dialog built on appContext with the error text, while
	 * success needs nothing here.
	 */
	@Override
	public final void onResult(boolean success, String error) {
		if (!success) {
			DialogBuilder dialogBuilder = new DialogBuilder(HomeActivity.appContext);
			int titleResId = R.string.tip;
			DialogBuilder dialogBuilder2 = dialogBuilder.setTitle(titleResId);
			DialogBuilder dialogBuilder3 = dialogBuilder2.setMessage(error);
			int cancelResId = R.string.cancel;
			DialogBuilder dialogBuilder4 = dialogBuilder3.setSecondButton(
					cancelResId, null);
			int okResId = R.string.Ok;
			dialogBuilder4.setFirstButton(okResId, new FdmailStateListenerAlt(this)).show();
		}
	}

	/**
	 * Queues a toast through the static mainHandler rather than showing it directly.
	 */
	protected final void postStatusMessage(String message) {
		MessageHandler mainHandler = HomeActivity.mainHandler;
		ToastShowRunnable runnable = new ToastShowRunnable(this, message);
		mainHandler.post(runnable);
	}

	/**
	 * Sets the full-screen window flag through the mask argument, shows the hint view that can
	 * restore the menu bar, hides the menu bar and switches menu entry 4 to exit full screen.
	 */
	public final void enterFullScreen() {
		getWindow().setFlags(
				android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN, 1024);
		fullscreenHintView.setVisibility(View.VISIBLE);
		menuLayout.setVisibility(View.GONE);
		this.menuIcons[4] = R.drawable.menu_exitfullscreen;
		this.menuTitles[4] = "退出全屏";
		menuView.notifyAdapters();
	}

	public final void showHtmlSource(String html) {
		Intent intent = new Intent(this, HtmlCodeShowActivity.class);
		intent.putExtra("html", html);
		startActivity(intent);
	}

	/**
	 * Clears the full-screen flag through the window attributes and also clears
	 * FLAG_LAYOUT_NO_LIMITS, then restores the menu bar and the enter-full-screen menu entry.
	 */
	public final void exitFullScreen() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(lp);
		getWindow().clearFlags(
				android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		fullscreenHintView.setVisibility(View.GONE);
		menuLayout.setVisibility(View.VISIBLE);
		this.menuIcons[4] = R.drawable.menu_fullscreen;
		this.menuTitles[4] = "全屏";
		menuView.notifyAdapters();
	}

	/**
	 * Starts LoginAsyncTask with ReplyCallback; onResume calls this while AppConfig.refreshPending
	 * is set.
	 */
	public final void fetchRemoteConfig() {
		new LoginAsyncTask(activityContext, new ReplyCallback(this))
				.execute(new String[] { "" });
	}

	/*
	 * 全屏时滑动超过50像素隐藏底部菜单栏；
	 * 登录后在页面左侧向右水平滑动（偏角不超过15度）时弹出邮件左侧菜单。
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		String url = currentWebView.getUrl();
		String lastUrl = currentWebView.getLastUrl();
		// Uses the same URL and mode test as the toolbar methods, so bar hiding follows the same
		// full-screen decision.
		if (lastUrl.equalsIgnoreCase(url)) {
			if (AppConfig.fullScreenMode == 0 || AppConfig.fullScreenMode == 2) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					touchStartX = ev.getRawX();
					touchStartY = ev.getRawY();
				} else if (ev.getAction() == 2) {
					float f1 = ev.getRawX() - touchStartX;
					float f2 = ev.getRawY() - touchStartY;
					if (Math.abs(f1) > 50.0F || Math.abs(f2) > 50.0F) {
						menuLayout.setVisibility(View.GONE);
						fullscreenHintView.setVisibility(View.VISIBLE);
					}
				}
			}
		} else {
			if (AppConfig.pendingFlag) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					touchStartX = ev.getRawX();
					touchStartY = ev.getRawY();
				} else if (ev.getAction() == 2) {
					float moveX = ev.getRawX() - touchStartX;
					float moveY = ev.getRawY() - touchStartY;
					if (Math.abs(moveX) > 50.0F || Math.abs(moveY) > 50.0F) {
						menuLayout.setVisibility(View.GONE);
						fullscreenHintView.setVisibility(View.VISIBLE);
					}
				}
			}
		}

		// The left menu opens only while the tab reports its menu open, the user is logged in and
		// the page is scrolled fully left.
		if (currentWebView.isMenuOpen()) {
			if (AppConfig.loggedIn) {
				if (currentWebView.getScrollX() == 0) {

					if (ev.getAction() == MotionEvent.ACTION_DOWN) {
						touchDownX = ev.getRawX();
						touchDownY = ev.getRawY();
					}

					// The gesture must end at least 80 pixels to the right of where it started.
					if (ev.getAction() == MotionEvent.ACTION_UP
							&& ev.getRawX() - touchDownX > 80.0F) {
						// The angle is in degrees from atan(dy/dx); dx is over 80, so there is no
						// division by zero. E.g. dx 100, dy 20 gives about 11.3 degrees and opens
						// the menu, while dy 30 gives about 16.7 and does not.
						double angle = 180.0D
								* (Math.atan((ev.getRawY() - touchDownY)
										/ (ev.getRawX() - touchDownX)) / 3.141592653589793D);
						if ((angle <= 15.0D) && (angle >= -15.0D)) {
							if (touchDownX < ev.getRawX()) {
								// The popup and its tree are built once from the mail left menu
								// asset and reused by later swipes.
								if (leftMenuPopup == null) {
									LayoutMeltiTree layoutMeltiTree = new LayoutMeltiTree(
											this, new UrlSelectListener(this));
									String menu = readMailLeftMenu();
									layoutMeltiTree.loadData(menu);
									leftMenuPopup = new PopupWindow(
											layoutMeltiTree,
											ViewGroup.LayoutParams.FILL_PARENT,
											ViewGroup.LayoutParams.FILL_PARENT);
									leftMenuPopup.setFocusable(true);
									leftMenuPopup
											.setBackgroundDrawable(getResources()
													.getDrawable(
															R.color.transparent_gray_bg));
									// Alpha 100 of 255 lets the page show through the popup
									// background.
									leftMenuPopup.getBackground().setAlpha(100);
									leftMenuPopup.setOutsideTouchable(true);
									layoutMeltiTree
											.findViewById(R.id.primary_list)
											.setOnTouchListener(
													new PopupOutsideTouchListener(
															this));
									layoutMeltiTree
											.findViewById(R.id.secondary_list)
											.setOnTouchListener(
													new PopupDismissTouchListener(
															this));
									layoutMeltiTree.findViewById(R.id.ListView)
											.setOnTouchListener(
													new TouchDismissListener(
															this));
								}
								if (!leftMenuPopup.isShowing())
									leftMenuPopup.showAtLocation(currentWebView,
											Gravity.LEFT, 0, 0);
							}
						}
					}
				}
			}
		}

		// The event is always passed on, so the page still receives every touch these checks
		// observed.
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Exit confirmation that cannot be cancelled by back or outside touch; "确定" (confirm) is the
	 * negative button and "取消" (cancel) the positive one.
	 */
	public final void confirmExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("退出提示");
		builder.setMessage("您确定要退出e迅浏览器吗？");
		DialogInterface.OnClickListener leftClickListener = new DismissAndRefreshClickListener(
				this);
		builder.setNegativeButton("确定", leftClickListener);
		DialogInterface.OnClickListener rightClickListener = new DismissOnlyClickListener(
				this);
		builder.setPositiveButton("取消", rightClickListener);
		AlertDialog exitDialog = builder.create();
		exitDialog.setCancelable(false);
		exitDialog.setOnKeyListener(new SearchKeyListener(this));
		exitDialog.show();
	}

	/**
	 * Shuts the app down in order: session state and the mail cookie are cleared, the icon
	 * database closed, running downloads paused and the list emptied, tab caches cleared, old
	 * cache files deleted, cookies removed, the exit broadcast sent, activities closed and the
	 * mail service stopped, and the process is killed last.
	 */
	public final void exitApp() {
		MailCookieStore.clearMailCookie(activityContext);
		AppConfig.cachedValue = null;
		AppConfig.pendingFlag = false;
		AppConfig.sessionActive = false;
		AppConfig.refreshPending = false;
		if (AppConfig.loggedIn)
			AppConfig.loggedIn = false;
		WebIconDatabase.getInstance().close();
		List<DownloadTask> dl = DownloadListActivity.activeDownloads;
		if (dl != null) {
			for (int i = 0; i < dl.size(); i++) {
				DownloadTask entity = (DownloadTask) dl.get(i);
				if (entity.isDownloading())
					entity.pause();
			}
			dl.clear();
		}
		for (int x = 0; x < webViewContainer.getChildCount(); x++) {
			TitleBarWebView webConView = (TitleBarWebView) webViewContainer.getChildAt(x);
			webConView.clearCache(true);
			webViewContainer.removeView(webConView);
		}
		AppConfig.fullScreenMode = -1;
		File cacheDir = new File(AppConfig.cacheDir);
		if (cacheDir.exists()) {
			File[] files = cacheDir.listFiles();
			// Files last modified more than 5,760,000 ms (96 minutes) ago are deleted.
			for (File file : files)
				if (System.currentTimeMillis() - file.lastModified() > 5760000L)
					file.delete();
		}
		clearCacheDir();
		CookieManager.getInstance().removeAllCookie();
		// firstLaunch is declared outside this class and is reset here so the next start counts as
		// a first launch.
		firstLaunch = true;
		Intent intent = new Intent("android.intent.action.ESION_EXIT");
		sendBroadcast(intent);
		finish();
		ActivityStack.getInstance();
		ActivityStack.closeAllActivities();
		Intent mailServiceIntent = new Intent(activityContext,
				MailService.class);
		stopService(mailServiceIntent);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Applies the same full-screen decision as the toolbar methods, then raises homeContainer so
	 * the EAP home view covers the tab.
	 */
	public final void showLauncherView() {
		String url = currentWebView.getUrl();
		String lastUrl = currentWebView.getLastUrl();
		if (lastUrl.equalsIgnoreCase(url)) {
			if (AppConfig.fullScreenMode == 0 || AppConfig.fullScreenMode == 2)
				enterFullScreen();
			else if (AppConfig.fullScreenMode == 1 || AppConfig.fullScreenMode == 3)
				exitFullScreen();
		} else {
			if (AppConfig.pendingFlag) {
				if (AppConfig.fullScreenMode == 1 || AppConfig.fullScreenMode == 3)
					enterFullScreen();
			} else if (AppConfig.fullScreenMode == 0
					|| AppConfig.fullScreenMode == 2)
				exitFullScreen();
		}
		homeContainer.bringToFront();
		newTabButton.setEnabled(true);
		if (currentWebView != null) {
			currentWebView.requestFocus();
			updateNavigationButtons();
		}
	}

	/**
	 * False when there is no active network, otherwise whether that network reports itself
	 * available.
	 */
	public final boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null ? networkInfo.isAvailable() : false;
	}

	public final EapMainView getHomeView() {
		return homeView;
	}

	public final void openBookmarksHistory() {
		Intent intent = new Intent(this, BookmarksHistoryActivity.class);
		startActivityForResult(intent, 0);
	}

	public final void openDownloadList() {
		Intent intent = new Intent(this, DownloadListFilePickerActivity.class);
		startActivity(intent);
	}

	/**
	 * Only for logged-in users: the decor view's drawing cache is saved as screenshot_bg.png in
	 * the screenshot directory, replacing the previous one, and ScreenShotActivity opens with
	 * request code 0; its result code 6 is handled in onActivityResult. PNG ignores the quality
	 * value. A write failure shows a toast asking to reopen the feedback screen.
	 */
	public final void takeScreenshot() {
		if (AppConfig.loggedIn) {
			View videoLayer = getWindow().getDecorView();
			videoLayer.setDrawingCacheEnabled(true);
			videoLayer.buildDrawingCache();
			Bitmap screenshot = videoLayer.getDrawingCache();
			File screenshotDir = new File(AppConfig.screenshotDir);
			if (!screenshotDir.exists())
				screenshotDir.mkdirs();
			try {
				File imageFile = new File(screenshotDir, "screenshot_bg.png");
				FileOutputStream out = new FileOutputStream(imageFile);
				try {
					if (screenshot.compress(Bitmap.CompressFormat.PNG, 100, out)) {
						out.flush();
					}
				} finally {
					out.close();
				}
				Intent intent = new Intent(this, ScreenShotActivity.class);
				intent.putExtra("path", imageFile.getPath());
				startActivityForResult(intent, 0);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(this, "请重新开启现场反馈", Toast.LENGTH_SHORT).show();
			} catch (IOException e) {
				e.printStackTrace();
				Toast.makeText(this, "请重新开启现场反馈", Toast.LENGTH_SHORT).show();
			}
			videoLayer.destroyDrawingCache();
		} else {
			Toast toast = Toast
					.makeText(this, "请先登录EAP或邮件系统", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	public final void openCalendar() {
		startActivity(new Intent(this, CalendarActivity.class));
	}

	/**
	 * Shows the brightness dialog sized to its content; a touch outside closes it.
	 */
	public final void showSettingsDialog() {
		BrightnessDialog brightnessDialog = new BrightnessDialog(this, getWindow());
		Window BrightnessDialogWindow = brightnessDialog.getWindow();
		int width = LinearLayout.LayoutParams.WRAP_CONTENT;
		int height = LinearLayout.LayoutParams.WRAP_CONTENT;
		BrightnessDialogWindow.setLayout(width, height);
		brightnessDialog.setCanceledOnTouchOutside(true);
		brightnessDialog.show();
	}

	public final void openAbout() {
		startActivity(new Intent(this, AboutActivity.class));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Custom result codes 1, 3, 5 and 6 come from child activities alongside RESULT_OK and
		// RESULT_CANCELED; each case then branches on the request code.
		switch (resultCode) {
		case RESULT_OK:// -1
			// Request 0 covers bookmarks, history, add-home-page and screenshot results; a
			// returned url extra or data URI loads in the current tab.
			if (requestCode == 0) {
				if (data != null) {
					String tempUrl = data.getStringExtra("url");
					if (tempUrl != null) {
						showWebToolbar();
						TitleBarWebView webView = currentWebView;
						webView.loadUrl(tempUrl);
					}
					if (data.getData() != null) {
						showWebToolbar();
						TitleBarWebView webView2 = currentWebView;
						String dataString = data.getDataString();
						webView2.loadUrl(dataString);
					}
				}
				break;
			} else if (requestCode == 1 || requestCode == 2) {
				ArrayList<String> filenames = new ArrayList<String>();
				String photoPath = currentWebView.getCapturedPath();
				filenames.add(photoPath);
				int imageQuality = currentWebView.getImageQuality();
				ArrayList<String> list = compressImages(filenames, imageQuality);
				int type = 0;
				currentWebView.uploadFiles(list, type);
				break;
			} else if (requestCode == 3) {// 语音输入

				// Builds javascript:recordCallBack('<speech text>','<best match>') with both
				// values escaped, e.g. the match "it's" is passed as it\'s.
				ArrayList<String> matches = data
						.getStringArrayListExtra(android.speech.RecognizerIntent.EXTRA_RESULTS);
				if (matches != null && matches.size() > 0) {
					StringBuilder sb = new StringBuilder();
					sb.append("javascript:recordCallBack('");
					String speechText = currentWebView.getSpeechText();
					sb.append(escapeJsString(speechText));
					sb.append("'").append(",");
					sb.append("'").append(escapeJsString(matches.get(0))).append("'");
					sb.append(")");
					currentWebView.loadUrl(sb.toString());
				}
				break;
			} else {
				break;
			}
		case RESULT_CANCELED:// 0
			// Cancelled request 1 clears the login flags, requests 2 and 3 release the recorder,
			// and request 10, for return type 1, reports whether GPS is now on with flag 1 or off
			// with flag 2.
			if (requestCode == 1) {
				AppConfig.loggedIn = false;
				AppConfig.loginConfirmed = false;
			} else if (requestCode == 2 || requestCode == 3) {
				currentWebView.resetRecorderBusy();
			} else if (requestCode == 10) {
				int retType = currentWebView.getReturnType();
				if (retType == 1) {
					if (currentWebView.getGpsLocator().isGpsEnabled(this)) {
						String message = "定位服务已开启";
						int flag = 1;
						currentWebView.postCallbackMessage(flag, message);
					} else {
						String message = "定位服务没有开启";
						int flag = 2;
						currentWebView.postCallbackMessage(flag, message);
					}
				}
			}
			break;
		// Result code 1 adds the returned item before the add tile and refreshes the grid; the
		// store files are not written here.
		case 1: {
			String itemImage = data.getStringExtra("itemImage");
			String itemText = data.getStringExtra("itemText");
			String itemName = data.getStringExtra("itemName");
			Map<String, String> itemMap = new HashMap<String, String>();
			itemMap.put("itemImage", itemImage);
			itemMap.put("itemText", itemText);
			itemMap.put("itemName", itemName);
			homeItems.add(homeItems.size() - 1, itemMap);
			homeGridAdapter.notifyDataSetChanged();
			break;
		}
		case 3:// 扫描二维码等返回的文本
			String text = data.getStringExtra("text");
			try {
				// Text flagged as containing Chinese is treated as Latin-1 bytes and decoded again
				// as GB2312.
				boolean chinese = AppConfig.containsChinese(text);
				if (chinese) {
					try {
						text = new String(text.getBytes("ISO8859-1"),"GB2312");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// For request 1 a valid URL loads directly, in a new tab when the current tab already
			// has a page; any other text is shown as a contact card.
			if (requestCode == 1) {
				if (URLUtil.isValidUrl(text)) {
					String currentUrl = currentWebView.getUrl();
					if (currentUrl != null && !"".equals(currentUrl)) {
						openNewTab();
					}
					currentWebView.loadUrl(text);
				} else {
					Rect outRect = new Rect();
					Window window2 = getWindow();
					View decorView = window2.getDecorView();
					decorView.getWindowVisibleDisplayFrame(outRect);
					LayoutInflater inflater = getLayoutInflater();
					View rootView = inflater.inflate(
							R.layout.look_qrcode_url_msg, null);
					int width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
					// The popup height is the decor view height minus the top of the visible
					// frame, so it fills the screen below that offset.
					int height = decorView.getHeight() - outRect.top;
					addressInfoPopup = new PopupWindow(rootView, width, height);
					BitmapDrawable background = new BitmapDrawable();
					addressInfoPopup.setBackgroundDrawable(background);
					addressInfoPopup.setFocusable(true);
					((Button) rootView.findViewById(R.id.backButton))
							.setOnClickListener(new DismissClickListener2(this));

					TextView url = (TextView) rootView
							.findViewById(R.id.TextView08);
					url.setText(text);
					if (URLUtil.isValidUrl(text)) {
						// Mask 1 is Linkify.WEB_URLS; link clicks go to the listener instead of
						// being followed.
						url.setAutoLinkMask(1);
						url.setLinksClickable(false);
						url.setOnClickListener(new HotSiteClickListener(this,
								text));
					}

					// Fields are split on ";" and recognised by the prefixes N:, TEL:, EMAIL:,
					// ADR: and URL:, e.g. "N:x;TEL:123" fills the name row with "x" and the phone
					// row with "123;". Phone numbers are appended, so several TEL: fields
					// accumulate.
					String[] vlues = text.split(";");
					for (int i = 0; i < vlues.length; i++) {
						String vlue = vlues[i];
						if (vlue.contains("N:")) {
							String v = vlue.substring(vlue.indexOf("N:") + 2);
							TextView tv = (TextView) rootView
									.findViewById(R.id.TextView05);
							TableRow row = (TableRow) rootView
									.findViewById(R.id.TableRow01);
							tv.setText(v);
							row.setVisibility(View.VISIBLE);
						}
						if (vlue.contains("TEL:")) {
							String v = vlue.substring(vlue.indexOf("TEL:") + 4);
							TextView rowName = (TextView) rootView
									.findViewById(R.id.TextView07);
							TableRow row = (TableRow) rootView
									.findViewById(R.id.TableRow02);
							StringBuilder sb = new StringBuilder();
							sb.append(v).append(";");
							String str = sb.toString();
							rowName.append(str);
							row.setVisibility(View.VISIBLE);
						}
						if (vlue.contains("EMAIL:")) {
							String v = vlue.substring(vlue.indexOf("EMAIL:") + 6);
							TextView e = (TextView) rootView
									.findViewById(R.id.TextView06);
							TableRow row = (TableRow) rootView
									.findViewById(R.id.TableRow07);
							e.setText(v);
							row.setVisibility(View.VISIBLE);
						}
						if (vlue.contains("ADR:")) {
							String v = vlue.substring(vlue.indexOf("ADR:") + 4);
							TextView a = (TextView) rootView
									.findViewById(R.id.TextView10);
							TableRow row = (TableRow) rootView
									.findViewById(R.id.TableRow09);
							a.setText(v);
							row.setVisibility(View.VISIBLE);
						}
						if (vlue.contains("URL:")) {
							String v = vlue.substring(vlue.indexOf("URL:") + 4);
							TextView view = (TextView) rootView
									.findViewById(R.id.TextView12);
							TableRow row = (TableRow) rootView
									.findViewById(R.id.TableRow11);
							view.setText(v);
							row.setVisibility(View.VISIBLE);
							if (URLUtil.isValidUrl(v)) {
								view.setOnClickListener(new BookmarkClickListener(
										this, v));
							} else {
								StringBuilder sbUrl = new StringBuilder();
								sbUrl.append("http://").append(v);
								String url2 = sbUrl.toString();
								if (URLUtil.isValidUrl(url2)) {
									view.setOnClickListener(new HistoryClickListener(
											this, url2));
								}
							}
						}
					}
					addressInfoPopup.showAtLocation(menuLayout,
							Gravity.BOTTOM, 0, 0);
				}
				break;
			} else {
				// For any other request code the scanned text is handed to the tab as script.
				currentWebView.runScript(text);
				break;
			}
		case 5:
			// The recorder is released first, whichever request produced the result.
			currentWebView.resetRecorderBusy();
			if (requestCode == 2) {// 语音录制上传
				String path = data.getStringExtra("filepath");
				String filename = data.getStringExtra("filename");
				int duration = data.getIntExtra("tapeTime", 0);
				// Voice uploads go to the mail service's direct upload endpoint with a
				// single-quoted object literal of user id, user name, isSpeech and the recording
				// length; the file map is keyed by the returned file name.
				String url = AppConfig.mailServiceUrl
						+ "/webmail/file.do?method=directUp";
				Map<String, String> params = new HashMap<String, String>();
				// userID userName isSpeech tapeTime
				StringBuilder sb = new StringBuilder();
				sb.append("{userID:");
				String username = UserPrefs.getUsername(activityContext);
				sb.append("'").append(username).append("'");
				sb.append(",userName:");
				String name = UserPrefs.getName(activityContext);
				sb.append("'").append(name).append("'");
				sb.append(",isSpeech:true,tapeTime:").append(duration)
						.append("}");
				String string = sb.toString();
				params.put("params", string);
				Map<String, File> files = new HashMap<String, File>();
				File file = new File(path);
				files.put(filename, file);
				VoiceUploadThread voiceUploadThread = new VoiceUploadThread(
						this, url, params, files);
				voiceUploadThread.start();
			} else if (requestCode == 3) {// 选择文件上传
				try {
					String path = data.getStringExtra("filepath");
					String filename = data.getStringExtra("filename");
					String uploadConfig = currentWebView.getUploadConfig();
					JSONObject object = new JSONObject(uploadConfig);
					String urlString = currentWebView.getUrl();
					URL urlStr;
					urlStr = new URL(urlString);
					StringBuilder sb = new StringBuilder();
					sb.append(urlStr.getProtocol());
					String protocol = "://";
					sb.append(protocol);
					sb.append(urlStr.getAuthority());
					sb.append(object.getString("upload_url"));
					String url = sb.toString();

					Map<String, String> params = new HashMap<String, String>();
					JSONObject post_params = new JSONObject(object
							.getString("post_params"));
					String docFileName = post_params.optString("docFileName");
					params.put("docFileName", docFileName);
					String buildDir = post_params.optString("buildDir");
					params.put("buildDir", buildDir);
					String docPath = post_params.optString("docPath");
					params.put("docPath", docPath);
					String adjunctPath = post_params.optString("adjunctPath");
					params.put("adjunctPath", adjunctPath);

					Map<String, File> files = new HashMap<String, File>();
					File file = new File(path);
					files.put(filename, file);

					PostRequestThread thread = new PostRequestThread(this, url,
							params, files);
					thread.start();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				}
			}
			// After any result with code 5, the web toolbar returns if the tab has a page.
			if (currentWebView.getUrl() != null)
				showWebToolbar();
			break;
		case 6:// 现场反馈 截图
			// The file name is relative to external storage. An empty name means the user left the
			// screenshot screen; otherwise the image goes to the page's screenshot callback as
			// base64, or is uploaded with flag 1, the user id and the name minus its "screenshot/"
			// prefix.
			String tempFileName = data.getStringExtra("filename");
			if (!"".equals(tempFileName)) {
				if (currentWebView.getScreenshotCallback() != null) {
					StringBuilder sb = new StringBuilder();
					String externalStorageDirectory = Environment
							.getExternalStorageDirectory().toString();
					sb.append(externalStorageDirectory);
					String separator = File.separator;
					sb.append(separator);
					sb.append(tempFileName);
					String path = sb.toString();
					currentWebView.sendImageAsBase64(path);
				} else {
					StringBuilder sb = new StringBuilder();
					String externalStorageDirectory = Environment
							.getExternalStorageDirectory().toString();
					sb.append(externalStorageDirectory);
					String separator = File.separator;
					sb.append(separator);
					sb.append(tempFileName);
					String path = sb.toString();
					String name = tempFileName.replace("screenshot/", "");
					Map<String, String> params = new HashMap<String, String>();
					params.put("flag", "1");
					String username = UserPrefs.getUsername(activityContext);
					params.put("userid", username);
					Map<String, File> files = new HashMap<String, File>();
					File file = new File(path);
					files.put(name, file);
					UploadScreenshotThread screenshotThread = new UploadScreenshotThread(
							this, params, files, name, tempFileName);
					screenshotThread.start();
				}
			} else {
				Toast.makeText(this, "退出截图", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Makes the gallery's selected tab current and shows the home or web toolbar depending on
		// whether it has a URL.
		case R.id.pop_close: {
			currentWebView.setVisibility(View.INVISIBLE);
			int selectedItemPosition = windowGallery.getSelectedItemPosition();
			currentWebView = (TitleBarWebView) webViewContainer
					.getChildAt(selectedItemPosition);
			currentWebView.setVisibility(View.VISIBLE);
			if (currentWebView.getUrl() == null) {
				showHomeToolbar();
			} else {
				showWebToolbar();
			}
			windowListPopup.dismiss();
			break;
		}
		case R.id.backButton:
			// While loading, back stops the page. Otherwise a tab with history asks the page
			// script first, whose answer comes back through esionPTA.isBackItem, and returns.
			if (loadingFlag) {
				currentWebView.stopLoading();
			} else {
				if (currentWebView.canGoBack()) {
					currentWebView
							.loadUrl("javascript:if( window.mailDetail && mailDetail.setBackItem ){ var result = mailDetail.setBackItem();window.esionPTA.isBackItem(result);}else window.esionPTA.isBackItem(false);");
					return;
				}
				int currentIndex = webViewContainer.indexOfChild(currentWebView);
				// On the first tab with no history there is nowhere to go, so only a toast is
				// shown.
				if (currentIndex <= 0) {
					int resId = R.string.no_more_back;
					int inLen = backPressInterval;
					Toast.makeText(this, resId, inLen).show();
					return;
				}
				// Closes the current tab and makes the previous one current, then picks the
				// toolbar that matches its state.
				currentWebView.setVisibility(View.INVISIBLE);
				webViewContainer.removeViewAt(currentIndex);
				tabCountText.setText(String.valueOf(webViewContainer
						.getChildCount()));
				int index = currentIndex - 1;
				currentWebView = (TitleBarWebView) webViewContainer
						.getChildAt(index);// 获取上一个窗口
				activeWebView = currentWebView;
				currentWebView.setVisibility(View.VISIBLE);
				if (currentWebView.getUrl() == null
						&& !currentWebView.isLocationReady()) {
					showHomeToolbar();
				} else {
					if (AppConfig.loggedIn
							&& currentWebView.getTitleBarHost() != null) {
						showLauncherView();
					} else {
						showWebToolbar();
					}
					TitleBar currentWebViewLoadingMonitor = null;
					// The title bar that shows progress differs by API level: the shared titleBar
					// on KitKat and later, the first child of a FrameLayout child of the tab on
					// Jelly Bean, and a direct TitleBar child before that.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						currentWebViewLoadingMonitor = titleBar;
					} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						for (int i = 0; i < currentWebView.getChildCount(); i++) {
							View titleBarParent = currentWebView.getChildAt(i);
							if (titleBarParent instanceof FrameLayout) {
								titleBarParent = ((FrameLayout) titleBarParent)
										.getChildAt(0);
								currentWebViewLoadingMonitor = (TitleBar) titleBarParent;
							}
						}
					} else {
						for (int i = 0; i < currentWebView.getChildCount(); i++) {
							View titleBarParent = currentWebView.getChildAt(i);
							if (titleBarParent instanceof TitleBar) {
								currentWebViewLoadingMonitor = (TitleBar) titleBarParent;
							}
						}
					}
					if (currentWebViewLoadingMonitor == null) {
						break;
					}
					// Non-zero progress means the page is still loading, so the back button
					// becomes a stop button.
					if (currentWebViewLoadingMonitor.getProgressBar().getProgress() != 0) {
						this.backButton
								.setImageResource(R.drawable.stop);
						loadingFlag = true;
					} else {
						this.backButton
								.setImageResource(R.drawable.back_gray);
					}
				}
				updateNavigationButtons();
			}
			break;
		case R.id.goButton:
			if (searchEdit.isFocused()) {
				String queryString = searchEdit.getText().toString();
				if (!queryString.equals("")) {
					StringBuilder urlBuilder = new StringBuilder();
					String searchUrl = "http://wap.baidu.com/s?word=";
					urlBuilder.append(searchUrl);
					CharSequence csq = Uri.encode(queryString);
					urlBuilder.append(csq);
					String targetUrl = urlBuilder.toString();
					currentWebView.loadUrl(targetUrl);
				}
			}
			if (urlEdit.isFocused()) {
				String queryString = urlEdit.getText().toString();
				if (!queryString.equals("")) {
					String HTTP = "http://";
					boolean empty = queryString.equals(HTTP);
					if (!empty) {
						showWebToolbar();
						TitleBarWebView webView = currentWebView;
						CharSequence sq = queryString;
						String guessUrl = URLUtil.guessUrl((String) (sq));
						webView.loadUrl(guessUrl);
					}
				}
			}
			showSearchBox();
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder token = urlEdit.getWindowToken();
			int flags = 0;
			imm.hideSoftInputFromWindow(token, flags);
			break;
		case R.id.cancel_search_text:
			restoreGridView();
			break;
		case R.id.leftMenuItem2:
			if (currentWebView.canGoForward())
				currentWebView.goForward();
			break;
		case R.id.leftMenuItem3:
			// The popup's bottom offset is (screen height + menu bar height) - visible bottom,
			// e.g. 1280 + 100 - 1280 = 100 places it just above the bar, and with the keyboard up,
			// a visible bottom of 700 gives 680.
			if (!this.bottomMenuPopup.isShowing()) {
				Rect rect = new Rect();
				getWindow().getDecorView()
						.getWindowVisibleDisplayFrame(rect);
				int screenHeight = getWindow().getWindowManager()
						.getDefaultDisplay().getHeight();
				bottomMenuPopup.showAtLocation(
						menuLayout,
						Gravity.BOTTOM,
						0,
						(screenHeight + menuLayout.getHeight())
								- rect.bottom);
			}
			break;
		case R.id.leftMenuItem4:
			// Toggles the window list; when opening it with tabs present, thumbnails, indicator
			// and tab count are refreshed.
			if (windowListPopup.isShowing()) {
				windowListPopup.dismiss();
				return;
			}
			windowListPopup.showAtLocation(menuLayout, Gravity.BOTTOM, 0, 0);
			if (this.webViewContainer.getChildCount() != 0) {
				int index = webViewContainer
						.indexOfChild(currentWebView);
				windowListAdapter.notifyDataSetChanged();
				windowIndicator.setCount(webViewContainer
						.getChildCount());
				windowIndicator.setCurrentIndex(index);
				tabCountText.setText(String.valueOf(webViewContainer
						.getChildCount()));
			}
			windowGallery.setOnTouchListener(new NoOpTouchListener(this));
			break;
		case R.id.new_multi:
		case R.id.add_new_button:
			openNewTab();
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (windowListPopup.isShowing())
			windowListAdapter.notifyDataSetChanged();
		// Orientation 2 is landscape, which uses six grid columns; portrait uses four.
		if (newConfig.orientation == 2)
			homeGrid.setNumColumns(6);
		else
			homeGrid.setNumColumns(4);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The link or image target is read before openNewTab, because openNewTab replaces
		// currentWebView.
		String extra = currentWebView.getHitTestResult().getExtra();
		openNewTab();
		currentWebView.loadUrl(extra);
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// KitKat and later use a different layout, matching the separate title bar handling
		// elsewhere in this class.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setContentView(R.layout.lan_main_andvoid);
		} else {
			setContentView(R.layout.main_andvoid);
		}

		// mainHandler is created before anything that might post to it.
		mainHandler = new MessageHandler(this);
		this.titleBar = (TitleBar) findViewById(R.id.titleBar);
		this.bottomBar = (LinearLayout) findViewById(R.id.bottomBar);
		this.fullscreenContainer = (FrameLayout) findViewById(R.id.fullscreenContainer);
		this.overlayLayout = (RelativeLayout) findViewById(R.id.overlayLayout);
		this.homeGrid = (GridView) findViewById(R.id.homeGrid);
		this.urlEdit = (EditText) findViewById(R.id.urlEdit);
		this.searchEdit = (EditText) findViewById(R.id.searchEdit);
		this.goButton = (ImageButton) findViewById(R.id.goButton);
		this.menuLayout = (LinearLayout) findViewById(R.id.menuLayout);
		this.backButton = (ImageButton) findViewById(R.id.backButton);
		this.forwardButton = (ImageButton) findViewById(R.id.leftMenuItem2);
		this.menuButton = (ImageButton) findViewById(R.id.leftMenuItem3);
		this.windowListButton = (ImageButton) findViewById(R.id.leftMenuItem4);
		this.newTabButton = (ImageButton) findViewById(R.id.new_multi);
		this.tabCountText = (TextView) findViewById(R.id.multi_number);
		this.cancelSearchText = (TextView) findViewById(R.id.cancel_search_text);
		this.webViewContainer = (FrameLayout) findViewById(R.id.webViewContainer);
		this.fullscreenHintView = (ImageView) findViewById(R.id.fullscreenHintTextImage);
		this.chromeClient = new BrowserChromeClient(this);
		this.webViewClient = new HomeWebViewClient(this);

		this.homeContainer = (LinearLayout) findViewById(R.id.homeContainer);
		this.homeView = new EapMainView(this);
		this.homeContainer.addView(homeView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		this.keyboardLayout = (KeyboardLinearLayout) findViewById(R.id.keyboardLayout);

		this.goButton.setOnClickListener(this);
		this.webViewContainer.setClickable(false);
		this.backButton.setOnClickListener(this);
		this.forwardButton.setOnClickListener(this);
		this.menuButton.setOnClickListener(this);
		this.windowListButton.setOnClickListener(this);
		this.newTabButton.setOnClickListener(this);
		this.cancelSearchText.setOnClickListener(this);
		this.backButton.setEnabled(false);
		this.forwardButton.setEnabled(false);
		this.newTabButton.setEnabled(false);
		this.urlEdit.setOnEditorActionListener(this);
		this.searchEdit.setOnEditorActionListener(this);
		this.urlEdit.setOnTouchListener(new PrimaryInputTouchListener(this));
		this.searchEdit.setOnTouchListener(new SecondaryInputTouchListener(this));

		// loadHomeItems needs homeGrid, which was looked up above.
		loadHomeItems();
		this.fullscreenHintView.setOnClickListener(new ToggleViewClickListener(this));
		this.fullscreenContainer.setOnTouchListener(new ChildCountTouchListener(this));
		this.keyboardLayout.setListener(this);
		appContext = this;
		copyAssetsToDir(this, "", AppConfig.homeDir);
		clearMonthlyFiles();

		this.menuView = new MenuView(this);
		this.menuIcons = getResourceIds(activityContext, R.array.menu_icons);
		this.menuTitles = this.getResources().getStringArray(R.array.menu_texts);
		// When AppConfig.pendingFlag is set, menu entry 4 starts as exit full screen.
		if (AppConfig.pendingFlag) {
			this.menuIcons[4] = R.drawable.menu_exitfullscreen;
			this.menuTitles[4] = "退出全屏";
		}
		MenuAdapter firstLevelMenuAdapter = new MenuAdapter(this,
				this.menuIcons, this.menuTitles, 1);
		this.secondMenuIcons = getResourceIds(activityContext,
				R.array.menu_icons2);
		this.secondMenuTitles = this.getResources().getStringArray(
				R.array.menu_texts2);
		MenuAdapter secondLevelMenuAdapter = new MenuAdapter(this,
				this.secondMenuIcons, this.secondMenuTitles, 2);
		this.menuView.setAdapters(firstLevelMenuAdapter, secondLevelMenuAdapter);
		MenuClickListener l1 = new MenuClickListener(this, firstLevelMenuAdapter);
		HomeMenuItemClickListener l2 = new HomeMenuItemClickListener(this);

		menuView.setItemClickListeners(l1, l2);
		menuView.setFocusableInTouchMode(true);
		menuView.setOnKeyListener(new MenuKeyListener(this));
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT: a full-width menu as tall as its content; a
		// background drawable is set along with focusable.
		this.bottomMenuPopup = new PopupWindow(this.menuView, -1, -2);
		this.bottomMenuPopup.setBackgroundDrawable(new BitmapDrawable());
		this.bottomMenuPopup.setFocusable(true);
		this.windowListView = getLayoutInflater().inflate(R.layout.multi_layout, null);
		this.windowListPopup = new PopupWindow(this.windowListView, -1, -1);
		this.windowListPopup.setBackgroundDrawable(new BitmapDrawable());
		this.windowListPopup.setFocusable(true);
		this.windowListTitle = (TextView) windowListView.findViewById(R.id.mulit_top_right);
		this.windowListBottomText = (TextView) windowListView.findViewById(R.id.mulit_bottom_left);
		this.windowGallery = (Gallery) windowListView.findViewById(R.id.multi_center_gallery);
		this.windowIndicator = (IndicatorView) windowListView.findViewById(R.id.gallery_pageview);
		this.addTabButton = (ImageButton) windowListView.findViewById(R.id.add_new_button);
		this.addTabButton.setOnClickListener(this);
		this.closeWindowListButton = (ImageButton) windowListView.findViewById(R.id.pop_close);
		this.closeWindowListButton.setOnClickListener(this);
		this.windowListAdapter = new WindowThumbnailAdapter(this);
		this.windowGallery.setAdapter(this.windowListAdapter);
		this.windowGallery.setOnItemSelectedListener(new TabSelectListener(this));
		this.windowGallery.setOnItemClickListener(new TabClickListener(this));
		// The first tab is opened only after the window list, gallery, indicator and menu exist,
		// because openNewTab and showHomeToolbar use them.
		openNewTab();// 添加第一个WebView
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		if (url != null) {
			showWebToolbar();
			this.showingHome = false;
			this.currentWebView.loadUrl(url);
		}
		if (intent.getData() != null) {
			showWebToolbar();
			this.showingHome = false;
			this.currentWebView.loadUrl(intent.getDataString());
		}
		// With autologin saved, LoginTask2 signs in in the background; otherwise the login screen
		// opens over this activity.
		SharedPreferences savedInfo = getSharedPreferences("EsionHD_M", MODE_APPEND);
		boolean autologin = savedInfo.getBoolean("autologin", false);
		if (autologin) {
			new LoginTask2(activityContext, this)
					.execute(new String[] { "" });
		} else {
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Images and image links get "open image in new window", plain links get "open link in new
		// window"; both use item id 0, handled by onContextItemSelected.
		WebView.HitTestResult result = currentWebView.getHitTestResult();
		if (result != null) {
			switch (result.getType()) {
			case WebView.HitTestResult.IMAGE_TYPE:
			case WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE:
				menu.add(0, 0, 0, "在新窗口打开图片");
				break;
			case WebView.HitTestResult.SRC_ANCHOR_TYPE:
				menu.add(0, 0, 0, "在新窗口打开链接");
				break;
			default:
				break;
			}
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the GO action loads anything; every action is reported as handled.
		if (actionId == EditorInfo.IME_ACTION_GO) {
			showSearchBox();
			showWebToolbar();
			this.showingHome = false;
			if (v.getId() == R.id.urlEdit) {
				String urlText = urlEdit.getText().toString();
				String guessUrl = URLUtil.guessUrl(urlText);
				currentWebView.loadUrl(guessUrl);
				InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
				IBinder token = urlEdit.getWindowToken();
				imm.hideSoftInputFromWindow(token, 0);
			}
			if (v.getId() == R.id.searchEdit) {
				StringBuilder sb = new StringBuilder();
				String searchUrl = "http://wap.baidu.com/s?word=";
				sb.append(searchUrl);
				String queryValue = searchEdit.getText().toString();
				sb.append(Uri.encode(queryValue));
				String finalUrl = sb.toString();
				currentWebView.loadUrl(finalUrl);
				InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
				IBinder token = searchEdit.getWindowToken();
				imm.hideSoftInputFromWindow(token, 0);
			}
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed; other keys go to the superclass.
		boolean back = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first leaves grid edit mode, then closes a full-screen custom view, and only
			// then navigates.
			if (gridEditMode) {
				restoreGridView();

			} else if (fullscreenContainer.getChildCount() > 0) {
				fullscreenContainer.removeAllViews();
				chromeClient.onHideCustomView();
			} else {
				// 先交给页面脚本处理后退
				currentWebView
						.loadUrl("javascript:if( window.mailDetail && mailDetail.setBackItem ){ var result = mailDetail.setBackItem();window.esionPTA.isBackItem(result);}else window.esionPTA.isBackItem(false);");
				// canGoBack is checked right after the script is queued; without history a second
				// back within backPressInterval exits, e.g. presses 800 ms apart.
				if (!currentWebView.canGoBack()) {
					if (System.currentTimeMillis() - lastBackPressTime <= backPressInterval) {
						exitApp();
					} else if (!this.backButton.isEnabled()) {
						int resId = R.string.no_more_back;
						int inLen = backPressInterval;
						Toast.makeText(this, resId, inLen).show();
						lastBackPressTime = System.currentTimeMillis();
					} else {
						onClick(backButton);
					}
				}
			}
		} else {
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				// The menu key toggles the bottom menu; in full screen the bar is shown with the
				// menu and hidden again when the menu closes.
				if (this.bottomMenuPopup.isShowing()) {
					this.bottomMenuPopup.dismiss();
					if ((AppConfig.pendingFlag)
							|| ((AppConfig.fullScreenMode == 0 || AppConfig.fullScreenMode == 2))) {
						fullscreenHintView.setVisibility(View.VISIBLE);
						menuLayout.setVisibility(View.GONE);
					}
				} else {
					if ((AppConfig.pendingFlag)
							|| ((AppConfig.fullScreenMode == 0 || AppConfig.fullScreenMode == 2))) {
						menuLayout.setVisibility(View.VISIBLE);
						fullscreenHintView.setVisibility(View.GONE);
					}
					Rect outRect = new Rect();
					Window window = getWindow();
					View decorView = window.getDecorView();
					View videoLayer = decorView;
					videoLayer.getWindowVisibleDisplayFrame(outRect);
					WindowManager windowManager = getWindow().getWindowManager();
					Display defaultDisplay = windowManager.getDefaultDisplay();
					int height = defaultDisplay.getHeight();
					bottomMenuPopup.showAtLocation(menuLayout, Gravity.BOTTOM, 0,
							(height + menuLayout.getHeight()) - outRect.bottom);
				}
			}
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String tempUrl = intent.getStringExtra("url");
		pendingMailPage = intent.getBooleanExtra("turnToMailPage", false);
		ArrayList<String> filePaths = intent.getStringArrayListExtra("paths");
		// Paths passed with the intent are uploaded into the current tab with type 0.
		if ((filePaths != null) && (!filePaths.isEmpty())) {
			int XX = 0;
			currentWebView.uploadFiles(filePaths, XX);
		}
		boolean isLogin = intent.getBooleanExtra("isLogin", false);
		boolean newTab = intent.getBooleanExtra("new", false);
		// A logged-in request for the function or home page URL signs in again through LoginTask2
		// instead of loading directly.
		if ((AppConfig.loggedIn)
				&& (tempUrl != null)
				&& ((tempUrl.startsWith(AppConfig.functionOpenUrl + ";"))
						|| (tempUrl.equals(AppConfig.functionOpenUrl)) || (tempUrl
							.startsWith(AppConfig.homePageUrl)))) {
			LoginTask2 loginTask = new LoginTask2(activityContext, this);
			loginTask.execute(new String[] { "" });
		} else {
			// For a login intent the URL waits in pendingUrl for onResume, and network location
			// updates start when that provider is enabled.
			if (isLogin) {
				pendingUrl = tempUrl;
				LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				String provider = "network";
				if (locationManager != null
						&& locationManager.isProviderEnabled(provider)) {
					long minTime = 0L;
					float minDistance = 0.0F;
					LocationListener listener = new LocationUpdater(this, locationManager);
					// 最短时间(毫秒)和最短距离(米)决定接收位置变化的频度
					locationManager.requestLocationUpdates(provider, minTime, minDistance, listener);
				}
			} else {
				if (newTab)
					openNewTab();
				currentWebView.loadUrl(tempUrl);
			}

			// A valid data URI switches to a tab already showing the same URL, compared ignoring
			// case; otherwise it loads in the current tab, or in a new one when the current tab
			// has a page.
			if (intent.getData() != null) {
				String url = intent.getData().toString();
				if (URLUtil.isValidUrl(url)) {
					boolean findUrl = false;
					for (int i = 0; i < webViewContainer.getChildCount(); i++) {
						TitleBarWebView tv = (TitleBarWebView) webViewContainer.getChildAt(i);
						String s = tv.getUrl();
						if (s != null) {
							findUrl = s.equalsIgnoreCase(url);
							if (findUrl) {
								showWebToolbar();
								currentWebView.setVisibility(View.INVISIBLE);
								currentWebView = tv;
								tv.setVisibility(View.VISIBLE);
							} else
								continue;
							break;
						}
					}
					if (!findUrl) {
						if (currentWebView.getUrl() != null)
							openNewTab();
						currentWebView.loadUrl(url);
					}
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// WebView.pauseTimers pauses timers for all WebViews in the process, so the loop repeats
		// one global pause per tab.
		for (int i = 0; i < webViewContainer.getChildCount(); i++) {
			TitleBarWebView webView = (TitleBarWebView) webViewContainer.getChildAt(i);
			webView.pauseTimers();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (int i = 0; i < webViewContainer.getChildCount(); i++) {
			TitleBarWebView childAt = (TitleBarWebView) webViewContainer.getChildAt(i);
			childAt.resumeTimers();
		}
		// The queued login URL loads after session tabs are removed, in a new tab when the current
		// one already has a page, and is then cleared.
		if (pendingUrl != null) {
			showWebToolbar();
			this.showingHome = false;
			removeTransientWebViews();
			if (this.currentWebView.getUrl() != null)
				openNewTab();
			this.currentWebView.loadUrl(pendingUrl);
			this.pendingUrl = null;
		}
		// The flag is cleared first, then an existing mail tab is reused if one is found;
		// otherwise the webmail URL loads.
		if (pendingMailPage) {
			pendingMailPage = false;
			boolean b = false;
			for (int i = 0; i < webViewContainer.getChildCount(); i++) {
				TitleBarWebView webView = (TitleBarWebView) webViewContainer.getChildAt(i);
				String urlString = webView.getUrl();
				if (urlString != null) {
					b = urlString.contains(AppConfig.mailServiceUrl);
					if (b) {
						showWebToolbar();
						currentWebView.setVisibility(View.INVISIBLE);
						currentWebView = webView;
						webView.setVisibility(View.VISIBLE);
						break;
					}
				}
			}
			if (!b) {
				if (this.currentWebView.getUrl() != null)
					openNewTab();
				this.currentWebView.loadUrl(AppConfig.webmailUrl);
			}
		}
		SharedPreferences prefs = getSharedPreferences("EsionHD_M",
				MODE_APPEND);
		int lastVersion = prefs.getInt("LASTVERSION", 0);
		Integer current = Integer.valueOf("221");
		// On the first resume after an upgrade the stored version is raised to the current one and
		// the guide page is shown.
		if (lastVersion < current.intValue()) {
			SharedPreferences.Editor editor2 = prefs.edit();
			editor2.putInt("LASTVERSION", current.intValue());
			editor2.putBoolean("ISSHOWGUIDEPAGE0", false);
			editor2.commit();
			if (showGuidePage) {
				Intent intent2 = new Intent(this, GuidePageActivity.class);
				intent2.putExtra("index", 0);
				startActivity(intent2);
			}
			// A fresh install has version 0 and skips migrations. E.g. an upgrade from 210 inserts
			// items 2 and 3, refreshes 0 and 1, then refreshes 2, which is now the newly inserted
			// item.
			if (lastVersion != 0) {
				if (lastVersion < 212) {
					insertHomeItem(2);
					insertHomeItem(3);
				}
				if (lastVersion < 213) {
					refreshHomeItem(0);
					refreshHomeItem(1);
				}
				if (lastVersion < 218)
					refreshHomeItem(2);
			}
		} else {
			// Without an upgrade the guide is shown once, then the ISSHOWGUIDEPAGE0 flag keeps it
			// from showing again.
			showGuidePage = prefs.getBoolean("ISSHOWGUIDEPAGE0", true);

			if (showGuidePage) {
				SharedPreferences.Editor editor3 = prefs.edit();
				editor3.putBoolean("ISSHOWGUIDEPAGE0", false);
				editor3.commit();
				Intent intent2 = new Intent(this, GuidePageActivity.class);
				intent2.putExtra("index", 0);
				startActivity(intent2);
			}
		}
		if (AppConfig.refreshPending) {
			fetchRemoteConfig();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Both receivers are registered on every start and unregistered in onStop, so each
		// registration is paired.
		if (this.guideReceiver == null)
			this.guideReceiver = new DayChangeReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.checkForGuidePages");
		registerReceiver(this.guideReceiver, intentFilter);
		if (this.networkReceiver == null)
			this.networkReceiver = new NetworkChangeReceiver(this, (byte) 0);
		IntentFilter intentFilter2 = new IntentFilter();
		intentFilter2.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(this.networkReceiver, intentFilter2);
		// The last check time is reloaded so scheduleGuidePageCheck compares against the persisted
		// value.
		lastGuideCheckTime = getSharedPreferences("EsionHD_M", MODE_APPEND).getLong("CHECKFORGUIDEPAGESTIME", 0L);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (this.guideReceiver != null)
			unregisterReceiver(this.guideReceiver);
		if (this.networkReceiver != null)
			unregisterReceiver(this.networkReceiver);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// A pending guide alarm is cancelled while the activity is stopped and cleared so the next
		// check can schedule it again.
		if (guideAlarmIntent != null) {
			alarmManager.cancel(guideAlarmIntent);
			guideAlarmIntent = null;
		}
	}

	/**
	 * Runs RefreshRunnable on a new background thread each time it is called.
	 */
	public final void startWorkerThread() {
		Thread workerThread = new Thread(new RefreshRunnable(this));
		workerThread.start();
	}

}
