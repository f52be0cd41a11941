/*
 * Downloads the file described by a DownloadTask into an EsionDownload folder on external storage,
 * resuming from the task's current byte count when it can. run() resolves the target file, opens a
 * connection carrying the web view's cookies for the URL, then copies the body in 4 KB chunks,
 * pushing byte counts and throttled progress back to the task. cancel() may be called from another
 * thread: the volatile flag is checked before each read and, once set, skips the final success
 * check. Results are reported through the task's complete and fail methods.
 */
package lorvilix.esion.browser;

import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/*****************************************************************************
 * Runnable implementation to download the file.
 *****************************************************************************/
public final class DownloadRunnable implements Runnable {
	private DownloadTask listener;
	private volatile boolean cancelled;

	public DownloadRunnable(DownloadTask listener) {
		this.listener = listener;
		cancelled = false;
	}
	
	/**
	 * Resolves the target inside the download folder and rejects any name whose canonical path
	 * lands outside it, such as one containing "../"; after reporting the failure to the task it
	 * returns null, which makes run() skip the download.
	 */
	private File createDownloadFile() {
		File localFile;

		try {
			File downloadFolder = new File(Environment.getExternalStorageDirectory() + "/EsionDownload/");
			if (!downloadFolder.exists())
				downloadFolder.mkdir();
			localFile = new File(downloadFolder, listener.getFileName());
			// The trailing separator stops a sibling folder such as EsionDownloadX from passing
			// the prefix check.
			String folderPath = downloadFolder.getCanonicalPath() + File.separator;
			if (!localFile.getCanonicalPath().startsWith(folderPath)) {
				localFile = null;
				listener.fail("Invalid download file name.");
			}
		} catch (Exception e) {
			localFile = null;
			listener.fail("Unable to get download folder from SD Card.");
		}
		return localFile;
	}

	/**
	 * Only sets the flag; the copy loop stops before its next read and the complete-or-fail check
	 * after the loop is skipped.
	 */
	public final void cancel() {
		cancelled = true;
	}

	/**********************************************************************
	 * This is call to start download process. This is code runs behind the
	 * scene, so no UI control is exposed.
	 **********************************************************************/
	public final void run() {
		File localFile = createDownloadFile();
		try {
			if (localFile != null) {

				listener.showStartNotification();

				URL remoteUrl = new URL(listener.getUrl());
				// Cookies for the URL are read from the web view's cookie store, so the request
				// carries the same cookies the browser holds for that address.
				CookieSyncManager.createInstance(listener.getContext()).startSync();
				CookieManager cookieManager = CookieManager.getInstance();
				String cookie = cookieManager.getCookie(listener.getUrl());

				URLConnection conn = remoteUrl.openConnection();

				((HttpURLConnection) conn).setRequestProperty("Cookie", cookie);

				// A range request is sent only when some bytes were already written and the total
				// size is known; e.g. with 5000 bytes done the header is "bytes=5000-".
				if (listener.getCurrentBytes() != 0
						&& listener.getTotalBytes() != -1) {
					conn.setRequestProperty("Range", "bytes="
							+ listener.getCurrentBytes() + "-");
				}

				// With an unknown total (-1) resuming is not attempted, so the byte count restarts
				// at 0.
				if (listener.getTotalBytes() == -1) {
					listener.setCurrentBytes(0);
				}

				InputStream input = null;
				RandomAccessFile output = null;
				try {
				input = conn.getInputStream();
				// A 200 reply is the whole body, so writing starts again at 0.
				if (((HttpURLConnection) conn).getResponseCode() == HttpURLConnection.HTTP_OK)
					listener.setCurrentBytes(0);

				int totalBytes = 0;
				// A stored total of 0 means no size has been recorded yet, so the reported
				// Content-Length, which may itself be -1, becomes the stored total.
				if (listener.getTotalBytes() == 0) {
					totalBytes = conn.getContentLength();
					listener.setTotalBytes(totalBytes);
				} else {
					totalBytes = listener.getTotalBytes();
				}

				double percentage = listener.getProgress();
				long timer = System.currentTimeMillis();

				boolean remains = true;
				byte[] buffer = new byte[1024 * 4];
				// Writing resumes at the task's byte count, which the 200 check above may have
				// reset to 0.
				int offset = listener.getCurrentBytes();

				output = new RandomAccessFile(
						localFile.getPath(), "rw");
				output.seek(listener.getCurrentBytes());
				while (remains && !cancelled) {
					// Near the end the buffer shrinks to the exact remaining size, e.g. 10000
					// total with 9000 written gives a 1000-byte buffer; with an unknown total the
					// difference is negative and the buffer stays 4 KB.
					if (totalBytes - offset < 1024 * 4
							&& totalBytes - offset > 0)
						buffer = new byte[totalBytes - offset];
					// A read count of zero or less (end of stream) ends the loop.
					int n = input.read(buffer, 0, buffer.length);

					if (n > 0) {
						output.write(buffer, 0, n);
						offset += n;
						listener.setCurrentBytes(offset);
						// With an unknown total of -1 this comes out negative, which the progress
						// report below clamps to 0.
						percentage = offset * 100f / totalBytes;
					} else
						remains = false;

					/*******************************************************
					 * Call progress update method every one second.
					 *******************************************************/
					long current = System.currentTimeMillis();
					// Progress goes out at most about once per second, so a short download can
					// finish without any progress update.
					if (current - timer > 1000) {
						if (percentage < 0)
							listener.updateProgress(0);
						else
							listener.updateProgress((int) percentage);
						timer = current;
					}
				}

				if (!cancelled) {
					// Success means the byte count reached the total, or, when the total is
					// unknown (-1), that at least one byte arrived.
					if (offset == totalBytes || (offset > 0 && totalBytes == -1))
						listener.complete();
					else
						listener.fail("下载失败");
				}
				} finally {
					// The nested finally blocks close the file, then the input stream, then
					// disconnect, so an exception from one close still lets the later steps run.
					try {
						if (output != null)
							output.close();
					} finally {
						try {
							if (input != null)
								input.close();
						} finally {
							((HttpURLConnection) conn).disconnect();
						}
					}
				}
			}
		} catch (MalformedURLException e) {
			listener.fail(e.getMessage());
		} catch (IOException e) {
			listener.fail(e.getMessage());
		}
	}	
}
