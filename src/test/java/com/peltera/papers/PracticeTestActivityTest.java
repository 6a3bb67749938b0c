/*
 * Robolectric tests of the paper list (PracticeTestActivity): mock and past papers with their
 * prices and bought marks, buying with points, and opening or sitting a bought paper. start signs
 * in a user through TestSupport and stop stops TestSupport.server. Points come only from the day's
 * sign-in on the home screen (+5) and from right practice answers, so buying tests first earn them
 * through signInForTheDay and practise. Helpers build on one another: open builds the list from an
 * intent and waits, cell turns a grid cell into one comparable string, and buy taps, confirms and
 * waits for the toast. buyWithSignInPoints is public so other tests can reach PagerShow the same
 * way.
 */
package com.peltera.papers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import com.peltera.modules.adapter.DoWorkViewPagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.MainActivity;
import com.peltera.TestSupport;
import com.peltera.WorkActivity;
import com.peltera.been.Pagertest;
import com.peltera.been.QestionType;
import com.peltera.modules.DoingWorkActivity;
import com.peltera.modules.login.SelectorSubject;
import com.peltera.modules.testmodemain.PagerShow;
import com.peltera.modules.testmodemain.PracticeTestActivity;
import com.peltera.tiku.R;
import com.peltera.utils.SystemUtils;
import com.peltera.utils.UIHelper;
import com.peltera.views.CustomViewPager;

import standin.Users;

@RunWith(RobolectricTestRunner.class)
public class PracticeTestActivityTest {

	/**
	 * Application context, read for strings and passed to UIHelper and SystemUtils.
	 */
	private Context context;

	@Before
	public void start() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// Signs in the user that all buying checks below look up by phone.
		TestSupport.signedIn("13800000002");
	}

	@After
	public void stop() {
		// Stops the server started for this test.
		TestSupport.server.stop();
	}

	/** Started by an intent as UIHelper.ShowMainTest writes it; waits for the list. */
	private static PracticeTestActivity open(Intent intent) throws Exception {
		// Waits until the grid has loaded (loading view GONE) or the empty-paper text is shown, so
		// callers get either state.
		PracticeTestActivity activity = Robolectric.buildActivity(PracticeTestActivity.class, intent).setup().get();
		View loading = activity.findViewById(R.id.test_loading);
		TextView words = (TextView) loading.findViewById(R.id.loading_words);
		TestSupport.waitFor(() -> loading.getVisibility() == View.GONE
				|| "本课程试卷正在整理中".equals(words.getText().toString()));
		return activity;
	}

	private PracticeTestActivity open(String papertype) throws Exception {
		// A bare activity is the caller, so the intent ShowMainTest starts is recorded on its
		// shadow.
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		UIHelper.ShowMainTest(caller, "财经法规与职业道德", papertype);
		return open(shadowOf(caller).getNextStartedActivity());
	}

	private static String text(View root, int id) {
		TextView view = (TextView) root.findViewById(id);
		// Hidden views read as "-", so a cell string also shows which fields are visible.
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "-";
	}

	/** What a paper's cell shows: time, name, price of the not-bought part or of the bought part. */
	private static String cell(PracticeTestActivity activity, int position) {
		return cell(activity, position, null);
	}

	/** The same, drawn into a row the grid recycles. */
	private static String cell(PracticeTestActivity activity, int position, View recycled) {
		GridView gv = (GridView) activity.findViewById(R.id.test_gv);
		View cell = gv.getAdapter().getView(position, recycled, gv);
		// A cell counts as bought when ly_test is visible; it then shows 已购 and the bought price,
		// otherwise the not-bought text and its price.
		boolean bought = cell.findViewById(R.id.ly_test).getVisibility() == View.VISIBLE;
		return text(cell, R.id.test_year) + " " + text(cell, R.id.tv_test_name) + " "
				+ (bought ? "已购 " + text(cell, R.id.tv_test_jifen) : text(cell, R.id.tv_test) + " " + text(cell, R.id.tv_test_jifen2));
	}

	private static void tap(PracticeTestActivity activity, int position) {
		GridView gv = (GridView) activity.findViewById(R.id.test_gv);
		// The tap passes no view, only the position, as both position and id.
		gv.performItemClick(null, position, position);
	}

	@Test
	public void listsMockAndPastPapersWithPriceAndBoughtMark() throws Exception {
		PracticeTestActivity mock = open("0");
		// papertype "0" opens the mock papers under main_table4 and "1" the past papers under
		// main_table8.
		assertEquals(context.getString(R.string.main_table4), text(mock.getWindow().getDecorView(), R.id.main_title_name));
		assertEquals(2, ((GridView) mock.findViewById(R.id.test_gv)).getAdapter().getCount());
		// no paper opens unbought: each has a price
		assertEquals("2015年 财经法规与职业道德模拟试卷（一） 未购买 所需积分：10分", cell(mock, 0));
		assertEquals("2015年 财经法规与职业道德模拟试卷（二） 未购买 所需积分：5分", cell(mock, 1));

		PracticeTestActivity past = open("1");
		assertEquals(context.getString(R.string.main_table8), text(past.getWindow().getDecorView(), R.id.main_title_name));
		assertEquals("2014年 2014年财经法规与职业道德真题 未购买 所需积分：20分", cell(past, 0));

		// a user without a course: no papers
		TestSupport.signIn(context, "13800000001");
		PracticeTestActivity none = open("0");
		assertEquals(View.VISIBLE, none.findViewById(R.id.test_loading).getVisibility());
	}

	/** Home with the day's 签到 done (+5 points). */
	private static MainActivity signInForTheDay() throws Exception {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The home sign-in button; its toast confirms the 5 points were added.
		home.findViewById(R.id.tv_sgin).performClick();
		TestSupport.waitFor(() -> "签到成功，积分+5".equals(ShadowToast.getTextOfLatestToast()));
		return home;
	}

	/** The paper list a home tile opens. */
	private static PracticeTestActivity open(MainActivity home, int tile) throws Exception {
		// The tile gets a single ACTION_UP at (5, 5), with down time and event time both now,
		// instead of a click.
		long now = SystemClock.uptimeMillis();
		home.findViewById(tile).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		return open(shadowOf(home).getNextStartedActivity());
	}

	private static void buy(PracticeTestActivity list, int position, String toast) throws Exception {
		tap(list, position);
		// The left button of the buy dialog confirms the purchase.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left).performClick();
		TestSupport.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** After 签到, buys the paper at that place of a home tile's list (5 points) and taps it: PagerShow's intent. */
	public static Intent buyWithSignInPoints(int tile, int position) throws Exception {
		PracticeTestActivity list = open(signInForTheDay(), tile);
		// The day's sign-in gives exactly 5 points, enough for the paper at this place.
		buy(list, position, "兑换成功，扣除5积分");
		// Tapping a bought paper starts PagerShow; that intent is returned.
		tap(list, position);
		return shadowOf(list).getNextStartedActivity();
	}

	/** Practises a section in WorkActivity, answering its pages with these letters ("" skips), and submits. */
	private void practise(String sectionid, String... letters) throws Exception {
		// Order practice of one section over questions 0 to 4, started the way
		// UIHelper.showDoWorkZJLX starts it, with act "1".
		QestionType type = new QestionType();
		type.setQtype("1");
		type.setSectionid(sectionid);
		type.setQuestion_from("0");
		type.setQuestion_end("4");
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		UIHelper.showDoWorkZJLX(caller, type, "1");
		WorkActivity work = Robolectric.buildActivity(WorkActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
		CustomViewPager pager = (CustomViewPager) work.findViewById(R.id.fragement_viewpage);
		TestSupport.waitFor(() -> pager.getAdapter() != null);
		// Letters map to option views by their offset from A: "C" gives index 2 and so tv_c. Page
		// i is turned to before it is answered.
		for (int i = 0; i < letters.length; i++) {
			if (!letters[i].isEmpty()) {
				pager.setCurrentItem(i);
				TestSupport.waitFor(() -> true);
				View page = ((DoWorkViewPagerAdapter) pager.getAdapter()).getItem(i).getView();
				page.findViewById(new int[] { R.id.tv_a, R.id.tv_b, R.id.tv_c, R.id.tv_d }[letters[i].charAt(0) - 'A']).performClick();
			}
		}
		// Opens the answer sheet popup; its answer_up submits, and the practice then starts
		// DoingWorkActivity.
		work.findViewById(R.id.dowork_ansyer).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.answer_up).performClick();
		TestSupport.started(work, DoingWorkActivity.class);
	}

	@Test
	public void buysAPaperWithEarnedPointsOnly() throws Exception {
		Users.User user = TestSupport.server.users.byPhone("13800000002");
		// no points yet: refused with the reason, the paper stays locked
		PracticeTestActivity list = open("0");
		// The user has no points yet, so confirming the buy dialog gives a toast with both
		// amounts, 10 needed and 0 held.
		tap(list, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(context.getString(R.string.buy_coures), text(dialog.getWindow().getDecorView(), R.id.dialog_title));
		dialog.findViewById(R.id.dialog_left).performClick();
		TestSupport.waitFor(() -> "积分不足：需要10积分，您现有0积分".equals(ShadowToast.getTextOfLatestToast()));
		// The paper's ispay stays "0", so it is not bought.
		assertEquals("0", ((Pagertest) ((GridView) list.findViewById(R.id.test_gv)).getAdapter().getItem(0)).getIspay());

		// 签到 and six right answers in practice earn eleven points, shown as the stand-in holds them
		MainActivity home = signInForTheDay();
		// Four answers given over two sections; with the sign-in's 5 the user reaches 11 points,
		// which must match on both home labels.
		practise("11", "A", "", "A", "B");
		practise("12", "C", "D", "", "A");
		TextView score = (TextView) home.findViewById(R.id.main_user_scor);
		TextView menuScore = (TextView) home.findViewById(R.id.user_source);
		assertEquals(11, user.points);
		assertEquals("11", score.getText().toString());
		assertEquals("11", menuScore.getText().toString());
		list = open(home, R.id.main_table_mnks);
		// The activity's request queue is kept so it can be checked as the same object after the
		// purchase.
		Object queue = ReflectionHelpers.getField(list, "queue");
		buy(list, 0, "兑换成功，扣除10积分");
		assertSame(queue, ReflectionHelpers.getField(list, "queue"));
		// 11 - 10 leaves 1 point, on the server, in the saved user info and on both home labels.
		assertEquals(1, user.points);
		assertEquals("1", SystemUtils.getUserInfor(context).getUser_jifen());
		assertEquals("1", score.getText().toString());
		assertEquals("1", menuScore.getText().toString());
		assertEquals("2015年 财经法规与职业道德模拟试卷（一） 已购 所需积分：10分", cell(list, 0));
		// the bought row, recycled for the paper not bought, shows it as not bought
		GridView gv = (GridView) list.findViewById(R.id.test_gv);
		// A fresh view for bought paper 0 is then redrawn for paper 1, which is not bought; the
		// bought part must hide and ly_test_center show again.
		View row = gv.getAdapter().getView(0, null, gv);
		assertEquals("2015年 财经法规与职业道德模拟试卷（二） 未购买 所需积分：5分", cell(list, 1, row));
		assertEquals(View.VISIBLE, row.findViewById(R.id.ly_test_center).getVisibility());

		// from now on it opens
		tap(list, 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(PagerShow.class.getName(), intent.getComponent().getClassName());
		// The bought paper opens PagerShow with testpaperid "1", time 45 and the paper's name.
		assertEquals("1 45 财经法规与职业道德模拟试卷（一）", intent.getStringExtra("testpaperid") + " "
				+ intent.getIntExtra("time", 0) + " " + intent.getStringExtra("name"));
	}

	/** 初级会计实务, a course of 初级会计职称 whose home opens 真题特训: a past paper is bought and sat. */
	@Test
	public void sitsAPastPaperOfACourseWithPastPapersOpen() throws Exception {
		// Choosing subject1 under subject2's code switches the user's course; the picker finishes
		// when done.
		Intent pick = new Intent(context, SelectorSubject.class).putExtra("code", context.getString(R.string.subject2));
		SelectorSubject courses = Robolectric.buildActivity(SelectorSubject.class, pick).setup().get();
		courses.findViewById(R.id.subject1).performClick();
		TestSupport.waitFor(() -> courses.isFinishing());
		// The past-paper tile of that course lists the paper that is bought with the sign-in
		// points.
		Intent intent = buyWithSignInPoints(R.id.main_table_zttx, 0);
		assertEquals("2015年初级会计实务真题", intent.getStringExtra("name"));
		PagerShow show = Robolectric.buildActivity(PagerShow.class, intent).setup().get();
		show.findViewById(R.id.start_test).performClick();
		Intent exam = shadowOf(show).getNextStartedActivity();
		// Starting the test passes the paper's time, 60 here.
		assertEquals(60, exam.getIntExtra("time", 0));
		WorkActivity work = Robolectric.buildActivity(WorkActivity.class, exam).setup().get();
		CustomViewPager pager = (CustomViewPager) work.findViewById(R.id.fragement_viewpage);
		// The exam loads five questions; answer B to the first and submit.
		TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
		((DoWorkViewPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.tv_b).performClick();
		work.findViewById(R.id.tv_paper_update).performClick();
		// The score comes back in the submit toast, 20 here.
		TestSupport.waitFor(() -> "交卷成功，得分20分".equals(ShadowToast.getTextOfLatestToast()));
	}
}
