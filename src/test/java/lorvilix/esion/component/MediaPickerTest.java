/*
 * Points external storage at a fresh directory holding audio, video and other files, then opens
 * the video and audio set pickers from the page's script bridge. The test idles until each picker
 * lists the expected number of sets. The audio flow then opens the Music set's item picker,
 * exercises a row click and select-all, and confirms. The confirmed paths reach HomeActivity
 * through onNewIntent and are uploaded. Each stored upload is compared with its file's path
 * relative to storage, which is what the helper writes as the file's content.
 */
package lorvilix.esion.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;
import android.widget.ListView;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import lorvilix.esion.StartHarness;
import lorvilix.esion.browser.HomeActivity;
import lorvilix.esion.login.LoginActivity;
import lorvilix.esion.views.TitleBarWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The audio and video pickers: sets found on external storage, items picked, paths uploaded for the page. */
@RunWith(RobolectricTestRunner.class)
public class MediaPickerTest {

	/**
	 * The content is the file's own relative path, so an upload stored on the server can be
	 * matched to the file it came from.
	 */
	static void file(String path) throws Exception {
		File f = new File(Environment.getExternalStorageDirectory(), path);
		f.getParentFile().mkdirs();
		try (FileWriter w = new FileWriter(f)) {
			w.write(path);
		}
	}

	@Test
	public void audioSetsAreFoundAndPickedItemsUploaded() throws Exception {
		List<Activity> shown = StartHarness.start();
		assertTrue(StartHarness.login((LoginActivity) shown.get(shown.size() - 1), StartHarness.USER, StartHarness.PASSWORD));
		HomeActivity home = (HomeActivity) HomeActivity.appContext;
		// The directory is set after login and before the pickers open, so they read only the
		// files written below.
		ShadowEnvironment.setExternalStorageDirectory(Files.createTempDirectory("sdcard")); // a card with only these files
		file("Music/live.2019.mp3"); // a dot in the name too
		file("Music/b.amr");
		file("Record/c.wav");
		// x.txt is neither audio nor video, so Docs must not appear as a set.
		file("Docs/x.txt");
		file("Movies/trailer.final.mp4");
		TitleBarWebView page = FilePickerTest.shownPage(home);
		TitleBarWebView.EsionPTA pta = (TitleBarWebView.EsionPTA) shadowOf(page).getJavascriptInterface("esionPTA");
		pta.openVideoPicker();
		MediaSetPickerActivity videos = StartHarness.launch(StartHarness.nextStarted());
		// Only Movies holds a video, the mp4 with dots in its name, so there is exactly one video
		// set.
		assertTrue(StartHarness.idleUntil(videos, () -> videos.setName.size() == 1));
		assertEquals("Movies", videos.setName.get(0));

		pta.openAudioPicker();
		MediaSetPickerActivity sets = StartHarness.launch(StartHarness.nextStarted());
		// The audio sets are Music, with the mp3 and the amr, and Record, with the wav: two sets,
		// the Music one holding two items.
		assertTrue(StartHarness.idleUntil(sets, () -> sets.setName.size() == 2));
		int music = sets.setName.indexOf("Music");
		assertEquals(2, sets.itemPathArray.get(music).size());
		sets.adapter.getView(music, null, sets.setList).performClick();
		Intent open = StartHarness.nextStarted();
		assertEquals(2, open.getIntExtra("type", 0));
		MediaItemPickerActivity items = StartHarness.launch(open);
		ListView list = (ListView) items.contentLayout.getChildAt(0);
		StartHarness.idle(100);
		// Clicking row 0 selects one item.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertEquals(1, items.clickedItems.size());
		items.selectAllBox.setChecked(true);
		assertEquals("选择了2个音频", items.countText.getText().toString());
		// Clearing select-all resets the count to zero and unticks the rows, which the idle lets
		// the list redraw.
		items.selectAllBox.setChecked(false);
		StartHarness.idle(100);
		assertEquals("选择了0个音频", items.countText.getText().toString());
		assertFalse("turning select-all off unticks the rows", ((CheckBox) list.getChildAt(0).findViewById(R.id.item_check)).isChecked());
		items.selectAllBox.setChecked(true);
		// Select-all again, then confirm: both Music paths go back to HomeActivity in a started
		// intent.
		items.confirmButton.performClick();
		Intent back = StartHarness.nextStarted();
		ArrayList<String> paths = back.getStringArrayListExtra("paths");
		assertEquals(2, paths.size());
		FilePickerTest.newIntent(home, back);
		assertTrue(StartHarness.idleUntil(home, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("上传完成")));
		for (String path : paths) {
			// Each path without the storage root and its separator, for example Music/b.amr, must
			// equal the body the server stored for that file name.
			assertEquals(new File(path).getPath().substring(Environment.getExternalStorageDirectory().getPath().length() + 1),
					FilePickerTest.read("http://mail.example:8002/upload/zhangsan/" + new File(path).getName()));
		}
	}
}
