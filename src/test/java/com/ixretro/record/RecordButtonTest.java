package com.ixretro.record;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J8: the hold-to-record button; the recorder's file is written by the test, as the mic would. */
@RunWith(RobolectricTestRunner.class)
public class RecordButtonTest {
	private RecordButton button;
	private String gotPath;
	private int gotSeconds;

	@Before
	public void setUp() throws IOException {
		Activity activity = Robolectric.setupActivity(Activity.class);
		button = new RecordButton(activity);
		// a short button: the dialog's choices, which Robolectric leaves at the window's top, lie above it
		activity.setContentView(button, new ViewGroup.LayoutParams(-2, 10));
		button.setSaveDir(Files.createTempDirectory("records").toString());
		button.setCallback(new RecordCallback() {
			@Override
			public void onRecordFinish(String filePath, int verifiedDuration) {
				gotPath = filePath;
				gotSeconds = verifiedDuration;
			}

			@Override
			public void onRecordStart() {
			}
		});
	}

	@Test
	public void releaseAfterTwoSecondsHandsTheFileOn() throws IOException {
		File tooShort = press("ab");
		touch(MotionEvent.ACTION_UP, 0, 0);
		assertEquals("时间太短！", ShadowToast.getTextOfLatestToast());
		assertFalse(tooShort.exists());
		assertNull(gotPath);

		File kept = press("cd");
		button.recordStartTime -= 2500; // held for 2.5 s
		touch(MotionEvent.ACTION_UP, 0, 0);
		assertEquals(kept.getPath(), gotPath);
		assertEquals(2, gotSeconds);
	}

	@Test
	public void continueListenAndDeleteFromTheDialog() throws Exception {
		// continue: the finger passes over delete and ends on continue; recording goes on
		// hands-free, paused and resumed, then stopped and merged with the first segment kept
		File first = press("#!AMR\n1");
		slideTo(button.deleteTipText);
		slideTo(button.continueTipText);
		touch(MotionEvent.ACTION_UP, 0, 0);
		click(button.pauseResumeButton); // pause
		click(button.pauseResumeButton); // resume: a second segment
		write(new File(button.getCurrentFilePath()), "#!AMR\n2");
		button.recordStartTime -= 2500;
		Thread.sleep(5); // files are named by the millisecond: the merged one comes later
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_stop_record));
		assertEquals("#!AMR\n12", new String(Files.readAllBytes(new File(gotPath).toPath()), "UTF-8"));
		assertFalse(first.exists());

		// listen: the preview dialog's OK hands the recording on
		File heard = press("x");
		slideTo(button.listenTipText);
		button.recordStartTime -= 2500;
		touch(MotionEvent.ACTION_UP, 0, 0);
		Dialog preview = ShadowDialog.getLatestDialog();
		click(preview.findViewById(R.id.btn_ok));
		assertEquals(heard.getPath(), gotPath);

		// delete: the file goes and nothing is handed on
		File deleted = press("y");
		slideTo(button.deleteTipText);
		button.recordStartTime -= 2500;
		touch(MotionEvent.ACTION_UP, 0, 0);
		assertFalse(deleted.exists());
		assertEquals(heard.getPath(), gotPath);
	}

	/** Puts the finger down, and writes what the recorder would into its file. */
	private File press(String content) throws IOException {
		touch(MotionEvent.ACTION_DOWN, 0, 100);
		File file = new File(button.getCurrentFilePath());
		write(file, content);
		return file;
	}

	/** Slides up until the choices show, then onto the given one. */
	private void slideTo(View choice) {
		touch(MotionEvent.ACTION_MOVE, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		int[] location = new int[2];
		((View) choice.getParent()).getLocationOnScreen(location);
		int x = location[0] - button.getLeft() + choice.getLeft() + choice.getWidth() / 2;
		int y = location[1] - button.getHeight() + choice.getHeight() / 2;
		touch(MotionEvent.ACTION_MOVE, x, -y);
	}

	private void touch(int action, float x, float y) {
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private static void click(View view) {
		view.performClick();
	}

	private static void write(File file, String content) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(content.getBytes("UTF-8"));
		}
	}
}
