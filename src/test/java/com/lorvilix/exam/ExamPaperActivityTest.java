/*
 * Drives the exam paper screen end to end under Robolectric. enterRunningExam reaches the paper
 * through the exam list, and openPaper launches it and waits until the progress label shows the
 * three-question total. Small helpers read the progress and the title, tick options and fling
 * across the screen. One test answers, navigates and hands in, then checks both the stored result
 * and the server's score. The other replaces the cached paper with an empty plist, retries the
 * download, waits out the clock and checks the exit confirmation.
 */
package com.lorvilix.exam;

import static lorvilix.esion.StartHarness.dialogWith;
import static lorvilix.esion.StartHarness.find;
import static lorvilix.esion.StartHarness.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixretro.util.HttpUtil;
import com.lorvilix.exam.db.ExamDatabase;
import com.lorvilix.exam.entity.Exam;
import com.lorvilix.exam.util.ExamConfig;
import com.lorvilix.exam.util.ExamUtils;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import lorvilix.esion.StartHarness;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLooper;

/** Taking an exam: the paper screen the exam list opens for the exam inside its window. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ExamPaperActivityTest.DeviceBitmapFactory.class)
public class ExamPaperActivityTest {

	/** The host's part: a device's decodeResource gives null for a resource that is no image file (the popups' colour); Robolectric's throws. */
	@Implements(BitmapFactory.class)
	public static class DeviceBitmapFactory extends ShadowBitmapFactory {
		/**
		 * Delegates to Robolectric's decoder and turns only its NotFoundException into null. Any
		 * other exception still propagates to the caller.
		 */
		@Implementation
		protected static Bitmap decodeResource(Resources res, int id, BitmapFactory.Options options) {
			try {
				return ShadowBitmapFactory.decodeResource(res, id, options);
			} catch (Resources.NotFoundException e) {
				return null;
			}
		}
	}

	/** Opens the exam list from the portal and enters the exam that is running; returns the intent the list sent. */
	static Intent enterRunningExam(String user) throws Exception {
		ExamCategoryActivity list = ExamCategoryActivityTest.openExamList(user, "123456");
		ExamCategoryActivityTest.row(list, "E001").findViewById(R.id.btn_exam_action).performClick();
		Intent[] paper = new Intent[1];
		// nextStarted is polled until it yields an intent. The one-element array lets the lambda
		// hand that intent out, because a lambda cannot assign a local variable.
		assertTrue(StartHarness.idleUntil(list, () -> (paper[0] = StartHarness.nextStarted()) != null));
		return paper[0];
	}

	static ExamPaperActivity openPaper(Intent intent) throws Exception {
		ExamPaperActivity paper = StartHarness.launch(intent);
		// The progress label ending in /3 is the sign that the three-question paper has loaded.
		// The test fails if the label never gets there.
		assertTrue(StartHarness.idleUntil(paper, () -> progress(paper).endsWith("/3")));
		return paper;
	}

	static String progress(ExamPaperActivity paper) {
		return ((TextView) paper.findViewById(R.id.button_paper_progress)).getText().toString();
	}

	static String title(ExamPaperActivity paper) {
		ListView list = (ListView) paper.findViewById(R.id.list_question);
		// Position 0 of the header-wrapped adapter is the question header. A fresh view is built
		// from it instead of being read off the screen.
		return ((TextView) ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list).findViewById(R.id.text_question_title)).getText().toString();
	}

	/** Ticks the option whose text contains the given one, as a tap on its check box does. */
	static void tick(ExamPaperActivity paper, String option) {
		ListView list = (ListView) paper.findViewById(R.id.list_question);
		// The loop starts at 1 to pass over the header at 0. Each option row is inflated anew and
		// searched for a view with the text, and clicking that view stands in for the user's tap.
		for (int i = 1; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (find(row, option) != null) {
				find(row, option).performClick();
				return;
			}
		}
		throw new AssertionError("no option " + option);
	}

	static void fling(ExamPaperActivity paper, float fromX, float toX) {
		// Sends a down, a move to the midpoint and an up, 50 ms apart, at a fixed height of 300.
		// The test expects 400 to 100 to move to the next question and 100 to 400 to move back.
		long t = SystemClock.uptimeMillis();
		paper.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		paper.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
		paper.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 300, 0));
	}

	@Test
	public void answersNavigatesAndHandsInThePaper() throws Exception {
		ExamPaperActivity paper = openPaper(enterRunningExam("zhangsan"));
		String clock = ((TextView) paper.findViewById(R.id.text_remaining_time)).getText().toString();
		// Allowing 29:xx as well as 30:00 keeps the check from failing when a second ticks between
		// loading and reading.
		assertTrue(clock, clock.matches("00:(30:00|29:[0-5]\\d)"));
		assertEquals("1. 以下哪种密码最安全？（单选）", title(paper));
		// Handing in with nothing answered brings up a dialog that counts all 3 questions as
		// unanswered. Cancelling it keeps the paper open.
		press(paper.getWindow().getDecorView(), "交卷");
		dialogWith("还有3道题未作答").cancel();
		tick(paper, "Ab#9kL2$qZ");
		// Ticking an option of a single-choice question moves to question 2 without any navigation
		// tap.
		assertTrue("a single choice moves on by itself", StartHarness.idleUntil(paper, () -> "2/3".equals(progress(paper))));
		assertEquals("2. 收到可疑邮件时应当怎么做？（多选）", title(paper));
		press(paper.getWindow().getDecorView(), "交卷");
		assertNotNull("the hand-in dialog counts the answer given since", dialogWith("还有2道题未作答"));
		dialogWith("还有2道题未作答").cancel();
		// Question 2 is multiple choice, so ticking two options leaves the page where it is, and
		// the fling is what moves on.
		tick(paper, "不打开附件");
		tick(paper, "报告信息中心");
		fling(paper, 400, 100);
		assertEquals("3/3", progress(paper));
		fling(paper, 100, 400);
		assertEquals("2/3", progress(paper));

		// One question is still unanswered. The dialog's go-to-question button opens the paper
		// menu, whose first pager page is a grid with one cell per question.
		press(paper.getWindow().getDecorView(), "交卷");
		assertNotNull(dialogWith("还有1道题未作答"));
		press("还有1道题未作答", "转到题目");
		assertTrue(paper.paperMenu.isShowing());
		ViewPager pager = (ViewPager) paper.paperMenu.getContentView().findViewById(R.id.viewPager);
		GridView grid = (GridView) pager.getAdapter().instantiateItem(pager, 0);
		// Clicking cell index 2 jumps to the third question, so the progress reads 3/3.
		grid.performItemClick(grid.getAdapter().getView(2, null, grid), 2, 2);
		assertEquals("3/3", progress(paper));
		tick(paper, "正确");
		paper.findViewById(R.id.button_question_pre).performClick();
		assertEquals("2/3", progress(paper));

		press(paper.getWindow().getDecorView(), "交卷");
		// With all three questions answered, the dialog shows its all-answered text, and its own
		// hand-in button submits the paper.
		press("题目已全部作答", "交卷");
		assertTrue(StartHarness.idleUntil(paper, () -> dialogWith("交卷成功") != null));
		Exam exam = new ExamDatabase(paper).findExam("E001", "zhangsan");
		assertEquals(Exam.FSTATE_SUCCESS, exam.getFState());
		JSONObject answer = new JSONObject(exam.getFExamResult()).getJSONObject("answer");
		// Answers are stored per question id. B|A,C|A joins q1, q2 and q3, so a multiple-choice
		// answer is a comma-separated list.
		assertEquals("B|A,C|A", answer.getString("q1") + "|" + answer.getString("q2") + "|" + answer.getString("q3"));
		Map<String, String> form = new HashMap<String, String>();
		form.put(ExamConfig.userIdKey, "zhangsan");
		form.put(ExamConfig.parameterKey, "0");
		// The same result is checked on the server by posting the user id and parameter 0 to the
		// paper URL and looking for a score of 3/3.
		assertTrue(HttpUtil.postForResult(ExamConfig.examPaperUrl, form).getResult().contains("得分 3/3"));
		dialogWith("交卷成功").cancel();
		// Cancelling the success dialog lets the screen close, and 200 ms of idle time runs the
		// finish.
		StartHarness.idle(200);
		assertTrue(paper.isFinishing());
	}

	@Test
	public void reloadsABadPaperAsksBeforeExitAndHandsInWhenTimeRunsOut() throws Exception {
		Intent intent = enterRunningExam("lisi");
		// The cached paper for this user and exam is overwritten before launch with a plist
		// holding an empty array. Loading therefore fails and the load-failure dialog appears.
		FileOutputStream out = new FileOutputStream(ExamUtils.examPaperFile("lisi", "E001"));
		out.write("<plist><array/></plist>".getBytes());
		out.close();
		ExamPaperActivity paper = StartHarness.launch(intent);
		// Pointing the download address at port 1 makes the first retry fail with a download
		// error. The finally block restores the address so that the second retry fetches the real
		// paper.
		String url = ExamConfig.fileDownUrl;
		ExamConfig.fileDownUrl = "http://server.example:1/";
		try {
			press("试卷加载失败", "重试");
			assertTrue(StartHarness.idleUntil(paper, () -> dialogWith("试卷下载失败") != null));
		} finally {
			ExamConfig.fileDownUrl = url;
		}
		press("试卷下载失败", "重试");
		assertTrue(StartHarness.idleUntil(paper, () -> "1/3".equals(progress(paper))));

		// Back asks for confirmation, and choosing to continue must leave the activity running.
		paper.onBackPressed();
		press("确定要退出考试吗", "继续答题");
		assertFalse(paper.isFinishing());
		tick(paper, "Ab#9kL2$qZ");
		// Advancing the main looper by the full 30 minutes runs out the clock. The paper is then
		// handed in by itself, and the stored result keeps the one answer that was ticked.
		ShadowLooper.idleMainLooper(30, TimeUnit.MINUTES);
		assertTrue("the paper is handed in when time runs out", StartHarness.idleUntil(paper, () -> dialogWith("交卷成功") != null));
		assertEquals("B", new JSONObject(new ExamDatabase(paper).findExam("E001", "lisi").getFExamResult()).getJSONObject("answer").getString("q1"));

		// Relaunching the same intent gives a new screen, and confirming the exit there finishes
		// it.
		ExamPaperActivity again = StartHarness.launch(intent);
		again.onBackPressed();
		press("确定要退出考试吗", "确定");
		assertTrue(again.isFinishing());
	}
}
