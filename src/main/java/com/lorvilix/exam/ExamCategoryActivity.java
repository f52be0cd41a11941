/*
 * Lists the current user's exams from the local ExamDatabase, refreshes them from the server, and
 * uploads a chosen exam's stored result with up to ten attempts. onResume shows the cached rows
 * and then starts a list-mode ExamLoadTask, whose two-argument onResult reloads the database and
 * sets the empty-view text. ExamAdapter reports start and submit actions back through
 * ExamActionListener. A receiver registered between onStart and onStop reloads the list on the
 * refresh broadcast. submitExam and the three-argument onResult share retryCount and
 * loadingDialog.
 */
package com.lorvilix.exam;

import android.app.Dialog;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import lorvilix.esion.core.BaseActivity;

import com.lorvilix.exam.adapter.ExamActionListener;
import com.lorvilix.exam.adapter.ExamAdapter;
import com.lorvilix.exam.db.ExamDatabase;
import com.lorvilix.exam.download.ExamLoadTask;
import com.lorvilix.exam.download.ExamTaskCallback;
import com.lorvilix.exam.entity.Exam;
import com.lorvilix.exam.util.ExamConfig;
import com.lorvilix.exam.util.ExamUtils;
import com.lorvilix.fdmail.dialog.LoadingDialog;
import com.lorvilix.util.UserPrefs;
import com.ixretro.util.HttpResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamCategoryActivity extends BaseActivity implements
		ExamActionListener, ExamTaskCallback {
	TextView emptyView;
	ListView listView;
	ExamAdapter adapter;
	/**
	 * Backing list handed to the adapter in onCreate; it is cleared and refilled in place, never
	 * replaced, so the adapter keeps seeing the same list.
	 */
	List<Exam> exams = new ArrayList<Exam>();
	ExamCategoryActivity$MyBroadcastReceiver receiver;
	ExamDatabase examDao;
	String userId;
	LoadingDialog loadingDialog;
	/**
	 * Upload attempts left for the current submission; the value 10 marks a fresh submission,
	 * which is the only case where submitExam creates the progress dialog.
	 */
	int retryCount = 10;

	/**
	 * 刷新数据
	 */
	final void refreshExams() {
		// Reloads the rows stored for userId and tells the adapter; examDao, userId and adapter
		// must already be set, which onCreate does before onResume calls this.
		exams.clear();
		List<Exam> examList = examDao.listExams(userId);
		exams.addAll(examList);
		adapter.notifyDataSetChanged();
	}

	private void showResultDialog(int icon, String msg) {

		// Closes the progress dialog that submitExam opened before showing the outcome; cancelling
		// the outcome dialog reloads the list through ExamCategoryCancelListener.
		loadingDialog.dismiss();

		View loadingView = this.getLayoutInflater().inflate(
				R.layout.dialog_loading, null);
		ImageView imageView = (ImageView) loadingView
				.findViewById(R.id.img_load_status);
		TextView textView = (TextView) loadingView
				.findViewById(R.id.text_load_tip);
		imageView.setImageResource(icon);
		textView.setText(msg);

		final Dialog loadFinishDialog = new Dialog(this.activityContext,
				R.style.Theme_dialog_loading);
		loadFinishDialog.setCancelable(true);
		loadFinishDialog.setCanceledOnTouchOutside(true);
		loadFinishDialog.setContentView(loadingView);
		loadFinishDialog
				.setOnCancelListener(new ExamCategoryCancelListener(this));
		loadFinishDialog.show();
	}

	/**
	 * 获取试题分类
	 */
	final void requestExams() {
		// Resets the empty view to a blank, non-clickable state while the list load runs; onResult
		// decides what it shows once the load finishes.
		emptyView.setText("");
		emptyView.setTextColor(getResources().getColor(R.color.listLabel));
		emptyView.setOnClickListener(null);
		ExamLoadTask task = new ExamLoadTask(this.activityContext,
				ExamLoadTask.MODE_LIST);
		task.setCallback(this);
		task.execute();
	}

	/**
	 * 提交考试答案
	 */
	private void submitExam(Exam exam) {
		// Only the first attempt of a submission opens the progress dialog, so retries reuse it.
		// Example: onSubmitExam sets 10, this call uploads and leaves 9, and each JSON failure in
		// onResult uploads again until the count reaches 0, giving ten uploads at most.
		if (retryCount == 10) {
			loadingDialog = new LoadingDialog(this.activityContext,
					this.getString(R.string.exam_loading_submit));
			loadingDialog.show();
		}
		ExamUtils.uploadExamResult(this.activityContext, exam);
		retryCount -= 1;
	}

	public void onClickRefresh(View view) {
		requestExams();
	}

	@Override
	public final void onResult(int mode, HttpResult result) {
		if (mode == ExamLoadTask.MODE_LIST) {
			// Rows come from the database rather than the response, so the result only picks the
			// empty text: a null or empty body gets the network-failure text, centred and
			// clickable to retry, otherwise the category-empty text is shown at the top.
			refreshExams();
			emptyView.setText("");
			emptyView.setTextColor(getResources().getColor(R.color.listLabel));
			emptyView.setOnClickListener(null);
			if (exams.size() == 0) {
				if (result.getResult() == null || result.getResult().isEmpty()) {
					emptyView.setText(R.string.app_network_fail);
					emptyView.setGravity(Gravity.CENTER);
					emptyView.setTextColor(getResources().getColor(
							R.color.listLine));
					emptyView.setOnClickListener(new ExamCategoryRetryListener(
							this));
				} else {
					emptyView.setText(R.string.exam_category_empty);
					emptyView.setGravity(Gravity.TOP
							| Gravity.CENTER_HORIZONTAL);
					emptyView.setTextColor(getResources().getColor(
							R.color.listLabel));
				}
			}
		}
	}

	@Override
	public final void onResult(int mode, HttpResult result, String redirectUrl) {
		// The exam is looked up by the redirectUrl argument; if nothing is stored for this user,
		// the dialog closes and the list reloads without reading the response.
		Exam exam = examDao.findExam(redirectUrl, userId);
		if (exam == null) {
			loadingDialog.dismiss();
			refreshExams();
			return;
		}
		if (mode == ExamLoadTask.MODE_START) {
			try {
				JSONObject jsonObject = new JSONObject(result.getResult());
				boolean flag = jsonObject.getBoolean("success");
				if (flag) {
					exam.setFState(Exam.FSTATE_SUCCESS);
					examDao.updateExam(exam, userId);
					showResultDialog(R.drawable.exam_loading_success,
							getString(R.string.exam_loading_success));
				} else {
					String msg = jsonObject.getString("message");
					if (msg == null || msg.isEmpty()) {
						msg = this.getString(R.string.exam_loading_fail);
					}
					showResultDialog(R.drawable.exam_loading_fail, msg);

					// A failure whose message equals the exam_loading_before_open string is still
					// stored as FSTATE_SUCCESS, while every other message stores FSTATE_FAILURE;
					// the message is saved on the exam either way.
					if (msg.equalsIgnoreCase(this
							.getString(R.string.exam_loading_before_open))) {
						exam.setFState(Exam.FSTATE_SUCCESS);
					} else {
						exam.setFState(Exam.FSTATE_FAILURE);
					}
					exam.setFExamMessage(msg);
					examDao.updateExam(exam, userId);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A body that is not valid JSON is retried while attempts remain; once retryCount
				// is 0 the failure text gets the HTTP code appended, for example (#500), or (#000)
				// when the code is 0.
				if (retryCount == 0) {
					StringBuffer sb = new StringBuffer();
					if (result.getHttpCode() != 0) {
						sb.append("(#").append(result.getHttpCode());
					} else {
						sb.append("(#000");
					}
					sb.append(")");
					showResultDialog(R.drawable.exam_loading_fail,
							this.getString(R.string.exam_loading_fail)
									+ sb.toString());
				} else {
					submitExam(exam);
				}
			}
		}
	}

	@Override
	public final void onStartExam(Exam exam) {
		ExamLoadTask task = new ExamLoadTask(this.activityContext,
				ExamLoadTask.MODE_DETAIL);
		task.setCallback(this);
		// Starts a detail-mode load for this exam's contest ids, with this activity as the
		// callback.
		task.execute(exam.getFCONTESTIDS());// 获取题目
	}

	@Override
	public final void onSubmitExam(Exam exam) {
		// Resets the counter so a new submission gets its own progress dialog and a full ten
		// upload attempts.
		retryCount = 10;
		submitExam(exam);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_category);

		listView = (ListView) this.findViewById(R.id.list_view);
		emptyView = (TextView) this.findViewById(R.id.text_category_empty);

		adapter = new ExamAdapter(this.activityContext, exams);
		adapter.setListener(this);

		listView.setAdapter(adapter);
		listView.setEmptyView(emptyView);

		examDao = new ExamDatabase(this.activityContext);
		userId = UserPrefs.getUsername(this.activityContext);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cached rows are shown first, then the server request starts.
		refreshExams();
		requestExams();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The null check stops the receiver from being registered twice; onStop clears the field
		// so the next onStart registers a fresh one.
		if (receiver == null) {
			receiver = new ExamCategoryActivity$MyBroadcastReceiver(this);
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(ExamConfig.refreshAction);
			registerReceiver(receiver, intentFilter);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (receiver != null) {
			this.unregisterReceiver(receiver);
			receiver = null;
		}
	}

}
