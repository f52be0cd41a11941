/*
 * Runs a timed exam paper. onCreate validates the launch intent and computes the time left, then
 * starts timerTask on handler. It either loads a cached plist paper file or downloads it first
 * through a submit-mode ExamLoadTask, whose two-argument onResult then loads the file. Buttons,
 * the PaperMenu popup, swipes and auto-advance after a selection all move between questions
 * through currentIndex and showCurrentQuestion. submitPaper saves the answers as JSON and uploads
 * them, and the three-argument onResult parses the reply and retries while retryCount allows.
 */
package com.lorvilix.exam;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import lorvilix.esion.core.BaseActivity;

import com.lorvilix.exam.adapter.OnSelectionChangedListener;
import com.lorvilix.exam.adapter.QuestionAdapter;
import com.lorvilix.exam.db.ExamDatabase;
import com.lorvilix.exam.download.ExamLoadTask;
import com.lorvilix.exam.download.ExamTaskCallback;
import com.lorvilix.exam.entity.Exam;
import com.lorvilix.exam.entity.ExamQuestion;
import com.lorvilix.exam.entity.ExamQuestionOption;
import com.lorvilix.exam.pop.OnQuestionSelectedListener;
import com.lorvilix.exam.pop.PaperMenu;
import com.lorvilix.exam.pop.TipPopupWindow;
import com.lorvilix.exam.util.ExamConfig;
import com.lorvilix.exam.util.ExamUtils;
import com.lorvilix.fdmail.dialog.DialogBuilder;
import com.lorvilix.fdmail.dialog.LoadingDialog;
import com.lorvilix.fdmail.dialog.MessageDialog;
import com.lorvilix.util.UserPrefs;
import com.ixretro.util.HttpResult;
import com.longevitysoft.android.xml.plist.PListXMLHandler;
import com.longevitysoft.android.xml.plist.PListXMLParser;
import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PList;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.longevitysoft.android.xml.plist.domain.PListObjectType;

import java.io.File;
import java.io.FileInputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamPaperActivity extends BaseActivity implements
		OnSelectionChangedListener, ExamTaskCallback, OnQuestionSelectedListener {
	Exam exam;
	PaperMenu paperMenu;
	ExamQuestion currentQuestion;
	GestureDetector gestureDetector;
	/**
	 * Index into questions of the question on screen; it stays within 0 to question_count minus 1
	 * only because showCurrentQuestion disables the prev and next buttons at the ends.
	 */
	int currentIndex = 0;
	int question_count;
	/**
	 * Seconds left, set in readIntentExtras and lowered by one on each timerTask tick.
	 */
	int remainingSeconds;
	/**
	 * Shared by the countdown, the delayed auto-advance and the hint popups' timed dismissal;
	 * submitPaper and the exit paths remove timerTask from it.
	 */
	Handler handler = new Handler();
	TextView timerView;
	TextView questionTitle;
	ListView questionList;
	Button progressButton;
	/**
	 * Cached hand-in dialog, rebuilt whenever the unanswered count it shows no longer matches.
	 */
	MessageDialog unansweredHandInDialog;
	/**
	 * Unanswered count shown by unansweredHandInDialog.
	 */
	int unansweredDialogCount;
	MessageDialog allAnsweredHandInDialog;
	MessageDialog loadFailDialog;
	MessageDialog retryDialog;
	LoadingDialog loadingDialog;
	private ExamDatabase examDao;
	String userId;

	ArrayList<ExamQuestion> questions = new ArrayList<ExamQuestion>();
	/**
	 * Upload attempts left; the value 10 means the answers are not yet built, so only the first
	 * submitPaper call saves them and opens the progress dialog.
	 */
	int retryCount = 10;
	/**
	 * Cleared while an auto-advance is pending, so repeated selections on one question schedule
	 * only one move.
	 */
	boolean naviable = true;

	private void showResultDialog(int icon, String msg) {

		// loadingDialog must already exist, so this is reached only after submitPaper has opened
		// it; the outcome dialog can be closed by back or by touching outside it.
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
		loadFinishDialog.setOnCancelListener(new FinishOnCancelListener(this));
		loadFinishDialog.show();
	}

	private void showFirstQuestionHint(View pre) {
		// Shown only on the first question, at the list padding from the left and one button
		// height above the parent row's window position; a runnable posted for one second
		// dismisses it, and the same runnable is given to the dismiss listener.
		if (currentIndex == 0) {
			TipPopupWindow popupWindow = new TipPopupWindow(activityContext);
			popupWindow.setMessage(R.string.msg_first_question_hint);
			View parent = (View) pre.getParent();
			int[] location = new int[2];
			parent.getLocationInWindow(location);
			popupWindow.showAtLocation(pre, Gravity.LEFT
					| Gravity.TOP,
					getResources()
							.getDimensionPixelSize(
									R.dimen.activity_exam_listitem_padding),
					location[1] - pre.getHeight());

			Runnable runnable = new PopupDismissRunnable(this, popupWindow);
			handler.postDelayed(runnable, 1000);

			popupWindow.setOnDismissListener(new PopupDismissListener(this, runnable));
		}
	}

	private boolean parseQuestions(PList plRoot) {

		// Expects the plist root to be an array of dicts, each with id, title and type strings and
		// an items array of two-string arrays holding option id and option text; a missing key or
		// wrong element type throws, which loadPaper catches.
		questions.clear();

		boolean flag = false;

		// Only a null document returns false; a root that is not an array yields no questions but
		// still returns true.
		if (plRoot == null) {
			return flag;
		}

		PListObject objRoot = plRoot.getRootElement();

		PListObjectType listType = objRoot.getType();

		if (PListObjectType.ARRAY == listType) {

			Array array = (Array) objRoot;
			PListObject po;

			for (Iterator i = array.iterator(); i.hasNext();) {
				po = (PListObject) i.next();
				if (po instanceof com.longevitysoft.android.xml.plist.domain.Dict) {
					Dict dict = (com.longevitysoft.android.xml.plist.domain.Dict) po;

					Map<String, PListObject> map = dict.getConfigMap();

					ExamQuestion question = new ExamQuestion();

					String id = ((com.longevitysoft.android.xml.plist.domain.String) map
							.get(ExamQuestion.KEY_ID)).getValue();

					String title = ((com.longevitysoft.android.xml.plist.domain.String) map
							.get(ExamQuestion.KEY_TITLE)).getValue();

					String type = ((com.longevitysoft.android.xml.plist.domain.String) map
							.get(ExamQuestion.KEY_TYPE)).getValue();

					Array listItems = (Array) map.get(ExamQuestion.KEY_ITEMS);

					ArrayList<ExamQuestionOption> items = new ArrayList<ExamQuestionOption>();

					for (Iterator i2 = listItems.iterator(); i2.hasNext();) {
						Array itemObj = (Array) i2.next();
						ExamQuestionOption questionOption = new ExamQuestionOption();

						String key = ((com.longevitysoft.android.xml.plist.domain.String) itemObj
								.get(0)).getValue();

						String value = ((com.longevitysoft.android.xml.plist.domain.String) itemObj
								.get(1)).getValue();

						questionOption.setId(key);
						questionOption.setOption(value);
						items.add(questionOption);
					}

					question.setId(id);
					question.setTitle(title);
					question.setType(type);
					question.setItems(items);

					questions.add(question);

					// When FAnswerRandom equals Exam.RANDOM, the option list is shuffled after it
					// is handed to the question; the question order is shuffled once at the end
					// when FQuestionRandom equals Exam.RANDOM.
					if (Exam.RANDOM.equalsIgnoreCase(exam.getFAnswerRandom())) {// 答案随机
						Collections.shuffle(items);
					}
				}
			}
		}

		if (Exam.RANDOM.equalsIgnoreCase(exam.getFQuestionRandom())) {// 题目随机
			Collections.shuffle(questions);
		}

		flag = true;

		return flag;
	}

	private boolean loadPaper(File file) {
		boolean flag = false;
		try {
			PListXMLParser parser = new PListXMLParser();
			PListXMLHandler handler = new PListXMLHandler();
			parser.setHandler(handler);
			parser.parse(new FileInputStream(file));
			parseQuestions(handler.getPlist());
			question_count = questions.size();
			// This runs before the count check, so an empty question list throws on
			// questions.get(0) and ends in the catch with false.
			showCurrentQuestion();
			// The paper is accepted only when the parsed count equals FTestCount: 20 questions
			// against "20" returns true, and 19 returns false, so the caller offers a retry. Any
			// exception, such as a non-numeric count, also returns false.
			flag = question_count == Integer.parseInt(exam.getFTestCount());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	private void showLastQuestionHint(View nxt) {
		// Mirrors the first-question hint for the last index but right-aligned: x is the parent
		// width minus the popup width minus the list padding.
		if (currentIndex == question_count - 1) {
			TipPopupWindow popupWindow = new TipPopupWindow(activityContext);
			popupWindow.setMessage(R.string.msg_last_question_hint);

			View parent = (View) nxt.getParent();
			int[] location = new int[2];
			parent.getLocationInWindow(location);
			popupWindow
					.showAtLocation(
							nxt,
							Gravity.LEFT
									| Gravity.TOP,
							parent.getWidth()
									- popupWindow.getWidth()
									- getResources()
											.getDimensionPixelSize(
													R.dimen.activity_exam_listitem_padding),
							location[1] - nxt.getHeight());

			Runnable runnable = new PopupDismissRunnableB(this, popupWindow);
			handler.postDelayed(runnable, 1000);

			popupWindow.setOnDismissListener(new PopupDismissListenerB(this, runnable));
		}
	}

	private boolean readIntentExtras() {

		boolean flag = false;

		Intent intent = getIntent();

		// Needs the contest id and serviceTime extras, a stored username and a matching stored
		// exam; if any is missing it returns false and onCreate finishes the activity.
		String contestIds = intent.getStringExtra(ExamConfig.examIdKey);
		String serviceTime = intent.getStringExtra("serviceTime");

		userId = UserPrefs.getUsername(this.activityContext);

		if (contestIds == null || contestIds.isEmpty()) {
			return flag;
		}

		if (serviceTime == null || serviceTime.isEmpty()) {
			return flag;
		}

		if (userId == null || userId.isEmpty()) {
			return flag;
		}

		exam = examDao.findExam(contestIds, userId);
		if (exam == null) {
			return flag;
		}

		try {

			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.getDefault());
			Date startTime = df.parse(serviceTime);
			df = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
			Date endTime = df.parse(exam.getFEndtime());
			// Time left is the gap from serviceTime (parsed to seconds) to the exam end time
			// (parsed to minutes), capped at FTestTime minutes. Example: an end 45 minutes after
			// serviceTime gives 2700 seconds, and an FTestTime of "30" gives 1800, so 1800 is
			// used.
			remainingSeconds = (int) ((endTime.getTime() - startTime.getTime()) / 1000);
			int defaultTime = 60 * Integer.valueOf(exam.getFTestTime());
			remainingSeconds = remainingSeconds < defaultTime ? remainingSeconds
					: defaultTime;
		} catch (ParseException e) {
			e.printStackTrace();
			return flag;
		}

		flag = true;

		return flag;
	}

	/**
	 * 当前页面
	 */
	private void showCurrentQuestion() {
		// A new QuestionAdapter is built for every question shown, with this activity as its
		// selection listener.
		currentQuestion = questions.get(currentIndex);
		QuestionAdapter adapter = new QuestionAdapter(activityContext,
				currentQuestion, this);
		questionList.setAdapter(adapter);

		// 标题:1/10 蜡笔小新（单选）
		String title = currentQuestion.getTitle();
		String choiceLabel = currentQuestion.getType();
		// Single and Multi types, compared ignoring case, get localized labels; any other type
		// string is shown as it is.
		if (QuestionAdapter.QuestionType.Single.name().equalsIgnoreCase(choiceLabel)) {
			choiceLabel = this.getString(R.string.quest_single_choice);
		} else if (QuestionAdapter.QuestionType.Multi.name().equalsIgnoreCase(choiceLabel)) {
			choiceLabel = this.getString(R.string.quest_multi_choice);
		}

		CharSequence titleless = this.getString(R.string.exam_title,
				(currentIndex + 1), title, choiceLabel);
		questionTitle.setText(titleless);

		String progress = this.getString(R.string.exam_paper_progress,
				(currentIndex + 1), question_count);
		progressButton.setText(progress);

		// The prev and next handlers and the auto-advance have no bounds checks of their own, so
		// these enabled states are what keep currentIndex in range.
		findViewById(R.id.button_question_pre).setEnabled(currentIndex > 0);
		findViewById(R.id.button_question_nxt).setEnabled(
				currentIndex < question_count - 1);
	}

	/**
	 * 提交答卷
	 */
	final void submitPaper() {
		try {

			// Only the first attempt builds the answer JSON, stops the countdown, opens the
			// progress dialog and saves the result with FSTATE_UNHANDIN; later retries upload the
			// saved exam again. Each call uses up one attempt.
			if (retryCount == 10) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("userid", userId);
				jsonObject.put("FTestID", exam.getFCONTESTIDS());
				jsonObject.put("FUnitID", exam.getFUnitID());
				jsonObject.put("answer", buildAnswerJson());
				String result = jsonObject.toString();

				handler.removeCallbacks(timerTask);
				loadingDialog = new LoadingDialog(this.activityContext,
						this.getString(R.string.exam_loading_submit));
				loadingDialog.show();

				exam.setFExamResult(result);
				exam.setFState(Exam.FSTATE_UNHANDIN);
				examDao.updateExam(exam, userId);
			}

			ExamUtils.uploadExamResult(this.activityContext, exam);
			retryCount -= 1;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private JSONObject buildAnswerJson() throws JSONException {
		JSONObject jsonObject = new JSONObject();

		for (ExamQuestion question : questions) {

			StringBuffer id = new StringBuffer();

			// Each question id maps to its selected option ids joined by commas, in the options'
			// current order: picking B and D gives "B,D", and an unanswered question maps to an
			// empty string.
			for (ExamQuestionOption option : question.getItems()) {
				if (option.isSelected()) {
					id.append(option.getId()).append(",");
				}
			}

			String key = id.toString();
			if (!key.isEmpty()) {
				key = key.substring(0, key.length() - 1);
			}
			jsonObject.put(question.getId(), key);
		}
		return jsonObject;
	}

	private void showRetryDialog() {
		// Built once and then reused; retry starts a new submit-mode download through
		// ExamPaperReloadListener, and cancel goes to ExamPaperExitListener.
		if (retryDialog == null) {
			retryDialog = ExamUtils.buildDialogFromResId(this.activityContext, R.string.msg_paper_retry)
					.setSecondButton(R.string.title_cancel,
							new ExamPaperExitListener(this)).setFirstButton(
							R.string.title_retry,
							new ExamPaperReloadListener(this)).create();
		}
		retryDialog.show();
	}

	@Override
	public void onBackPressed() {
		// Back does not leave at once; it opens the same exit confirmation as the exit button.
		onClickExit(null);
	}

	public void onClickExit(View view) {
		new DialogBuilder(this.activityContext)
				.setTitle(R.string.exam_exit_title)
				.setMessage(R.string.title_exit)
				.setSecondButton(R.string.exam_exit_cancel, null)
				.setFirstButton(R.string.title_enter,
						new TimeoutFinishListenerB(this)).show();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every touch goes to the swipe detector first and is then dispatched normally, so taps on
		// the options still work.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	public void onClickPaperHandIn(View view) {

		int unanswered = 0;// 未答

		for (ExamQuestion question : questions) {
			if (!ExamUtils.isAnswered(question)) {
				unanswered += 1;
			}
		}

		if (unanswered != 0) {
			// The message contains the unanswered count, so the cached dialog is rebuilt when the
			// count changes, for example from 3 to 2; its second button opens the question menu
			// through PaperMenuListener.
			if (unansweredHandInDialog == null
					|| unansweredDialogCount != unanswered) {
				unansweredDialogCount = unanswered;
				unansweredHandInDialog = new DialogBuilder(
						this.activityContext)
						.setTitle(R.string.title_tip)
						.setMessage(
								getString(R.string.msg_paper_exit, unanswered))
						.setSecondButton(R.string.title_turnto,
								new PaperMenuListener(this)).setFirstButton(
								R.string.title_handin,
								new ActivityActionListener(this)).create();
			}
			unansweredHandInDialog.show();
		} else {
			if (allAnsweredHandInDialog == null) {
				allAnsweredHandInDialog = new DialogBuilder(
						this.activityContext)
						.setTitle(R.string.title_tip)
						.setMessage(R.string.msg_msg_paper_all_answered)
						.setSecondButton(R.string.title_sure, null)
						.setFirstButton(R.string.title_handin,
								new ActivityActionListenerB(this)).create();
			}
			allAnsweredHandInDialog.show();
		}
	}

	@Override
	public final void onSelectionChanged() {
		View view = findViewById(R.id.button_question_nxt);
		// Auto-advances only when a next question exists and no move is pending; the task moves on
		// after 500 ms and then sets naviable back.
		if (view.isEnabled() && naviable) {
			naviable = false;
			handler.postDelayed(new ExamPaperAutoNextTask(this, view), 500);
		}
	}

	@Override
	public final void onQuestionSelected(int position) {
		// Called from the question menu with the chosen index; both hints are checked, so jumping
		// to the first or last question shows its tip.
		currentIndex = position;
		showCurrentQuestion();

		View pre = findViewById(R.id.button_question_pre);
		showFirstQuestionHint(pre);

		View nxt = findViewById(R.id.button_question_nxt);
		showLastQuestionHint(nxt);
	}

	public void onClickPaperMenu(View popupAnchor) {
		if (paperMenu == null) {
			paperMenu = new PaperMenu(activityContext, questions, this);
		}
		// The menu is created once over the shared questions list and marks the current index each
		// time it opens.
		paperMenu.selectQuestion(currentIndex);

		View pf = (View) popupAnchor.getParent();
		int[] location = new int[2];
		pf.getLocationInWindow(location);

		Resources resources = getResources();
		// The vertical offset is the parent row's window y minus the footer height and the popup
		// margin.
		int yOff = location[1];
		yOff -= resources
				.getDimensionPixelSize(R.dimen.activity_exam_paper_footer_height);
		yOff -= resources
				.getDimensionPixelSize(R.dimen.activity_exam_menu_popwin_margin);

		paperMenu.showAtLocation(popupAnchor, Gravity.NO_GRAVITY, 0, yOff);
	}

	public void onClickQuestionPre(View view) {
		currentIndex--;
		showCurrentQuestion();
		showFirstQuestionHint(view);
	}

	public void onClickQuestionNext(View view) {
		currentIndex++;
		showCurrentQuestion();
		showLastQuestionHint(view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exam_paper);

		examDao = new ExamDatabase(activityContext);

		if (readIntentExtras()) {
			timerView = (TextView) this.findViewById(R.id.text_remaining_time);
			// The full time shows at once, and the first tick runs one second later.
			timerView.setText(ExamUtils.formatDuration(remainingSeconds));
			handler.postDelayed(timerTask, 1000);

			questionList = (ListView) this.findViewById(R.id.list_question);
			progressButton = (Button) this
					.findViewById(R.id.button_paper_progress);

			View footer = this.getLayoutInflater().inflate(
					R.layout.activity_exam_paper_title, questionList, false);
			questionTitle = (TextView) footer
					.findViewById(R.id.text_question_title);
			// The title view is added as a list header, so it scrolls with the options.
			questionList.addHeaderView(footer);

			gestureDetector = new GestureDetector(this.activityContext,
					new QuestionSwipeListener(this));

			File file = ExamUtils.examPaperFile(userId,
					exam.getFCONTESTIDS());
			// A non-empty cached paper file is loaded at once; otherwise it is downloaded, and the
			// two-argument onResult loads it.
			if (file.exists() && file.length() != 0) {
				if (!loadPaper(file)) {
					showRetryDialog();
				}
			} else {
				ExamLoadTask task = new ExamLoadTask(this.activityContext,
						ExamLoadTask.MODE_SUBMIT);
				task.setCallback(this);
				task.execute(exam.getFCONTESTIDS());
			}
		} else {
			// Invalid launch data closes the activity without a countdown running.
			handler.removeCallbacks(timerTask);
			finish();
		}
	}

	/**
	 * Field initializers run before onCreate, so timerTask is already set even though it is
	 * declared below it.
	 */
	Runnable timerTask = new ExamPaperTimerTask(this);

	@Override
	public final void onResult(int mode, HttpResult result) {
		if (mode == ExamLoadTask.MODE_SUBMIT) {

			File file = ExamUtils.examPaperFile(userId,
					exam.getFCONTESTIDS());
			// Success is judged by whether the paper file now exists and is non-empty, not by the
			// HTTP result; otherwise a dialog offers retry through ExamSubmitListener or cancel
			// through TimeoutFinishListener.
			if (!file.exists() || file.length() == 0) {
				if (loadFailDialog == null) {
					loadFailDialog = ExamUtils
							.buildDialogFromResId(this.activityContext, R.string.msg_load_fail)
							.setSecondButton(R.string.title_cancel,
									new TimeoutFinishListener(this))
							.setFirstButton(R.string.title_retry,
									new ExamSubmitListener(this)).create();
				}
				loadFailDialog.show();
			} else {
				if (!loadPaper(file)) {
					showRetryDialog();
				}
			}
		}
	}

	@Override
	public final void onResult(int mode, HttpResult result, String redirectUrl) {
		// Applies the same rules as the category screen: success stores FSTATE_SUCCESS, a failure
		// whose message matches exam_loading_before_open also stores success, and any other
		// failure stores FSTATE_FAILURE with its message.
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
				// Invalid JSON runs submitPaper again until retryCount reaches 0, then shows the
				// failure text with the HTTP code, or #000 when the code is 0.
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
					submitPaper();
				}
			}
		}
	}
}
