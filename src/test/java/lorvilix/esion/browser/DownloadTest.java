/*
 * Robolectric tests for downloads that a page starts. The web view's download listener opens a
 * name dialog that makes taken names unique. Downloads then run against a local socket server or a
 * host that fails, and the download list screen shows progress, pauses and resumes, renames,
 * deletes and clears. externalStorage places the download directory inside Robolectric's external
 * storage and empties it. The first test installs shadows that let the tab activity really embed
 * its tabs; the second launches the list screen directly. Results are checked three ways:
 * DownloadListActivity.activeDownloads, rows of the downloads table, and files on disk.
 */
package lorvilix.esion.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LocalActivityManager;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.List;

import lorvilix.esion.StartHarness;
import lorvilix.esion.core.AppConfig;
import lorvilix.esion.db.BrowserDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTabActivity;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/** A page's download: the name dialog, the download from the server replacement, and the download list. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

	/** The host's part: external storage where AppConfig (loaded once per JVM) looks for it. */
	public static void externalStorage() throws IOException {
		// External storage is set to the parent of downloadDir, so the fixed download path lies
		// inside it.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppConfig.downloadDir).getParent());
		File dir = new File(AppConfig.downloadDir);
		if (dir.exists()) { // emptied of an earlier test's files
			// Walking lists a folder before its contents, so reverse order deletes files before
			// the folders that hold them.
			Files.walk(dir.toPath()).sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
		// Recreates the directory after emptying it, and creates it the first time too.
		dir.mkdirs();
	}

	public static AlertDialog latest() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/** A page's link to a download, as the browser engine hands it on; the name dialog is confirmed. */
	static void download(HomeActivity home, String url) {
		// Starts a download with an empty user agent, no content disposition and a length of 0,
		// then confirms the name dialog; the negative button is the one that starts the download.
		shadowOf(home.currentWebView).getDownloadListener().onDownloadStart(url, "", null, "application/zip", 0);
		press(DialogInterface.BUTTON_NEGATIVE);
	}

	/**
	 * The host's part, a slow network: serves BODY (honouring Range), but on a first request sends
	 * a quarter, after a pause another, and then holds the line for a while.
	 */
	static final byte[] BODY = "0123456789abcdef".repeat(64).getBytes();

	/**
	 * Binds an ephemeral port on loopback and accepts on a daemon thread, so the server never
	 * keeps the JVM alive. Each connection is served on its own thread, and a failed accept ends
	 * the loop. With BODY at 16 × 64 = 1024 bytes, a first request gets 256 bytes, then 256 more
	 * after 6 seconds (50%), and then the socket is held for 30 seconds.
	 */
	static String slowServer() throws Exception {
		ServerSocket server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
		Thread t = new Thread(() -> {
			while (true) {
				try {
					Socket s = server.accept();
					new Thread(() -> serve(s)).start();
				} catch (Exception e) {
					return;
				}
			}
		});
		t.setDaemon(true);
		t.start();
		return "http://127.0.0.1:" + server.getLocalPort() + "/";
	}

	/**
	 * Reads request headers up to the blank line. It keeps the start offset from a Range header:
	 * the number sits between the 13 characters of "range: bytes=" and the dash.
	 */
	static void serve(Socket s) {
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
			int from = 0;
			for (String line; (line = in.readLine()) != null && !line.isEmpty();) {
				if (line.toLowerCase().startsWith("range: bytes=")) {
					from = Integer.parseInt(line.substring(13, line.indexOf('-')));
				}
			}
			OutputStream out = s.getOutputStream();
			// For "Range: bytes=512-" the reply is 206 with Content-Length 512 and bytes 512 to
			// 1023, and the socket closes at once. Without a Range header the reply is 200 with
			// Content-Length 1024, but only a quarter is written at first.
			out.write(((from > 0 ? "HTTP/1.1 206 Partial\r\n" : "HTTP/1.1 200 OK\r\n") + "Content-Length: " + (BODY.length - from)
					+ "\r\nConnection: close\r\n\r\n").getBytes());
			out.write(BODY, from, from > 0 ? BODY.length - from : BODY.length / 4);
			out.flush();
			if (from == 0) {
				Thread.sleep(6000);
				out.write(BODY, BODY.length / 4, BODY.length / 4);
				out.flush();
			}
			Thread.sleep(from > 0 ? 0 : 30000);
			s.close();
		} catch (Exception e) {
			// the app went away
		}
	}

	/**
	 * Searches the static list of active downloads by file name; null means the task is gone, as
	 * the removal check expects.
	 */
	static DownloadTask task(String name) {
		for (DownloadTask t : DownloadListActivity.activeDownloads) {
			if (t.getFileName().equals(name)) {
				return t;
			}
		}
		return null;
	}

	/** Presses a button of the latest dialog and lets its message run. */
	public static void press(int which) {
		latest().getButton(which).performClick();
		StartHarness.idle(100);
	}

	/** The list's row that shows the name (the list is laid out as on screen). */
	static View row(DownloadListActivity list, String name) {
		// A list view has children only for visible rows, so each position is scrolled into view
		// and laid out before the visible rows are searched by title. A name that never appears
		// throws AssertionError.
		for (int at = 0; at < list.listView.getCount(); at++) {
			list.listView.setSelection(at);
			StartHarness.idle(50);
			for (int i = 0; i < list.listView.getChildCount(); i++) {
				TextView title = (TextView) list.listView.getChildAt(i).findViewById(R.id.textView_dl_title);
				if (title != null && name.equals(title.getText().toString())) {
					return list.listView.getChildAt(i);
				}
			}
		}
		throw new AssertionError(name + " is not listed");
	}

	static int state(String name) {
		// Reads the row's state from the downloads table on a fresh connection; -1 means there is
		// no row. The tests expect 1 once a download finishes and 0 after a pause.
		BrowserDatabase db = new BrowserDatabase(RuntimeEnvironment.getApplication());
		Cursor c = db.getReadableDatabase().rawQuery("select state from downloads where name=?", new String[] { name });
		int state = c.moveToFirst() ? c.getInt(0) : -1;
		c.close();
		db.close();
		return state;
	}

	/** The device's tab activity: its tab host is the one its layout holds. */
	@Implements(TabActivity.class)
	public static class DeviceTabActivity extends ShadowTabActivity {
		@RealObject
		TabActivity real;

		@Implementation
		protected TabHost getTabHost() {
			// The tab host comes from the activity's own layout by the platform tabhost id, not
			// from a host that the shadow keeps.
			return (TabHost) real.findViewById(android.R.id.tabhost);
		}
	}

	/** The device embeds a tab's activity: it runs, and its window is the tab's content. */
	@Implements(LocalActivityManager.class)
	public static class DeviceActivityManager {
		/**
		 * Runs the tab's activity through create, start, postCreate and resume and returns its
		 * window, whose view the tab host shows as content. asSubclass throws if the component is
		 * not an Activity.
		 */
		@Implementation
		protected Window startActivity(String id, Intent intent) throws Exception {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume().get().getWindow();
		}
	}

	/** The device's tab host: its own code, not the host's record of tabs. */
	@Implements(TabHost.class)
	public static class DeviceTabHost extends org.robolectric.shadows.ShadowViewGroup {
	}

	/**
	 * An empty shadow, so TabSpec's framework code runs unchanged, as it does for DeviceTabHost.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class DeviceTabSpec {
	}

	@Test
	@Config(shadows = { DeviceTabActivity.class, DeviceActivityManager.class, DeviceTabHost.class, DeviceTabSpec.class })
	public void aPageDownloadIsNamedFetchedListedRenamedAndDeleted() throws Exception {
		List<Activity> shown = StartHarness.start();
		externalStorage();
		// The harness returns the activities it showed; the home screen is the second.
		HomeActivity home = (HomeActivity) shown.get(1);
		// An existing seller.apk makes the name dialog propose seller(1).apk; the dialog's view is
		// the name field.
		new File(AppConfig.downloadDir, "seller.apk").createNewFile();
		shadowOf(home.currentWebView).getDownloadListener().onDownloadStart(
				"http://download.example:8808/down/seller.apk", "", null, "application/octet-stream", 0);
		EditText name = (EditText) shadowOf(latest()).getView();
		assertEquals("the name is made unique", "seller(1).apk", name.getText().toString());
		name.setText("卖家.apk");
		press(DialogInterface.BUTTON_NEGATIVE);
		Intent list = StartHarness.nextStarted();
		assertEquals(DownloadListFilePickerActivity.class.getName(), list.getComponent().getClassName());
		// The picker's radio buttons switch tabs by tag, and the file tab is painted white while
		// it is selected.
		DownloadListFilePickerActivity tabs = StartHarness.launch(list);
		tabs.fileRadio.setChecked(true);
		assertEquals("FilePickerActivity", tabs.tabHost.getCurrentTabTag());
		assertEquals(android.graphics.Color.WHITE, ((android.graphics.drawable.ColorDrawable) tabs.fileTabView.getBackground()).getColor());
		tabs.downloadRadio.setChecked(true);
		assertEquals("DownloadListActivity", tabs.tabHost.getCurrentTabTag());
		final File file = new File(AppConfig.downloadDir, "卖家.apk");
		NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits until exactly one notification exists and it is the download-complete one; the
		// table row is then finished (state 1) and the file is not empty.
		assertTrue(StartHarness.idleUntil(home, () -> shadowOf(nm).size() == 1 && home.getString(
				R.string.notification_download_complete).equals(shadowOf(nm).getAllNotifications().get(0).tickerText)));
		assertEquals(1, state("卖家.apk"));
		assertTrue(file.length() > 0);
		// A finished download starts an ACTION_VIEW intent for the file.
		Intent install = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());

		// The host can't embed tab activities: the list's first tab is started as the tab host would.
		DownloadListActivity downloads = StartHarness.launch(new Intent(home, DownloadListActivity.class));
		assertEquals(1, downloads.finishedDownloads.size());
		View row = row(downloads, "卖家.apk");
		// Clicking a finished row opens its file with ACTION_VIEW.
		row.performClick();
		assertEquals(Intent.ACTION_VIEW, shadowOf(downloads).getNextStartedActivity().getAction());

		row.performLongClick();
		// The long-press popup's second entry renames: after confirming, the file on disk and the
		// table row both take the new name.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_second).performClick();
		((EditText) shadowOf(latest()).getView()).setText("seller2.apk");
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(new File(AppConfig.downloadDir, "seller2.apk").exists());
		assertFalse(file.exists());
		assertEquals(1, state("seller2.apk"));

		row = row(downloads, "seller2.apk");
		row.performLongClick();
		// The popup's first entry deletes after confirmation, removing the file, the table row and
		// the finished-list entry.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_first).performClick();
		press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(new File(AppConfig.downloadDir, "seller2.apk").exists());
		assertEquals(-1, state("seller2.apk"));
		assertEquals(0, downloads.finishedDownloads.size());
	}

	@Test
	public void aDownloadIsPausedResumedRemovedAndTheListCleared() throws Exception {
		List<Activity> shown = StartHarness.start();
		externalStorage();
		HomeActivity home = (HomeActivity) shown.get(1);
		String slow = slowServer();
		// Two downloads from the slow server, and one that fails.
		download(home, slow + "slow.zip");
		download(home, slow + "other.zip");
		download(home, "http://download.example:8808/down/missing.zip");
		// An existing "readme" makes the typed name "readme" become "readme(1)"; a name without a
		// dot gets the suffix at its end.
		new File(AppConfig.downloadDir, "readme").createNewFile();
		shadowOf(home.currentWebView).getDownloadListener().onDownloadStart(
				"http://download.example:8808/down/readme", "", null, "text/plain", 0);
		((EditText) shadowOf(latest()).getView()).setText("readme");
		press(DialogInterface.BUTTON_NEGATIVE);
		assertNotNull("a taken name without a dot is made unique too", task("readme(1)"));
		// Waits until the slow download holds its first 256 bytes and the missing one has failed.
		assertTrue(StartHarness.idleUntil(home, () -> task("slow.zip").getCurrentBytes() == BODY.length / 4 && task("missing.zip").isFailed()));
		DownloadListActivity downloads = StartHarness.launch(new Intent(home, DownloadListActivity.class));
		// The row starts at 0% and is polled until the second quarter arrives after the server's
		// pause: 512 of 1024 bytes, which shows as 50%.
		assertEquals("0%", ((TextView) row(downloads, "slow.zip").findViewById(R.id.file_progress)).getText().toString());
		assertTrue("the progress is shown as it goes", StartHarness.idleUntil(downloads,
				() -> "50%".equals(((TextView) row(downloads, "slow.zip").findViewById(R.id.file_progress)).getText().toString())));
		assertEquals("下载失败", ((TextView) row(downloads, "missing.zip").findViewById(R.id.file_state)).getText().toString());
		View row = row(downloads, "slow.zip");
		assertEquals("正在下载", ((TextView) row.findViewById(R.id.file_state)).getText().toString());
		// Clicking a downloading row pauses it; the row's state in the table becomes 0 and the
		// row's text changes.
		row.performClick();
		assertEquals("paused, the bytes so far are kept", 0, state("slow.zip"));
		assertEquals("下载已停止", ((TextView) row(downloads, "slow.zip").findViewById(R.id.file_state)).getText().toString());
		// Clicking the paused row again resumes it; the file must end up byte-identical to BODY,
		// with nothing repeated or missing.
		row(downloads, "slow.zip").performClick();
		assertTrue("resumed from where it stopped", StartHarness.idleUntil(downloads, () -> downloads.finishedDownloads.size() == 1));
		assertEquals(1, state("slow.zip"));
		assertArrayEquals(BODY, Files.readAllBytes(new File(AppConfig.downloadDir, "slow.zip").toPath()));

		// Removing an active download through the popup's first entry drops the task, the table
		// row and the partial file.
		row(downloads, "other.zip").performLongClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_first).performClick();
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(null, task("other.zip"));
		assertEquals(-1, state("other.zip"));
		assertFalse(new File(AppConfig.downloadDir, "other.zip").exists());

		row(downloads, "slow.zip").performLongClick();
		// The popup's third entry opens the download folder, passing downloadDir in the "path"
		// extra.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_third).performClick();
		Intent folder = shadowOf(downloads).getNextStartedActivity();
		assertEquals(AppConfig.downloadDir, folder.getStringExtra("path"));

		// Clear, once confirmed, removes every row and file, and leaves both the active and the
		// finished lists empty.
		downloads.findViewById(R.id.clear).performClick();
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(-1, state("slow.zip"));
		assertEquals(-1, state("missing.zip"));
		assertFalse(new File(AppConfig.downloadDir, "slow.zip").exists());
		assertEquals(0, DownloadListActivity.activeDownloads.size() + downloads.finishedDownloads.size());
	}
}
