/*
 * Downloads a URL into a temporary file next to the target path and sends the mail cookie with the
 * request. It resumes from the file's length with an HTTP Range header. The loop appends chunks,
 * checks a volatile cancel flag between reads, and posts progress to the UI thread at a limited
 * rate. At the end it renames the temp file on success and reports success, failure or
 * cancellation to the listener.
 */
package com.lorvilix.fdmail.download;

import com.lorvilix.util.MailCookieStore;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class FileDownloader implements Runnable {

	final DownloadActivity activity;
	DownloadListener2 listener;
	/**
	 * cancel() sets this from the UI thread and the worker loop reads it. A cancel takes effect
	 * after the current read returns.
	 */
	private volatile boolean cancelled;
	
	public FileDownloader(DownloadActivity activity, DownloadListener2 listener) {
		this.activity = activity;
		this.listener = listener;
	}
	
	/**
	 * Creates the parent directories when needed and returns the ".tmp" file. Any exception gives
	 * null, and run then does nothing.
	 */
	private File prepareTempFile() {
		File saveFile = null;
		try {
			File p = new File(this.activity.filePath).getParentFile();
			if(!p.exists()) {
				p.mkdirs();
			}
			saveFile = new File(activity.filePath + ".tmp");
		} catch (Exception e) {
			return saveFile;
		}
		return saveFile;
	}

	public final void cancel() {
		this.cancelled = true;
	}

	@Override
	public final void run() {
		File tempFile = this.prepareTempFile();
		HttpURLConnection setCookie = null;
		InputStream inStream = null;
		RandomAccessFile output = null;
		try {
			if(tempFile != null) {
				setCookie = (HttpURLConnection)new URL(this.activity.downloadUrl).openConnection();
				setCookie.setRequestProperty( "Cookie", MailCookieStore.getMailCookie(activity.context));
				// A non-empty temp file holds an earlier partial download; with 1000 bytes saved,
				// the request asks for "bytes=1000-".
				if(tempFile.length() != 0) {
					setCookie.setRequestProperty("Range", "bytes=" + tempFile.length() + "-");
				}

				inStream = setCookie.getInputStream();
				int contentLength = -1;
				// contentLength stays -1 unless the reply is 200. A 200 reply means a whole
				// body, so the partial file is dropped and writing starts at 0.
				if(setCookie.getResponseCode() == HttpURLConnection.HTTP_OK) {  // 200
					contentLength = setCookie.getContentLength();
					if(tempFile.length() != 0) {
						tempFile.delete();
					}
				}

				long lastUpdate = System.currentTimeMillis();
				byte[] buffer = new byte[4096];
				// After a 200 reply the file was deleted, so this is 0. Otherwise it is the saved
				// length, for example 1000, and writing continues from there.
				int received = (int)tempFile.length(); // 临时文件中已下载的长度
				output = new RandomAccessFile(tempFile.getPath(), "rw"); // 该存储设备是断点写入的
				output.seek(tempFile.length());
				boolean reading = true;
				while(reading && !cancelled) {
					int remaining = contentLength - received;
					// Shrinks the buffer so no read asks for more than the declared length. With
					// contentLength 10000 and 8192 received, the buffer becomes 1808 bytes. When
					// contentLength is -1, remaining is negative and the buffer stays at 4096.
					if (remaining < 4096 && remaining > 0) {
						buffer = new byte[remaining];
					}
					int read = inStream.read(buffer, 0, buffer.length);
					if(read > 0) {
						output.write(buffer, 0, read);
						received += read;
					}
					else {
						reading = false;
					}
					
					long now = System.currentTimeMillis();
					if(now - lastUpdate > 100 && contentLength > 0) {
						int progress = (int)(received * 100.0f / contentLength);
						activity.progressText = "0/0";
						float totalKb = contentLength / 1024.0f;
						if(totalKb >= 1024.0f) {
							float receivedKb = received / 1024.0f;
							float totalMb = totalKb / 1024.0f;
							// Sizes switch to megabytes once the total reaches 1024 KB. With a
							// 3145728-byte file and 524288 bytes received, progress is 16 and the
							// text reads "512.00KB/3.00M".
							String receivedText = receivedKb > 1024.0f
									? String.format("%.2f", Float.valueOf(receivedKb / 1024.0f)) + "M"
									: String.format("%.2f", Float.valueOf(receivedKb)) + "KB";
							activity.progressText = receivedText + "/" + String.format("%.2f", Float.valueOf(totalMb)) + "M";
						}
						else {
							String receivedText = String.format("%.2f", Float.valueOf(received / 1024.0f)) + "KB";
							activity.progressText = receivedText + "/" + String.format("%.2f", Float.valueOf(totalKb)) + "KB";
						}

						this.activity.runOnUiThread(new ProgressUpdater(this, progress));
						lastUpdate = now;
					}
				}
				
				if(cancelled) {
					this.listener.onDownloadCancelled();
				}
				else if(received == contentLength || received > 0 && contentLength == -1) {
					// Only here does the temp file become the final file, so a failed or cancelled
					// run leaves it in place to be resumed.
					tempFile.renameTo(new File(this.activity.filePath));
					this.listener.autoLogin();
				}
				else {
					this.listener.onDownloadFailure();
				}
				output.close();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			this.listener.onDownloadFailure();
		} catch (IOException e) {
			e.printStackTrace();
			this.listener.onDownloadFailure();
		} finally {
			closeQuietly(output);
			closeQuietly(inStream);
			if(setCookie != null) {
				setCookie.disconnect();
			}
		}
	}

	private static void closeQuietly(Closeable c) {
		if(c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
