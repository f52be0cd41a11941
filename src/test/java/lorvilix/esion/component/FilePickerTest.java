/*
 * Drives the file picker activity under Robolectric through two journeys: managing the download
 * folder, and picking files for a page's upload. The upload is started both from the page's script
 * bridge and from a for-result launch. The static helpers write files under AppConfig.downloadDir,
 * find list rows by their text, open a row's long-press popup and fill the latest dialog's field.
 * Each test calls StartHarness.start and DownloadTest.externalStorage before writing any file.
 * shownPage, newIntent and read are also used by the other picker tests to reach the visible page,
 * hand an intent back to the home activity and fetch what the test server stored.
 */
package lorvilix.esion.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import lorvilix.esion.StartHarness;
import lorvilix.esion.browser.DownloadTest;
import lorvilix.esion.browser.HomeActivity;
import lorvilix.esion.core.AppConfig;
import lorvilix.esion.views.TitleBarWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The file manager: browsing and managing the download folder, and picking files for a page's upload. */
@RunWith(RobolectricTestRunner.class)
public class FilePickerTest {

	/**
	 * Writes the text to a path under the download folder, creating parent folders first so nested
	 * paths such as docs/d.txt work; an existing file is overwritten. The file is returned so a
	 * test can later delete it.
	 */
	static File file(String path, String text) throws Exception {
		File f = new File(AppConfig.downloadDir, path);
		f.getParentFile().mkdirs();
		try (FileWriter w = new FileWriter(f)) {
			w.write(text);
		}
		return f;
	}

	/** The row of the list that shows the name. */
	static View row(FilePickerActivity picker, String name) {
		// Idles first so the list has laid out its children after the last folder change. Only the
		// children currently laid out are searched, so a row scrolled out of view counts as not
		// listed.
		StartHarness.idle(100);
		ListView list = (ListView) picker.findViewById(R.id.file_picker_list);
		for (int i = 0; i < list.getChildCount(); i++) {
			// The match is on the exact row text.
			if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.itemText)).getText().toString())) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(name + " is not listed");
	}

	/**
	 * Long-presses the named row, then clicks the given item in the application's latest popup
	 * window, which is the one that long press opened.
	 */
	static void popup(FilePickerActivity picker, String name, int item) {
		row(picker, name).performLongClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
	}

	/**
	 * Fills the edit text of the latest dialog and presses its negative button, which in these
	 * dialogs performs the action: the new-folder and rename steps below depend on it.
	 */
	static void type(String text) {
		((EditText) shadowOf(DownloadTest.latest()).getView()).setText(text);
		DownloadTest.press(DialogInterface.BUTTON_NEGATIVE);
	}

	@Test
	public void theDownloadFolderIsBrowsedAndManaged() throws Exception {
		List<Activity> shown = StartHarness.start();
		DownloadTest.externalStorage();
		file("a.txt", "hello");
		file("docs/d.txt", "inside");
		// Index 1 of the activities start reports serves as the context for launching the picker.
		FilePickerActivity picker = StartHarness.launch(new Intent(shown.get(1), FilePickerActivity.class));
		// Clicking a folder row descends into it, and the path text then ends with the folder's
		// name.
		row(picker, "docs").performClick();
		assertTrue(picker.pathText.getText().toString().endsWith("docs"));
		row(picker, "d.txt").performClick();
		// Clicking a file row starts an ACTION_VIEW intent whose data path points at that file.
		Intent open = shadowOf(picker).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertTrue(open.getData().getPath().endsWith("docs/d.txt"));
		// The up button returns to the download folder, where a.txt is listed again.
		picker.findViewById(R.id.file_picker_up).performClick();
		row(picker, "a.txt");

		picker.findViewById(R.id.file_picker_new_folder).performClick();
		type("new");
		assertTrue(new File(AppConfig.downloadDir, "new").isDirectory());
		row(picker, "new");
		// A second folder with the same name is refused: nothing is created, and the dialog stays
		// open with an error on its field.
		picker.findViewById(R.id.file_picker_new_folder).performClick();
		type("new");
		assertEquals("存在同名文件夹，创建失败", String.valueOf(((EditText) shadowOf(DownloadTest.latest()).getView()).getError()));
		// The refused dialog is still showing, so it is dismissed; otherwise later latest() calls
		// would find it instead of the popups' dialogs.
		DownloadTest.latest().dismiss();

		popup(picker, "a.txt", R.id.rename_file_text);
		type("b.txt");
		assertTrue(new File(AppConfig.downloadDir, "b.txt").isFile());
		assertFalse(new File(AppConfig.downloadDir, "a.txt").exists());
		popup(picker, "b.txt", R.id.open_file_text);
		String info = String.valueOf(shadowOf(DownloadTest.latest()).getMessage());
		assertTrue(info, info.contains("b.txt") && info.contains("Bytes"));
		DownloadTest.latest().dismiss();
		// Deleting asks for confirmation, and the negative button confirms. The delete of docs
		// checks that a non-empty folder goes too.
		popup(picker, "b.txt", R.id.delete_file_text);
		DownloadTest.press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(new File(AppConfig.downloadDir, "b.txt").exists());
		popup(picker, "docs", R.id.delete_file_text);
		DownloadTest.press(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(new File(AppConfig.downloadDir, "docs").exists());

		picker.findViewById(R.id.file_picker_close).performClick();
		assertTrue(picker.isFinishing());
	}

	@Test
	public void filesPickedForAPageAreUploadedOrHandedBack() throws Exception {
		List<Activity> shown = StartHarness.start();
		DownloadTest.externalStorage();
		// The login screen is the last activity start reports, and the upload journey runs after
		// logging in there.
		assertTrue(StartHarness.login((lorvilix.esion.login.LoginActivity) shown.get(shown.size() - 1), StartHarness.USER, StartHarness.PASSWORD));
		HomeActivity home = (HomeActivity) HomeActivity.appContext;
		file("one.txt", "first");
		file("two.txt", "second");
		TitleBarWebView page = shownPage(home);
		((TitleBarWebView.EsionPTA) shadowOf(page).getJavascriptInterface("esionPTA")).openFilePicker();
		// openFilePicker starts the picker's intent, which the harness then launches.
		FilePickerActivity picker = StartHarness.launch(StartHarness.nextStarted());
		((CheckBox) picker.findViewById(R.id.file_picker_select_all)).setChecked(true);
		// Select-all ticks both files in the download folder, so the count text reports two.
		assertEquals("选择了2个文件", ((TextView) picker.findViewById(R.id.file_picker_count)).getText().toString());
		picker.findViewById(R.id.file_picker_confirm).performClick();
		// Confirming does not return a result; it starts HomeActivity with the picked paths.
		Intent back = StartHarness.nextStarted();
		assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
		// The intent is delivered through onNewIntent, as to a running single-task activity, and
		// the upload follows from there.
		newIntent(home, back);
		assertTrue(StartHarness.idleUntil(home, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("上传完成")));
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:attachmentPickerCallBack("));
		assertEquals("second", read("http://mail.example:8002/upload/zhangsan/two.txt"));
		assertEquals("first", read("http://mail.example:8002/upload/zhangsan/one.txt"));

		// a picked file gone before its upload: the progress closes and the user is told
		File gone = file("gone.txt", "third");
		((TitleBarWebView.EsionPTA) shadowOf(page).getJavascriptInterface("esionPTA")).openFilePicker();
		picker = StartHarness.launch(StartHarness.nextStarted());
		row(picker, "gone.txt").performClick();
		picker.findViewById(R.id.file_picker_confirm).performClick();
		// The file is deleted after confirming but before delivery, so the upload meets a missing
		// file. The error toast appears and the progress dialog is no longer showing.
		assertTrue(gone.delete());
		newIntent(home, StartHarness.nextStarted());
		assertTrue(StartHarness.idleUntil(home, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("上传附件发生错误")));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// With the out and isEdit extras, the picker returns its choice as an activity result with
		// RESULT_OK and a paths list, instead of starting HomeActivity.
		Intent forResult = new Intent(home, FilePickerActivity.class).putExtra("out", true).putExtra("isEdit", true);
		picker = StartHarness.launch(forResult);
		row(picker, "one.txt").performClick();
		picker.findViewById(R.id.file_picker_confirm).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		ArrayList<String> paths = shadowOf(picker).getResultIntent().getStringArrayListExtra("paths");
		assertEquals(1, paths.size());
		assertTrue(paths.get(0).endsWith("/one.txt"));
	}

	/** The page the browser shows. */
	public static TitleBarWebView shownPage(HomeActivity home) {
		// Tabs are children of webViewContainer, and the first visible one is the page shown. If
		// none is visible, the first child is returned, which is null for an empty container.
		ViewGroup tabs = (ViewGroup) home.findViewById(R.id.webViewContainer);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (tabs.getChildAt(i).getVisibility() == View.VISIBLE) {
				return (TitleBarWebView) tabs.getChildAt(i);
			}
		}
		return (TitleBarWebView) tabs.getChildAt(0);
	}

	/** Delivers an intent to the running single-task activity, as the system does. */
	public static void newIntent(Activity activity, Intent intent) throws Exception {
		// onNewIntent is protected on Activity, so it is called reflectively; an exception thrown
		// inside it arrives wrapped in an InvocationTargetException.
		java.lang.reflect.Method m = Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
		m.setAccessible(true);
		m.invoke(activity, intent);
	}

	public static String read(String url) throws Exception {
		// Reads the whole response body and decodes it as UTF-8, so a test can compare it with the
		// text of an uploaded file.
		try (java.io.InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}
}
