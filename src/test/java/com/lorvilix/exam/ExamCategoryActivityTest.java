/*
 * Logs in through the app's start screens, follows the portal's exam link to the exam list and
 * drives that list against the test server. One test fails the first load with an unreachable
 * paper address, then retries, and checks storage, downloads, row states and what each row's
 * button does. The other hands a sheet in while the server is unreachable, fires the exam-end
 * alarm, and hands the stored sheets in again from the list. Both replace the static
 * ExamConfig.examPaperUrl and put the old value back in finally, so the tests that follow see it
 * unchanged.
 */
package com.lorvilix.exam;

import static lorvilix.esion.StartHarness.dialogWith;
import static lorvilix.esion.StartHarness.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvilix.exam.db.ExamDatabase;
import com.lorvilix.exam.entity.Exam;
import com.lorvilix.exam.receiver.ExamAlarmBroadcastReceiver;
import com.lorvilix.exam.util.ExamConfig;
import com.lorvilix.exam.util.ExamUtils;

import java.util.List;

import lorvilix.esion.StartHarness;
import lorvilix.esion.browser.HomeActivity;
import lorvilix.esion.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** The exam list, reached from the portal after login, against the server replacement's exams. */
@RunWith(RobolectricTestRunner.class)
public class ExamCategoryActivityTest {
	/** Logs in, follows the portal's exam link and returns the exam list the app opens, once its first load is over. */
	static ExamCategoryActivity openExamList(String user, String password) throws Exception {
		// The last of the activities shown at start is taken as the login screen.
		List<Activity> shown = StartHarness.start();
		assertTrue(StartHarness.login((LoginActivity) shown.get(shown.size() - 1), user, password));
		// After a successful login the static HomeActivity.appContext is cast to the home screen.
		HomeActivity home = (HomeActivity) HomeActivity.appContext;
		String url = "http://portal.example/bws/resource/page/homepage/main.jsp"
				+ "#?estype=esionAPI&jsonObj={\"action\":\"openCSExamSystem\",\"param\":{}}";
		// The URL fragment carries an esionAPI action, and passing it straight to
		// shouldOverrideUrlLoading opens the exam system without loading any page.
		shadowOf(home.getCurrentWebView()).getWebViewClient().shouldOverrideUrlLoading(home.getCurrentWebView(), url);
		Intent intent = StartHarness.nextStarted();
		assertEquals(ExamCategoryActivity.class.getName(), intent.getComponent().getClassName());
		ExamCategoryActivity list = StartHarness.launch(intent);
		// The list counts as loaded once no dialog with 正在 in its text is shown.
		StartHarness.idleUntil(list, () -> dialogWith("正在") == null);
		return list;
	}

	/** The row the list shows for an exam. */
	static View row(ExamCategoryActivity list, String examId) {
		// Rows are built through the adapter's getView with no recycled view, so they reflect the
		// adapter's current data.
		ListView view = (ListView) list.findViewById(R.id.list_view);
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			if (((Exam) view.getAdapter().getItem(i)).getFCONTESTIDS().equals(examId)) {
				return view.getAdapter().getView(i, null, view);
			}
		}
		// Returns null when no exam in the adapter has that id.
		return null;
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void offersRetryAfterANetworkFailureThenListsStoresAndDownloadsTheExams() throws Exception {
		String url = ExamConfig.examPaperUrl;
		// Port 1 on this host cannot be reached, so the first load fails with the #000 error.
		ExamConfig.examPaperUrl = "http://server.example:1/";
		ExamCategoryActivity list;
		try {
			list = openExamList("wangwu", "654321");
			assertEquals("网络连接失败，点击重试", text(list.getWindow().getDecorView(), R.id.text_category_empty));
			assertNotNull(dialogWith("获取考试列表失败(#000"));
		} finally {
			ExamConfig.examPaperUrl = url;
		}
		// The retry runs after the old address is back, so the second load ends with three exams
		// in the list.
		press("获取考试列表失败(#000", "重试");
		StartHarness.idleUntil(list, () -> ((ListView) list.findViewById(R.id.list_view)).getAdapter().getCount() == 3
				&& dialogWith("正在") == null);
		List<Exam> stored = new ExamDatabase(list).listExams("wangwu");
		assertEquals(3, stored.size());
		for (Exam exam : stored) {
			// Each stored exam must have a non-empty downloaded paper file, and the exam id
			// becomes the failure message.
			assertTrue(exam.getFCONTESTIDS(), ExamUtils.examPaperFile("wangwu", exam.getFCONTESTIDS()).length() > 0);
		}
		// another user's exams on this device stay when this user's list is saved again
		new ExamDatabase(list).saveExams(stored.subList(0, 1), "lisi");
		// Refreshing saves this user's list again, and the other user's single saved row must
		// survive it.
		press(list.getWindow().getDecorView(), "刷新");
		StartHarness.idleUntil(list, () -> dialogWith("正在") == null);
		assertEquals(1, new ExamDatabase(list).listExams("lisi").size());
		// The three rows stand for a running exam, one not yet started and one ended.
		View running = row(list, "E001"), later = row(list, "E002"), over = row(list, "E003");
		assertEquals("信息安全知识考试", text(running, R.id.text_title));
		assertEquals("3", text(running, R.id.text_count));
		assertEquals("进行中", text(running, R.id.text_exam_state));
		assertEquals("未开始", text(later, R.id.text_exam_state));
		assertEquals("09:00:00 - 11:00:00", text(later, R.id.text_exam_time));
		assertEquals("已结束", text(over, R.id.text_exam_state));

		// The not-started exam's button shows a server-time dialog and the ended one's shows the
		// end notice; since nextStarted gives null, neither starts an activity.
		later.findViewById(R.id.btn_exam_action).performClick();
		assertTrue(StartHarness.idleUntil(list, () -> dialogWith("服务器时间【") != null));
		dialogWith("服务器时间【").dismiss();
		over.findViewById(R.id.btn_exam_action).performClick();
		assertTrue(StartHarness.idleUntil(list, () -> dialogWith("考试已结束") != null));
		dialogWith("考试已结束").dismiss();
		assertEquals(null, StartHarness.nextStarted());

		running.findViewById(R.id.btn_exam_action).performClick();
		Intent[] paper = new Intent[1];
		// The one-element array carries the started intent out of the lambda, which can't assign
		// to a local variable.
		assertTrue(StartHarness.idleUntil(list, () -> (paper[0] = StartHarness.nextStarted()) != null));
		assertEquals(ExamPaperActivity.class.getName(), paper[0].getComponent().getClassName());
		assertEquals("E001", paper[0].getStringExtra(ExamConfig.examIdKey));
		// The paper screen receives the exam id and a serviceTime extra.
		assertNotNull(paper[0].getStringExtra("serviceTime"));
	}

	@Test
	public void aSheetHandedInWhileTheServerIsUnreachableIsHandedInAgainFromTheList() throws Exception {
		ExamCategoryActivity list = openExamList("zhaoliu", "654321");
		ExamDatabase db = new ExamDatabase(list);
		press(list.getWindow().getDecorView(), "刷新");
		StartHarness.idleUntil(list, () -> dialogWith("正在") == null);
		// Only one alarm may target the exam receiver, the running exam's end, and its action is
		// refreshAction followed by that exam's end time.
		ShadowAlarmManager alarms = shadowOf((AlarmManager) list.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm end = null;
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			Intent intent = shadowOf(alarm.operation).getSavedIntent();
			if (intent.getComponent() != null && intent.getComponent().getClassName().equals(ExamAlarmBroadcastReceiver.class.getName())) {
				assertEquals("the running exam's end only", null, end);
				end = alarm;
				assertEquals(ExamConfig.refreshAction + db.findExam("E001", "zhaoliu").getFEndtime(), intent.getAction());
			}
		}

		// A hand-in while the exam server can't be reached leaves the sheet stored, "not handed in".
		row(list, "E001").findViewById(R.id.btn_exam_action).performClick();
		Intent[] sheet = new Intent[1];
		assertTrue(StartHarness.idleUntil(list, () -> (sheet[0] = StartHarness.nextStarted()) != null));
		// openPaper and tick from the paper test open the sheet and answer part of it, leaving two
		// questions that the confirmation reports unanswered.
		ExamPaperActivity paper = ExamPaperActivityTest.openPaper(sheet[0]);
		ExamPaperActivityTest.tick(paper, "Ab#9kL2$qZ");
		String url = ExamConfig.examPaperUrl;
		// The unreachable paper address makes the hand-in fail with #000.
		ExamConfig.examPaperUrl = "http://server.example:1/";
		try {
			press(paper.getWindow().getDecorView(), "交卷");
			// The second confirmation names two unanswered questions, and its 交卷 hands the sheet
			// in anyway.
			press("还有2道题未作答", "交卷");
			assertTrue(StartHarness.idleUntil(paper, () -> dialogWith("交卷失败(#000)") != null));
			dialogWith("交卷失败(#000)").cancel();
			// The failed hand-in leaves the sheet stored with state FSTATE_UNHANDIN.
			assertEquals(Exam.FSTATE_UNHANDIN, db.findExam("E001", "zhaoliu").getFState());
			// and an ended exam's sheet that an earlier hand-in left unsent
			Exam over = db.findExam("E003", "zhaoliu");
			// The ended exam gets an unsent sheet and the UNHANDIN state in the database, so it is
			// handed in from the list too.
			over.setFExamResult("{\"userid\":\"zhaoliu\",\"FTestID\":\"E003\",\"FUnitID\":\"U01\",\"answer\":{\"q1\":\"B\"}}");
			over.setFState(Exam.FSTATE_UNHANDIN);
			db.updateExam(over, "zhaoliu");
			// Firing the end alarm refreshes the list, after which the running exam's row reads
			// 交卷未成功.
			alarms.fireAlarm(end);
			StartHarness.idle(500);
			assertEquals("交卷未成功", text(row(list, "E001"), R.id.text_exam_state));
			// Clicking the state text of an unsent row hands its sheet in again, and it fails
			// again while the server is still unreachable.
			row(list, "E001").findViewById(R.id.text_exam_state).performClick();
			assertTrue(StartHarness.idleUntil(list, () -> dialogWith("交卷失败(#000)") != null));
			dialogWith("交卷失败(#000)").cancel();
		} finally {
			ExamConfig.examPaperUrl = url;
		}
		// With the address back, the same click succeeds and the state becomes FSTATE_SUCCESS.
		row(list, "E001").findViewById(R.id.text_exam_state).performClick();
		assertTrue(StartHarness.idleUntil(list, () -> dialogWith("交卷成功") != null));
		dialogWith("交卷成功").cancel();
		StartHarness.idle(200);
		assertEquals("已交卷", text(row(list, "E001"), R.id.text_exam_state));
		assertEquals(Exam.FSTATE_SUCCESS, db.findExam("E001", "zhaoliu").getFState());

		// The ended exam's hand-in is answered with the end notice and stored as FSTATE_FAILURE; a
		// later click only shows that message again.
		row(list, "E003").findViewById(R.id.text_exam_state).performClick();
		assertTrue(StartHarness.idleUntil(list, () -> dialogWith("考试已结束") != null));
		dialogWith("考试已结束").cancel();
		StartHarness.idle(200);
		assertEquals(Exam.FSTATE_FAILURE, db.findExam("E003", "zhaoliu").getFState());
		row(list, "E003").findViewById(R.id.text_exam_state).performClick();
		assertNotNull("a failed sheet shows its message", dialogWith("考试已结束"));
	}
}
