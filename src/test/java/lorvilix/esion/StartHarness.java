package lorvilix.esion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

import lorvilix.esion.browser.HomeActivity;
import lorvilix.esion.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowView;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import stubs.server.TestServer;

/**
 * Starts the app as Android does: the manifest's MAIN/LAUNCHER activity, then each activity the app
 * starts in turn, saving a picture of every screen under target/screens/; at the login screen it
 * logs in with an account of the server replacement's data. Its static methods do the host's part
 * for the tests too: starting activities, waiting for the app's threads, and the browser engine's
 * page loads that Robolectric's WebView leaves out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartHarness {
	static final File SCREENS = new File("target/screens");
	static final int MAX_SCREENS = 8;
	public static final String USER = "zhangsan";
	public static final String PASSWORD = "123456";
	/** A device tag as the device screen makes it: a five-digit work id and a type letter. */
	public static final String DEVICE_TAG = "10001A";

	/** The class name of the activity that the manifest lists as MAIN/LAUNCHER. */
	static String launcherActivity() throws Exception {
		Element app = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new File("src/main/AndroidManifest.xml")).getElementsByTagName("application").item(0);
		NodeList activities = app.getElementsByTagName("activity");
		for (int i = 0; i < activities.getLength(); i++) {
			Element activity = (Element) activities.item(i);
			NodeList actions = activity.getElementsByTagName("action");
			NodeList categories = activity.getElementsByTagName("category");
			for (int j = 0; j < actions.getLength(); j++) {
				for (int k = 0; k < categories.getLength(); k++) {
					if ("android.intent.action.MAIN".equals(((Element) actions.item(j)).getAttribute("android:name"))
							&& "android.intent.category.LAUNCHER".equals(((Element) categories.item(k)).getAttribute("android:name"))) {
						return activity.getAttribute("android:name");
					}
				}
			}
		}
		throw new IllegalStateException("no launcher activity in the manifest");
	}

	/** Runs the launcher and follows the activities it starts until the login screen; returns them in order. */
	public static List<Activity> start() throws Exception {
		TestServer.ensureStarted();
		List<Activity> shown = new ArrayList<Activity>();
		Intent next = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), launcherActivity());
		while (next != null && shown.size() < MAX_SCREENS) {
			Activity activity = launch(next);
			shown.add(activity);
			save(activity, shown.size());
			next = activity instanceof LoginActivity ? null : nextStarted();
		}
		return shown;
	}

	/** Creates, starts and resumes the activity an intent names, and lets its first work run. */
	public static <T extends Activity> T launch(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
		idle(2000);
		@SuppressWarnings("unchecked")
		T activity = (T) controller.get();
		return activity;
	}

	/** The next activity the app asked to start (explicit intents only), or null. */
	public static Intent nextStarted() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (intent.getComponent() != null) {
				return intent;
			}
		}
		return null;
	}

	/** Lets the main looper and the app's own threads run for a while. */
	public static void idle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			sleep(10);
		} while (System.currentTimeMillis() < end);
	}

	/** Runs the main looper, loading pages, until the condition holds (at most 20 s). */
	public static boolean idleUntil(Activity activity, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
			ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
			if (activity != null) {
				loadPages(activity);
			}
			sleep(20);
		}
		return true;
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Loads the pages of the WebViews an activity shows or holds (a WebView need not be on screen to load). */
	public static void loadPages(Activity activity) {
		loadPages(activity.getWindow().getDecorView());
		for (Class<?> c = activity.getClass(); c != Activity.class; c = c.getSuperclass()) {
			for (java.lang.reflect.Field field : c.getDeclaredFields()) {
				if (WebView.class.isAssignableFrom(field.getType())) {
					try {
						field.setAccessible(true);
						Object view = field.get(activity);
						if (view != null) {
							loadPages((View) view);
						}
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}

	private static final Map<WebView, String> loaded = new WeakHashMap<WebView, String>();

	/**
	 * The browser engine's part: for each WebView under root whose last asked URL is new, fetches it
	 * with the CookieManager's cookies, following redirects (each offered to shouldOverrideUrlLoading),
	 * and tells the WebViewClient the page finished, or failed.
	 */
	public static void loadPages(View root) {
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				loadPages(((ViewGroup) root).getChildAt(i));
			}
		}
		if (!(root instanceof WebView)) {
			return;
		}
		WebView view = (WebView) root;
		String url = shadowOf(view).getLastLoadedUrl();
		if (url == null || url.equals(loaded.get(view)) || !url.startsWith("http")) {
			return;
		}
		loaded.put(view, url);
		WebViewClient client = shadowOf(view).getWebViewClient();
		client.onPageStarted(view, url, null);
		try {
			for (int hop = 0; hop < 10; hop++) {
				HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
				connection.setInstanceFollowRedirects(false);
				String cookie = CookieManager.getInstance().getCookie(url);
				if (cookie != null) {
					connection.setRequestProperty("Cookie", cookie);
				}
				int code = connection.getResponseCode();
				List<String> cookies = connection.getHeaderFields().get("Set-Cookie");
				if (cookies != null) {
					for (String c : cookies) {
						CookieManager.getInstance().setCookie(url, c);
					}
				}
				String location = connection.getHeaderField("Location");
				connection.getInputStream().close();
				if (code / 100 != 3 || location == null) {
					break;
				}
				url = new URL(new URL(url), location.trim()).toString();
				if (client.shouldOverrideUrlLoading(view, url)) {
					return;
				}
				loaded.put(view, url);
			}
			client.onPageFinished(view, url);
		} catch (IOException e) {
			client.onReceivedError(view, WebViewClient.ERROR_CONNECT, e.toString(), url);
		}
	}

	/** Logs in from the launcher, then signs in to the mail system as the mail entry does (LoginAsyncTask); true once it has. */
	public static boolean openMail() throws Exception {
		List<Activity> shown = start();
		login((LoginActivity) shown.get(shown.size() - 1), USER, PASSWORD);
		final boolean[] done = new boolean[2];
		new lorvilix.esion.login.LoginAsyncTask(shown.get(0), (success, message) -> {
			done[0] = true;
			done[1] = success;
		}).execute(new String[] {""});
		return idleUntil(null, () -> done[0]) && done[1];
	}

	/** Sets the device tag (through the device screen, as a user does) and logs in; waits until the screen closes. */
	public static boolean login(LoginActivity activity, String user, String password) throws Exception {
		submitLogin(activity, user, password);
		return idleUntil(activity, activity::isFinishing);
	}

	/** Sets the device tag (through the device screen) if none is set, types the account and presses login. */
	public static void submitLogin(LoginActivity activity, String user, String password) throws Exception {
		if (((TextView) activity.findViewById(R.id.tag)).getText().length() == 0) {
			setDeviceTag(activity, DEVICE_TAG.substring(0, 5));
		}
		((EditText) activity.findViewById(R.id.user_id_editText)).setText(user);
		((EditText) activity.findViewById(R.id.password_editText)).setText(password);
		activity.findViewById(R.id.login_btn).performClick();
	}

	/** Sets the device tag through the device screen, typing the five-digit work id. */
	public static void setDeviceTag(LoginActivity activity, String workId) throws Exception {
		activity.findViewById(R.id.tag).performClick();
		Intent device = nextStarted();
		Activity deviceScreen = launch(device);
		((EditText) deviceScreen.findViewById(R.id.device_tag)).setText(workId);
		deviceScreen.findViewById(R.id.device_ok).performClick();
		shadowOf(activity).receiveResult(device, shadowOf(deviceScreen).getResultCode(), shadowOf(deviceScreen).getResultIntent());
	}

	/** The first TextView under root (root included) whose text is exactly the given one, or null. */
	public static TextView withText(View root, String text) {
		return first(root, text::equals);
	}

	/** The first TextView under root (root included) whose text holds the given one, or null. */
	public static TextView find(View root, String text) {
		return first(root, shown -> shown.contains(text));
	}

	static TextView first(View root, Predicate<String> matches) {
		if (root instanceof TextView && matches.test(((TextView) root).getText().toString())) {
			return (TextView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView found = first(((ViewGroup) root).getChildAt(i), matches);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Taps the first view under root whose text is exactly the given one. */
	public static void press(View root, String text) {
		withText(root, text).performClick();
	}

	/** The showing dialog with a text that holds the given one, or null. */
	public static Dialog dialogWith(String text) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), text) != null) {
				return dialog;
			}
		}
		return null;
	}

	/** Taps the view whose text is exactly the given one, in the showing dialog with a text that holds dialogText. */
	public static void press(String dialogText, String button) {
		press(dialogWith(dialogText).getWindow().getDecorView(), button);
	}

	/** Saves a picture of the activity's screen; only a run with native graphics draws one. */
	static void save(Activity activity, int number) throws IOException {
		if (!ShadowView.useRealGraphics()) {
			return;
		}
		View root = activity.getWindow().getDecorView();
		if (root.getWidth() == 0 || root.getHeight() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		SCREENS.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(SCREENS,
				String.format("%02d-%s.png", number, activity.getClass().getSimpleName())));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void startsAtTheLauncherLogsInAndShowsThePortalHome() throws Exception {
		List<Activity> shown = start();
		List<String> names = new ArrayList<String>();
		HomeActivity home = null;
		for (Activity activity : shown) {
			names.add(activity.getClass().getSimpleName());
			if (activity instanceof HomeActivity) {
				home = (HomeActivity) activity;
			}
		}
		assertEquals("FlashActivity", names.get(0));
		GridView grid = (GridView) home.findViewById(R.id.homeGrid);
		assertTrue("the home grid shows its items", grid.getAdapter().getCount() > 0);
		LoginActivity login = (LoginActivity) shown.get(shown.size() - 1);
		assertTrue("the login screen closes after logging in", login(login, USER, PASSWORD));
		final HomeActivity portal = home;
		assertTrue("the portal home shows its functions", idleUntil(portal, () -> portal.getHomeView() != null
				&& portal.getHomeView().isShown()));
		idle(1000);
		save(portal, shown.size() + 1);
	}
}
