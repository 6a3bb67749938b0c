/*
 * Robolectric tests of the wrong-question book. They cover ErrorBook's per-chapter summary,
 * ErrorBookChild's paged list of one chapter's wrong questions with footer loading and
 * pull-to-reload, and redoing a question in WorkActivity until it leaves the book. answer() stores
 * each answer for the signed-in account and keeps its timestamp in last, which the date assertions
 * format. Load failures come from throwing handlers set with server.on. Each failure is followed
 * by new Records(TestSupport.server) and a retry that must succeed.
 */
package com.peltera.errorbook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peltera.TestSupport;
import com.peltera.WorkActivity;
import com.peltera.modules.adapter.DoWorkViewPagerAdapter;
import com.peltera.modules.leftmenu.ErrorBook;
import com.peltera.modules.leftmenu.ErrorBookChild;
import com.peltera.tiku.R;
import com.peltera.utils.UIHelper;
import com.peltera.views.CustomViewPager;

import standin.Records;
import standin.Users;

@RunWith(RobolectricTestRunner.class)
public class ErrorBookTest {

	private Activity home;
	private Users.User user;
	/** When the last answer was recorded. */
	private Date last;

	@Before
	public void start() throws Exception {
		user = TestSupport.signedIn("13800000002");
		home = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stop() {
		TestSupport.server.stop();
	}

	private void answer(String questionid, String value) {
		TestSupport.server.store.add(user, "answer", questionid, value);
		// store.add appends, so the last record is the answer just added. Its time, as a Date, is
		// what the date columns are checked against.
		last = new Date(TestSupport.server.store.records.get(TestSupport.server.store.records.size() - 1).time);
	}

	/** As the home tile starts it. */
	private ErrorBook openBook() {
		// The subject name is the one the home tile passes. The intent the app starts is then
		// replayed into a new ErrorBook.
		UIHelper.showErrorBook(home, "财经法规与职业道德");
		Intent intent = shadowOf(home).getNextStartedActivity();
		return Robolectric.buildActivity(ErrorBook.class, intent).setup().get();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Job 1: chapters with wrong answers (a question answered right last is out); none: 没有错题. */
	@Test
	public void listsChaptersWithWrongAnswersAndOpensOne() throws Exception {
		final ErrorBook empty = openBook();
		// With no answers yet, the loading view shows 没有错题 instead of a list.
		TestSupport.waitFor(() -> "没有错题".equals(text(empty.findViewById(R.id.loading_subject), R.id.loading_words)));
		assertEquals("错题本", text(empty.getWindow().getDecorView(), R.id.main_title_name));

		// Questions 1 and 2 wrong give chapter 1 two errors. 9 wrong twice is one question in
		// chapter 2. 3 wrong then right drops out, so 2 chapters are listed.
		answer("1", "0");
		answer("2", "0");
		answer("9", "0");
		answer("9", "0");
		answer("3", "0");
		answer("3", "1");
		ErrorBook book = openBook();
		final ListView list = (ListView) book.findViewById(R.id.error_listview);
		TestSupport.waitFor(() -> list.getAdapter() != null);
		shadowOf(list).populateItems();
		assertEquals(View.GONE, book.findViewById(R.id.loading_subject).getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getChildAt(0);
		assertEquals("第一章", text(row, R.id.error_zj));
		assertEquals("会计法律制度", text(row, R.id.error_name));
		assertEquals("共2道错题", text(row, R.id.error_code));
		// The date comes from the latest recorded answer, formatted to the day only.
		assertEquals("最近出错：" + new SimpleDateFormat("yyyy年MM月dd日").format(last), text(row, R.id.error_time));
		assertEquals("共1道错题", text(list.getChildAt(1), R.id.error_code));

		// Row 1 is the second chapter, so the started ErrorBookChild gets chapterid "2".
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent child = shadowOf(book).getNextStartedActivity();
		assertEquals(ErrorBookChild.class.getName(), child.getComponent().getClassName());
		assertEquals("2", child.getStringExtra("chapterid"));
	}

	/**
	 * Job 2: a chapter's wrong questions, 20 a page; the footer loads more, pulling down reloads.
	 * A failed load stops its spinner, says so, and the same page is asked again.
	 */
	@Test
	public void pagesWrongQuestionsLoadsMoreAndReloads() throws Exception {
		// 18 more questions in section 21 (chapter 2), in this server's memory only: 22 wrong ones.
		JSONArray questions = TestSupport.server.store.chapters("1").getJSONObject(1).getJSONArray("sections")
				.getJSONObject(0).getJSONArray("questions");
		// Copies of the section's first question with ids "90"+i (901 to 909, then 9010 to 9018),
		// each renamed 补充题i.
		for (int i = 1; i <= 18; i++) {
			questions.put(new JSONObject(questions.getJSONObject(0).toString()).put("questionid", "90" + i)
					.put("questionname", "补充题" + i));
		}
		// Questions 9 to 12 and the 18 copies are answered wrong once, then 9 again. That makes 9
		// the newest error with two wrong answers, out of 22 distinct questions.
		for (int id = 9; id <= 12; id++) {
			answer(String.valueOf(id), "0");
		}
		for (int i = 1; i <= 18; i++) {
			answer("90" + i, "0");
		}
		answer("9", "0");
		Intent intent = new Intent(home, ErrorBookChild.class).putExtra("chapterid", "2");
		ActivityController<ErrorBookChild> controller = Robolectric.buildActivity(ErrorBookChild.class, intent).setup();
		ErrorBookChild activity = controller.get();
		final ListView list = (ListView) activity.findViewById(R.id.addmore_listview);
		// A count above 2 waits past an adapter that holds only header and footer.
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		assertEquals("错题列表", text(activity.getWindow().getDecorView(), R.id.main_title_name));
		// header + 20 rows + footer; the newest error first, counted twice
		assertEquals(22, list.getAdapter().getCount());
		shadowOf(list).populateItems();
		View row = list.getChildAt(1);
		assertEquals("1", text(row, R.id.tv_errorbook_count));
		assertEquals("2", text(row, R.id.error_code));
		assertEquals(TestSupport.server.store.question("9", user).getString("questionname"), text(row, R.id.error_name));
		assertEquals(new SimpleDateFormat(activity.getString(R.string.data)).format(last), text(row, R.id.error_time));

		View footer = activity.findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, footer.getVisibility());
		// With errorQestion throwing, the footer's request for page 2 fails and must show 加载超时.
		TestSupport.server.on("errorQestion", call -> {
			throw new Exception("down");
		});
		footer.performClick();
		TestSupport.waitFor(() -> "加载超时".equals(ShadowToast.getTextOfLatestToast()));
		new Records(TestSupport.server);
		footer.performClick();
		// 24 = header + 22 + footer: the retry fetched page 2's remaining 2 questions.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 24);

		// Pull down past the header: the list starts again from page 1; a failed pull closes,
		// and after a stop and restart the next one reloads.
		TestSupport.server.on("errorQestion", call -> {
			throw new Exception("down");
		});
		// Reset so the wait below sees a new toast, not the one left by the footer failure.
		ShadowToast.reset();
		pullDown(list);
		TestSupport.waitFor(() -> "加载超时".equals(ShadowToast.getTextOfLatestToast()));
		controller.pause().stop().restart().start().resume();
		new Records(TestSupport.server);
		pullDown(list);
		// 22 again means the pull replaced the list with page 1's 20 rows instead of appending.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 22);
	}

	/**
	 * Scrolls the list to its top, then drags from y 10 to y 400 in two moves 50 ms apart and
	 * releases there, which must pull the header open.
	 */
	private static void pullDown(ListView list) {
		list.setSelection(0);
		shadowOf(list).populateItems();
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 200, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	/** Job 3: 重做 opens the question alone (code 6); answered right, 完成 submits it and it leaves the book. */
	@Test
	public void redoesAWrongQuestionAndTheBookForgetsIt() throws Exception {
		// Question 1 wrong puts it in chapter 1. The redo button in row 1, below the header,
		// starts WorkActivity with code 6 for that question.
		answer("1", "0");
		Intent intent = new Intent(home, ErrorBookChild.class).putExtra("chapterid", "1");
		ErrorBookChild child = Robolectric.buildActivity(ErrorBookChild.class, intent).setup().get();
		final ListView list = (ListView) child.findViewById(R.id.addmore_listview);
		TestSupport.waitFor(() -> list.getAdapter() != null);
		shadowOf(list).populateItems();
		list.getChildAt(1).findViewById(R.id.error_do).performClick();
		Intent redo = shadowOf(child).getNextStartedActivity();
		assertEquals(6, redo.getIntExtra("code", 0));
		assertEquals("1", redo.getStringExtra("questionid"));

		WorkActivity work = Robolectric.buildActivity(WorkActivity.class, redo).setup().get();
		final CustomViewPager pager = (CustomViewPager) work.findViewById(R.id.fragement_viewpage);
		TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
		assertEquals("错题本", text(work.getWindow().getDecorView(), R.id.main_title_name));
		View page = ((DoWorkViewPagerAdapter) pager.getAdapter()).getItem(0).getView();
		assertEquals("【单选题】" + TestSupport.server.store.question("1", user).getString("questionname"),
				text(page, R.id.test_god_qname));
		// Option A, then 完成, must finish WorkActivity. The empty book afterwards shows this
		// submission counted question 1 as answered right.
		page.findViewById(R.id.tv_a).performClick();
		TextView done = (TextView) work.findViewById(R.id.main_title_right);
		assertEquals("完成", done.getText().toString());
		done.performClick();
		TestSupport.waitFor(() -> work.isFinishing());

		final ErrorBook book = openBook();
		TestSupport.waitFor(() -> "没有错题".equals(text(book.findViewById(R.id.loading_subject), R.id.loading_words)));
	}
}
