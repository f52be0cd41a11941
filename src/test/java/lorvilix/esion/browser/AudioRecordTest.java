/*
 * Covers AudioRecordActivity's three uses: recording for a page's upload, recording a voice mail,
 * and playing a server playlist online. In the first test the page's esionPTA interface opens the
 * recorder for request 3; the recorder records, discards, records again and saves with result 5.
 * Delivering that result to HomeActivity uploads the file and loads a javascript callback naming
 * the stored path. The second test opens the recorder for request 2 from a voice mail, after a
 * guide screen, and checks the sent list and the uploaded file. The third checks the player's
 * status, playlist URL and duration. DeviceVisualizer supplies the visualizer capture sizes.
 */
package lorvilix.esion.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.audiofx.Visualizer;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import com.lorvilix.fdmail.MailHome;

import lorvilix.esion.StartHarness;
import lorvilix.esion.component.FilePickerTest;
import lorvilix.esion.views.TitleBarWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The recorder a page opens: record, stop, discard and record again, save; the recording goes to the page's upload. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AudioRecordTest.DeviceVisualizer.class)
public class AudioRecordTest {

	/** The device's audio effects: the capture sizes its visualizer offers. */
	@Implements(Visualizer.class)
	public static class DeviceVisualizer extends ShadowVisualizer {
		@Implementation
		protected static int[] getCaptureSizeRange() {
			// A range from a minimum of 128 to a maximum of 1024.
			return new int[] { 128, 1024 };
		}
	}

	@Test
	public void aRecordingIsMadeAgainSavedAndUploadedForThePage() throws Exception {
		// start returns screens in launch order, and the test expects the second to be
		// HomeActivity.
		List<Activity> shown = StartHarness.start();
		// Prepares external storage and marks it mounted, so the recorder has somewhere to write
		// its file.
		DownloadTest.externalStorage();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device's card is in
		HomeActivity home = (HomeActivity) shown.get(1);
		TitleBarWebView page = FilePickerTest.shownPage(home);
		page.loadUrl("http://feedback.example:12580/botAssist/notes.html");
		// The object the page reaches as esionPTA, called here directly as the page's script
		// would.
		TitleBarWebView.EsionPTA pta = (TitleBarWebView.EsionPTA) shadowOf(page).getJavascriptInterface("esionPTA");
		// Names the upload path and its post parameters, plus the callback recorded and its
		// argument p1, which later appear in the loaded script.
		String upload = "{upload_url:'/botAssist/upload.jsp',post_params:\"{docFileName:'note'}\",callFunc:'recorded',callParam:'p1'}";
		pta.pageToRecorder(upload);
		ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		// The page's recorder uses request code 3; the voice mail below uses 2.
		assertEquals(3, started.requestCode);
		AudioRecordActivity recorder = StartHarness.launch(started.intent);

		// With no recording yet, the delete button starts recording instead of deleting.
		recorder.findViewById(R.id.recordDeleteBtn).performClick(); // no recording yet: records
		assertTrue(recorder.recording);
		Files.write(recorder.recordFile.toPath(), new byte[] { 1 }); // what the device's microphone wrote
		recorder.findViewById(R.id.recordStopBtn).performClick();
		assertTrue(!recorder.recording);
		File first = recorder.recordFile;
		recorder.findViewById(R.id.recordDeleteBtn).performClick();
		// The negative button of the delete dialog deletes the first file and starts a new
		// recording in a new recordFile.
		DownloadTest.press(DialogInterface.BUTTON_NEGATIVE); // discard it and record again
		assertTrue(!first.exists() && recorder.recording);
		byte[] voice = "#!AMR\n voice".getBytes("ISO-8859-1");
		Files.write(recorder.recordFile.toPath(), voice); // what the device's microphone wrote
		recorder.findViewById(R.id.recordStopBtn).performClick();
		recorder.findViewById(R.id.recordSaveBtn).performClick();
		assertTrue(recorder.isFinishing());
		// Result code 5 carries the saved file's path under "filepath".
		assertEquals(5, shadowOf(recorder).getResultCode());
		Intent saved = shadowOf(recorder).getResultIntent();
		assertEquals(recorder.recordFile.getPath(), saved.getStringExtra("filepath"));

		// Delivering the result to the home screen starts the upload, whose end loads the callback
		// into the page.
		shadowOf(home).receiveResult(started.intent, 5, saved);
		assertTrue(StartHarness.idleUntil(home, () -> String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:recorded(")));
		String script = shadowOf(page).getLastLoadedUrl();
		assertTrue(script, script.endsWith("','p1')"));
		// The test reads the second ';'-separated field of the script as the stored path under
		// botAssist/.
		String stored = script.split(";")[1];
		try (InputStream in = new URL("http://feedback.example:12580/botAssist/" + stored).openStream()) {
			assertArrayEquals(voice, in.readAllBytes());
		}
		// A second request must open the recorder again, so the first run left no state blocking
		// it.
		pta.pageToRecorder(upload);
		assertNotNull("the page opens the recorder again", shadowOf(home).getNextStartedActivityForResult());
	}

	@Test
	public void aVoiceMailIsRecordedAndSentWithTheRecording() throws Exception {
		// Logs in and signs in to the mail system before the voice mail can be sent.
		assertTrue(StartHarness.openMail());
		DownloadTest.externalStorage();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// HomeActivity keeps the home screen in a static field; openMail does not return the
		// screens.
		HomeActivity home = (HomeActivity) HomeActivity.appContext;
		TitleBarWebView page = FilePickerTest.shownPage(home);
		((TitleBarWebView.EsionPTA) shadowOf(page).getJavascriptInterface("esionPTA")).newVoiceMail("", "张三",
				"/webmail/mobile.do&receiver=lisi&subject=%E8%AF%AD%E9%9F%B3%E9%82%AE%E4%BB%B6&content=&adjSize=0");
		ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(2, started.requestCode);
		ActivityController<AudioRecordActivity> controller = Robolectric.buildActivity(AudioRecordActivity.class, started.intent).setup();
		AudioRecordActivity recorder = controller.get();
		// The recorder first starts the guide with index 2 and only records once it resumes.
		assertEquals(2, StartHarness.nextStarted().getIntExtra("index", 0)); // the guide first
		// Pausing and resuming stands for returning from the guide, which starts recording.
		controller.pause().resume(); // back from the guide: records
		assertTrue(recorder.recording);
		byte[] voice = "#!AMR\n mail".getBytes("ISO-8859-1");
		Files.write(recorder.recordFile.toPath(), voice);
		// Saving without pressing stop; the next check expects save to end the recording too.
		recorder.findViewById(R.id.recordSaveBtn).performClick();
		assertTrue(recorder.isFinishing() && !recorder.recording);
		assertEquals(5, shadowOf(recorder).getResultCode());

		shadowOf(home).receiveResult(started.intent, 5, shadowOf(recorder).getResultIntent());
		// The toast text marks that the voice mail was sent.
		assertTrue(StartHarness.idleUntil(home, () -> "语音回复成功!".equals(ShadowToast.getTextOfLatestToast())));
		// Reads the sent folder's list (type=4) straight from the mail server, expecting the
		// mail's subject and the recording's file name.
		String sent = MailHome.raw("/webmail/module/mail.do?method=getList&type=4&start=1&limit=50");
		assertTrue(sent, sent.contains("语音邮件") && sent.contains(recorder.recordFile.getName()));
		try (InputStream in = new URL("http://mail.example:8002/upload/zhangsan/" + recorder.recordFile.getName()).openStream()) {
			assertArrayEquals(voice, in.readAllBytes());
		}
	}

	@Test
	public void theOnlineModePlaysTheServersPlaylist() throws Exception {
		List<Activity> shown = StartHarness.start();
		// Every source gets a 65 s length, so whatever URL the player builds is playable.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(65000, 0)); // the device streams it
		HomeActivity home = (HomeActivity) shown.get(1);
		TitleBarWebView page = FilePickerTest.shownPage(home);
		((TitleBarWebView.EsionPTA) shadowOf(page).getJavascriptInterface("esionPTA")).showAudioPlayer("", "语音留言",
				"upload/wangwu/voice.amr", "语音留言", "upload/wangwu/voice.amr", "1");
		AudioRecordActivity player = StartHarness.launch(shadowOf(home).getNextStartedActivityForResult().intent);
		// The status reads position over total, then the title: the first of one item.
		assertTrue(StartHarness.idleUntil(player, () -> "1/1 语音留言".equals(player.statusText.getText().toString())));
		// The page's relative path is resolved against the mail server's base URL.
		assertEquals("http://mail.example:8002/upload/wangwu/voice.amr", player.playlist.get(0));
		assertEquals("01:05", ((TextView) player.findViewById(R.id.recordPlayEndTime)).getText().toString());
	}
}
