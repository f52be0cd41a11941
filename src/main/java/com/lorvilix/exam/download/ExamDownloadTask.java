/*
 * Downloads the paper for each exam in a list on a background thread and shows progress in a
 * loading dialog that cannot be cancelled. For each exam, a first POST with the user id, exam id
 * and ExamLoadTask.MODE_SUBMIT returns JSON whose message is the paper's file name. A second POST
 * with that file name returns the content, which is written to the file from
 * ExamUtils.examPaperFile. The outcome is stored on the exam with setDownloaded, so callers read
 * each Exam's isDownloaded afterwards rather than a return value.
 */
package com.lorvilix.exam.download;

import com.lorvilix.exam.R;
import android.content.Context;
import android.os.AsyncTask;

import com.lorvilix.exam.entity.Exam;
import com.lorvilix.exam.util.ExamConfig;
import com.lorvilix.exam.util.ExamUtils;
import com.lorvilix.fdmail.dialog.LoadingDialog;
import com.lorvilix.util.UserPrefs;
import com.ixretro.util.HttpResult;
import com.ixretro.util.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class ExamDownloadTask extends AsyncTask<Void, Integer, Void> {

	/**
	 * Used for the progress string resources and for building the dialog.
	 */
	Context context;
	
	/**
	 * The exams are updated in place: each one gets its downloaded flag set once its attempt ends.
	 */
	ArrayList<Exam> exams;
	
	/**
	 * Stays null until onPreExecute runs, so the progress callbacks depend on the task being
	 * started through execute.
	 */
	LoadingDialog progressDialog;
	
	String userId;
	
	public ExamDownloadTask(Context context, ArrayList<Exam> exams) {
		this.context = context;
		this.exams = exams;
		
		// The username is read once here and used both in the request and in the local file path.
		userId = UserPrefs.getUsername(context);
	}

	private String formatProgress(int progress) {
		// Takes the total exam count and a 1-based progress number as format arguments.
		return context.getString(R.string.exam_download_progress, exams.size(), progress);
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		
		int index = 0;
		
		for (Exam exam : exams) {
			
			// Starts true, and any failed step below turns it false for this exam only, so one
			// failure does not stop the loop.
			boolean isSuccess = true;
			
			HashMap<String, String> map = new HashMap<String, String>();
			
			map.put(ExamConfig.userIdKey, userId);
			
			String examId = exam.getFCONTESTIDS();
			
			map.put(ExamConfig.examIdKey, examId);
			// The same map is sent to the paper URL, so the user, exam and mode keys must all be
			// set before the first POST.
			map.put(ExamConfig.parameterKey, String.valueOf(ExamLoadTask.MODE_SUBMIT));
			
			// remove the previously downloaded paper
			ExamUtils.examPaperFile(userId, examId).delete();
		
			// download exam paper file name
			HttpResult hr = HttpUtil.postForResult(ExamConfig.examPaperUrl, map);
			
			try {
				String fileName = null;
				
				// A null or empty response counts as a failure without parsing.
				if (hr.getResult() != null && !hr.getResult().isEmpty()) {
					boolean success;
					String message;
					// Throws JSONException on malformed text or a missing "success" or "message"
					// key, and the catch below marks the exam failed.
					JSONObject json = new JSONObject(hr.getResult());

					success = json.getBoolean("success");
					message = json.getString("message");
					
					// On success the server's message is taken as the file name for the second
					// request.
					if (success && message != null && !message.isEmpty()) {
						fileName = message;
					} else {
						isSuccess = false;
					}
					
				} else {
					isSuccess = false;
				}

				if (isSuccess) {
					
					// The map is cleared so the file download request carries only the file name.
					map.clear();
					map.put(ExamConfig.fileNameKey, fileName);
					
					// download exam paper file content
					hr = HttpUtil.postForResult(ExamConfig.fileDownUrl, map);
					
					if (hr.getResult() != null && !hr.getResult().isEmpty()) {
						
						// This call also creates the paper directory and deletes papers not
						// modified today, so it runs again just before writing.
						File file = ExamUtils.examPaperFile(userId, examId);

						if (!file.exists()) {
							file.createNewFile();
						}
						
						FileOutputStream output = new FileOutputStream(file);
						try {
							// getBytes encodes with the platform default charset.
							output.write(hr.getResult().getBytes());
						} finally {
							output.close();
						}
						
					} else {
						isSuccess = false;
					}
					
				} else {
					isSuccess = false;
				}
							
			} catch (JSONException e) {
				e.printStackTrace();
				isSuccess = false;
			} catch (IOException e) {
				e.printStackTrace();
				isSuccess = false;
			}
			
			exam.setDownloaded(isSuccess);
			
			// After exam k (zero-based) finishes, k is published and the dialog shows k+1, the
			// number of exams completed so far.
			publishProgress(index++);
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		
		progressDialog.dismiss();
		
		// The dialog is dismissed before cancel(true) runs, and the work has already finished at
		// that point.
		cancel(true);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		// The dialog opens showing 1 of the total before any exam is done.
		progressDialog = new LoadingDialog(context, formatProgress(1));
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		
		progressDialog.setMessage(formatProgress(values[0] + 1));
	}

}
