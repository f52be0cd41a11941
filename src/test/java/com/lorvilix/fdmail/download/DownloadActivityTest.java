/*
 * Tests pausing and resuming a download against a local HTTP server bound to a free loopback port.
 * The first reply, which has no Range header, writes 10 bytes and then holds the connection until
 * the test pauses. The resumed request must ask for bytes from 10 on, and it gets the remaining 9
 * with status 206. The test checks that the .tmp file keeps exactly 10 bytes while paused, that
 * the target file appears only when complete and equal to the whole content, and that the open
 * button launches a viewer for that path.
 */
package com.lorvilix.fdmail.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import lorvilix.esion.StartHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pausing and resuming a download: paused, what came stays in the .tmp file; resumed, only the rest is asked for. */
@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

	@Test
	public void pausedItKeepsWhatCameAndResumedItAsksForTheRest() throws Exception {
		final byte[] whole = "first part|the rest".getBytes(StandardCharsets.UTF_8);
		final CountDownLatch paused = new CountDownLatch(1);
		final List<String> ranges = new CopyOnWriteArrayList<String>();
		// a file server whose first reply sends a part, then waits until the user has paused
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			String range = ex.getRequestHeaders().getFirst("Range");
			// String.valueOf records a missing header as the text null, which is the first entry
			// the final check expects.
			ranges.add(String.valueOf(range));
			// Stripping every non-digit turns bytes=10- into 10.
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
			// A response length of 0 means a chunked, open-ended body, so the handler can stop
			// after 10 bytes. For a range, the length is the remaining 9 bytes.
			ex.sendResponseHeaders(range == null ? 200 : 206, range == null ? 0 : whole.length - from);
			ex.getResponseBody().write(whole, from, range == null ? 10 : whole.length - from);
			ex.getResponseBody().flush();
			try {
				// Only the first reply waits, for up to 20 seconds, until the pause. A ranged
				// reply closes at once.
				paused.await(range == null ? 20 : 0, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			ex.close();
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		try {
			final File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "download/part.txt");
			final File part = new File(file.getPath() + ".tmp");
			final DownloadActivity download = StartHarness.launch(new Intent(RuntimeEnvironment.getApplication(), DownloadActivity.class)
					.putExtra("path", file.getPath()).putExtra("showName", "part.txt")
					.putExtra("downUrl", "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/part.txt"));
			assertTrue(StartHarness.idleUntil(download, () -> part.length() == 10));
			// Unchecking the toggle is the pause. The latch is released only afterwards, so the
			// first connection closes after the activity has paused.
			download.toggleButton.setChecked(false);
			paused.countDown();
			StartHarness.idle(1000);
			assertFalse(file.exists());
			assertEquals(10, part.length());
			assertEquals(View.GONE, download.openButton.getVisibility());

			download.toggleButton.setChecked(true);
			assertTrue(StartHarness.idleUntil(download, () -> download.openButton.getVisibility() == View.VISIBLE));
			assertArrayEquals(whole, Files.readAllBytes(file.toPath()));
			assertEquals(Arrays.asList("null", "bytes=10-"), ranges);
			download.openButton.performClick();
			assertEquals(file.getPath(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getPath());
		} finally {
			server.stop(0);
		}
	}
}
