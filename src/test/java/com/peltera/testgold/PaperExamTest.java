/*
 * Robolectric tests that sit a timed paper in WorkActivity, from opening it to submitting it.
 * openPaper signs in, opens the paper in PagerShow, follows its start button into WorkActivity and
 * waits for the questions to load. It keeps the activity's controller in sitting so that a test
 * can recreate the activity. The tests check that answers show no marks, that the pager ignores
 * swipes, that prev/next work, that the countdown pauses and resumes, and that submitting works by
 * hand and when time runs out. The shared server is stopped after each test.
 */
package com.peltera.testgold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import com.peltera.modules.adapter.DoWorkViewPagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.peltera.TestSupport;
import com.peltera.WorkActivity;
import com.peltera.modules.DoingWorkActivity;
import com.peltera.modules.testmodemain.PagerShow;
import com.peltera.papers.PracticeTestActivityTest;
import com.peltera.tiku.R;
import com.peltera.views.CustomViewPager;

@RunWith(RobolectricTestRunner.class)
public class PaperExamTest {

	@After
	public void stop() {
		// Every test starts the server through openPaper, so stopping it here keeps one test's
		// state out of the next.
		TestSupport.server.stop();
	}

	/** The paper's exam as PagerShow opens it from the paper list (paper 2, bought with 签到's points, 30 minutes). */
	private WorkActivity openPaper() throws Exception {
		TestSupport.signedIn("13800000002");
		Intent intent = PracticeTestActivityTest.buyWithSignInPoints(R.id.main_table_mnks, 1);
		PagerShow show = Robolectric.buildActivity(PagerShow.class, intent).setup().get();
		assertEquals("财经法规与职业道德模拟试卷（二）", text(show.findViewById(R.id.main_title_name)));
		show.findViewById(R.id.start_test).performClick();
		Intent sit = shadowOf(show).getNextStartedActivity();
		// The started intent must carry code 10 for the activity to open in this exam mode.
		assertEquals(10, sit.getIntExtra("code", 0));
		// The controller is kept in the field so that turnedPagesStayUnmarked can recreate the
		// activity later.
		sitting = Robolectric.buildActivity(WorkActivity.class, sit).setup();
		final WorkActivity exam = sitting.get();
		// Clicks on answers only make sense once the loading layout has gone and the questions are
		// on the pager.
		TestSupport.waitFor(() -> exam.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
		return exam;
	}

	/**
	 * Null until openPaper runs; it always points to the latest activity the controller built.
	 */
	private ActivityController<WorkActivity> sitting;

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/**
	 * Looks up the fragment at the pager's current item on each call, so after a next or prev
	 * click it returns the new page instead of the one the test held before.
	 */
	private static View page(WorkActivity exam) {
		CustomViewPager pager = (CustomViewPager) exam.findViewById(R.id.fragement_viewpage);
		return ((DoWorkViewPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
	}

	/** Turned mid-exam, a page the system brings back still shows no marks when answered. */
	@Test
	public void turnedPagesStayUnmarked() throws Exception {
		openPaper();
		// recreate destroys the activity and builds a new one. The old reference goes stale, so
		// the page is looked up again through sitting.get().
		sitting.recreate();
		View page = TestSupport.shownPage((CustomViewPager) sitting.get().findViewById(R.id.fragement_viewpage));
		page.findViewById(R.id.tv_a).performClick();
		// question_other staying GONE after a choice is how the test tells that no marks were
		// shown.
		assertEquals(View.GONE, page.findViewById(R.id.question_other).getVisibility());
	}

	/** Questions without marks, no swiping, prev/next, a countdown that pauses and resumes. */
	@Test
	public void sitsATimedPaper() throws Exception {
		final WorkActivity exam = openPaper();
		CustomViewPager pager = (CustomViewPager) exam.findViewById(R.id.fragement_viewpage);
		assertEquals(5, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, exam.findViewById(R.id.testpagper).getVisibility());
		long now = SystemClock.uptimeMillis();
		// A pager that takes swipes would return true for ACTION_DOWN. False means it ignores the
		// gesture.
		assertFalse(pager.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0)));

		page(exam).findViewById(R.id.tv_a).performClick();
		assertEquals(View.GONE, page(exam).findViewById(R.id.question_other).getVisibility());
		exam.findViewById(R.id.tv_paper_next).performClick();
		assertEquals(1, pager.getCurrentItem());
		exam.findViewById(R.id.tv_pager_up).performClick();
		assertEquals(0, pager.getCurrentItem());

		final View clock = exam.findViewById(R.id.test_time);
		// The clock starts at 30:00 and shows 29:5x once it has ticked at least once, so the pause
		// is tested on a running clock.
		TestSupport.waitFor(() -> text(clock).startsWith("29:5"));
		exam.findViewById(R.id.time_onclick).performClick();
		// Real time passes during the sleep, and idling the main looper then runs any ticks that
		// were posted. A running clock would have changed by now.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		String paused = text(clock);
		assertTrue(paused.startsWith("29:5"));
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		// The second sleep confirms the time stays frozen rather than being read just before a
		// tick.
		assertEquals(paused, text(clock));
		exam.findViewById(R.id.time_onclick).performClick();
		// A second click on the same view resumes the clock, so the text must move on from the
		// paused value.
		TestSupport.waitFor(() -> !text(clock).equals(paused));
	}

	/**
	 * Submitting scores the answers on the stand-in (one of five right, 20 points); the report
	 * adds up the points of the answers (one per right answer) in its type-10 sentence.
	 */
	@Test
	public void submitsThePaperAndOpensTheReport() throws Exception {
		WorkActivity exam = openPaper();
		// A on the first question and B on the second, with three left blank. The server scores
		// one right out of five, so the toast reads 20.
		page(exam).findViewById(R.id.tv_a).performClick();
		exam.findViewById(R.id.tv_paper_next).performClick();
		page(exam).findViewById(R.id.tv_b).performClick();
		exam.findViewById(R.id.tv_paper_update).performClick();
		TestSupport.waitFor(() -> "交卷成功，得分20分".equals(ShadowToast.getTextOfLatestToast()));
		Intent report = shadowOf(exam).getNextStartedActivity();
		assertEquals(10, report.getIntExtra("type", 0));
		DoingWorkActivity done = Robolectric.buildActivity(DoingWorkActivity.class, report).setup().get();
		// The report counts only the two answers given, one right and one wrong. At one point per
		// right answer that sums to 1.0.
		assertTrue(text(done.findViewById(R.id.ansyer_list_words)).contains("对1题，错1题"));
		assertTrue(text(done.findViewById(R.id.ansyer_list_words)).endsWith("总得分1.0分"));
	}

	/** Ten seconds before the end the clock warns; at 00:00 the paper is submitted by itself. */
	@Test
	public void warnsAndSubmitsWhenTimeRunsOut() throws Exception {
		final WorkActivity exam = openPaper();
		page(exam).findViewById(R.id.tv_a).performClick();
		// Jump the clock to 00:11, then to 00:01, instead of waiting half an hour.
		ReflectionHelpers.setField(exam, "minute", 0);
		ReflectionHelpers.setField(exam, "second", 11);
		TestSupport.waitFor(() -> "考试时间剩十秒了".equals(ShadowToast.getTextOfLatestToast()));
		// At 0:01 the next tick reaches 00:00. The paper then submits itself with the same single
		// answer, so the toast again reads 20.
		ReflectionHelpers.setField(exam, "second", 1);
		TestSupport.waitFor(() -> "交卷成功，得分20分".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("00:00", text(exam.findViewById(R.id.test_time)));
		assertEquals(DoingWorkActivity.class.getName(),
				shadowOf(exam).getNextStartedActivity().getComponent().getClassName());
	}
}
