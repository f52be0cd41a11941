/*
 * Screen that downloads one file to a path given in its intent, shows progress, and offers to open
 * the file when done. onCreate reads the path, display name and URL extras, wires up the pause
 * toggle and the open button, and starts a FileDownloader on a new thread. The downloader reports
 * back through the DownloadListener2 methods from its worker thread. Each of these methods posts a
 * small Runnable to the UI thread to change the views.
 */
package com.lorvilix.fdmail.download;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lorvilix.fdmail.BaseActivity;
import com.lorvilix.fdmail.R;

import java.io.File;

public class DownloadActivity extends BaseActivity implements DownloadListener2 {

	ProgressBar progressBar;
	TextView statusView;
	TextView nameView;
	TextView titleView;
	ToggleButton toggleButton;
	Button openButton;
	/**
	 * Final path of the file; the download is first written to this path plus ".tmp".
	 */
	String filePath;
	String downloadUrl;
	String showName;
	FileDownloader downloader;
	/**
	 * FileDownloader writes this on its worker thread and ProgressUpdater reads it on the UI
	 * thread.
	 */
	String progressText;
	
	/**
	 * Asks another app to view the file. A missing or non-regular file, or any failure to start
	 * that app, ends in a short toast instead.
	 */
	protected final void openFile(File file, String mimeType) {
		if(file != null && file.isFile()) {
			Intent intent;
			try {
				intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(file), mimeType);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this.context, "没有安装打开该文件的应用", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this.context, "该文件不存在", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public final void autoLogin() {
		this.runOnUiThread(new ShowSuccessTask(this));
	}

	@Override
	public final void onDownloadFailure() {
		this.runOnUiThread(new ShowFailureTask(this));
	}

	@Override
	public final void onDownloadCancelled() {
		this.runOnUiThread(new ResetToggleTask(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_activity);
		activityStack.add(this);
		Intent fileIntent = this.getIntent();
		this.filePath = fileIntent.getStringExtra("path");
		this.showName = fileIntent.getStringExtra("showName");
		this.downloadUrl = fileIntent.getStringExtra("downUrl");
		this.titleView = (TextView)this.findViewById(R.id.dialog_title);
		this.nameView = (TextView)this.findViewById(R.id.download_page_file_name);
		this.progressBar = (ProgressBar)this.findViewById(R.id.download_page_progress);
		this.statusView = (TextView)this.findViewById(R.id.download_page_status);
		this.toggleButton = (ToggleButton)this.findViewById(R.id.download_page_switch);
		this.openButton = (Button)this.findViewById(R.id.download_page_open_file);
		this.titleView.setText(this.showName);
		this.nameView.setText(this.showName);
		this.progressBar.setProgress(0);
		this.statusView.setText("开始下载..");
		// The toggle starts checked to match the download started below. It is checked before its
		// listener is attached, so this does not start a second download.
		this.toggleButton.setChecked(true);
		this.toggleButton.setOnCheckedChangeListener(new ToggleListener(this));
		this.openButton.setOnClickListener(new DownloadClickListener(this));
		this.downloader = new FileDownloader(this, this);
		new Thread(this.downloader).start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		activityStack.remove(this);
	}
}
