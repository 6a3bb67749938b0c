package com.peltera.papers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.MainActivity;
import com.peltera.TestSupport;
import com.peltera.WorkActivity;
import com.peltera.been.Pagertest;
import com.peltera.config.BaseURL;
import com.peltera.modules.testmodemain.PagerShow;
import com.peltera.modules.testmodemain.PracticeTestActivity;
import com.peltera.tiku.R;
import com.peltera.utils.MyDownHandler;
import com.peltera.utils.SystemUtils;
import com.peltera.utils.UIHelper;
import com.peltera.views.CustomViewPager;

import standin.Users;

@RunWith(RobolectricTestRunner.class)
public class PracticeTestActivityTest {

	private Context context;

	@Before
	public void start() throws Exception {
		context = RuntimeEnvironment.getApplication();
		TestSupport.startServer();
		TestSupport.signIn(context, "13800000002");
	}

	@After
	public void stop() {
		TestSupport.server.stop();
	}

	/** Started by an intent as UIHelper.ShowMainTest writes it; waits for the list. */
	private static PracticeTestActivity open(Intent intent) throws Exception {
		PracticeTestActivity activity = Robolectric.buildActivity(PracticeTestActivity.class, intent).setup().get();
		View loading = activity.findViewById(R.id.test_loading);
		TextView words = (TextView) loading.findViewById(R.id.loading_words);
		TestSupport.waitFor(() -> loading.getVisibility() == View.GONE
				|| "本课程试卷正在整理中".equals(words.getText().toString()));
		return activity;
	}

	private PracticeTestActivity open(String papertype) throws Exception {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		UIHelper.ShowMainTest(caller, "财经法规与职业道德", papertype);
		return open(shadowOf(caller).getNextStartedActivity());
	}

	private static String text(View root, int id) {
		TextView view = (TextView) root.findViewById(id);
		return view.getVisibility() == View.VISIBLE ? view.getText().toString() : "-";
	}

	/** What a paper's cell shows: time, name, price of the not-bought part or of the bought part. */
	private static String cell(PracticeTestActivity activity, int position) {
		GridView gv = (GridView) activity.findViewById(R.id.test_gv);
		View cell = gv.getAdapter().getView(position, null, gv);
		boolean bought = cell.findViewById(R.id.ly_test).getVisibility() == View.VISIBLE;
		return text(cell, R.id.test_year) + " " + text(cell, R.id.tv_test_name) + " "
				+ (bought ? "已购 " + text(cell, R.id.tv_test_jifen) : text(cell, R.id.tv_test) + " " + text(cell, R.id.tv_test_jifen2));
	}

	private static void tap(PracticeTestActivity activity, int position) {
		GridView gv = (GridView) activity.findViewById(R.id.test_gv);
		gv.performItemClick(null, position, position);
	}

	@Test
	public void listsMockAndPastPapersWithPriceAndBoughtMark() throws Exception {
		PracticeTestActivity mock = open("0");
		assertEquals(context.getString(R.string.main_table4), text(mock.getWindow().getDecorView(), R.id.main_title_name));
		assertEquals(2, ((GridView) mock.findViewById(R.id.test_gv)).getAdapter().getCount());
		assertEquals("2015年 财经法规与职业道德模拟试卷（一） 未购买 所需积分：10分", cell(mock, 0));
		// a paper priced 0 is open to everyone
		assertEquals("2015年 财经法规与职业道德模拟试卷（二） 已购 所需积分：0分", cell(mock, 1));

		PracticeTestActivity past = open("1");
		assertEquals(context.getString(R.string.main_table8), text(past.getWindow().getDecorView(), R.id.main_title_name));
		assertEquals("2014年 2014年财经法规与职业道德真题 未购买 所需积分：20分", cell(past, 0));

		// a user without a course: no papers
		TestSupport.signIn(context, "13800000001");
		PracticeTestActivity none = open("0");
		assertEquals(View.VISIBLE, none.findViewById(R.id.test_loading).getVisibility());
	}

	/** Right answers earn points through the app's submit endpoint, as WorkActivity posts them. */
	private void earnByRightAnswers(int count) throws Exception {
		JSONArray data = new JSONArray();
		for (int i = 1; i <= count; i++) {
			data.put(new JSONObject().put("questionid", String.valueOf(i)).put("iscorrect", "1").put("point", "1"));
		}
		JSONObject body = new JSONObject().put("act", "1").put("courseid", "1")
				.put("session_id", SystemUtils.getUserInfor(context).getSession_id()).put("data", data);
		final String[] reply = new String[1];
		new MyDownHandler(context).downValues(BaseURL.baseurl + BaseURL.updataQestionList, 12, body,
				new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(android.os.Message msg) {
						reply[0] = (String) msg.obj;
					}
				});
		TestSupport.waitFor(() -> reply[0] != null);
	}

	@Test
	public void buysAPaperWithEarnedPointsOnly() throws Exception {
		Users.User user = TestSupport.server.users.byPhone("13800000002");
		// no points yet: refused with the reason, the paper stays locked
		PracticeTestActivity list = open("0");
		tap(list, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(context.getString(R.string.buy_coures), text(dialog.getWindow().getDecorView(), R.id.dialog_title));
		dialog.findViewById(R.id.dialog_left).performClick();
		TestSupport.waitFor(() -> "积分不足：需要10积分，您现有0积分".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0", ((Pagertest) ((GridView) list.findViewById(R.id.test_gv)).getAdapter().getItem(0)).getIspay());

		// ten right answers earn ten points; the next sign-in stores them
		earnByRightAnswers(10);
		assertEquals(10, user.points);
		TestSupport.signIn(context, "13800000002");
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView score = (TextView) home.findViewById(R.id.main_user_scor);
		TextView menuScore = (TextView) home.findViewById(R.id.user_source);
		TestSupport.waitFor(() -> "10".equals(menuScore.getText().toString()));
		long now = SystemClock.uptimeMillis();
		home.findViewById(R.id.main_table_mnks).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
		list = open(shadowOf(home).getNextStartedActivity());
		tap(list, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left).performClick();
		TestSupport.waitFor(() -> "兑换成功，扣除10积分".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, user.points);
		assertEquals("0", SystemUtils.getUserInfor(context).getUser_jifen());
		assertEquals("0", score.getText().toString());
		assertEquals("0", menuScore.getText().toString());
		assertEquals("2015年 财经法规与职业道德模拟试卷（一） 已购 所需积分：10分", cell(list, 0));

		// from now on it opens
		tap(list, 0);
		Intent intent = shadowOf(list).getNextStartedActivity();
		assertEquals(PagerShow.class.getName(), intent.getComponent().getClassName());
		assertEquals("1 45 财经法规与职业道德模拟试卷（一）", intent.getStringExtra("testpaperid") + " "
				+ intent.getIntExtra("time", 0) + " " + intent.getStringExtra("name"));
	}

	@Test
	public void opensABoughtPaperIntoTheTimedExam() throws Exception {
		PracticeTestActivity list = open("0");
		tap(list, 1);
		Intent intent = shadowOf(list).getNextStartedActivity();
		PagerShow show = Robolectric.buildActivity(PagerShow.class, intent).setup().get();
		assertEquals("财经法规与职业道德模拟试卷（二）", text(show.getWindow().getDecorView(), R.id.main_title_name));
		show.findViewById(R.id.start_test).performClick();
		Intent exam = shadowOf(show).getNextStartedActivity();
		assertEquals(WorkActivity.class.getName(), exam.getComponent().getClassName());
		assertEquals(10, exam.getIntExtra("code", 0));
		assertEquals(30, exam.getIntExtra("time", 0));
		WorkActivity work = Robolectric.buildActivity(WorkActivity.class, exam).setup().get();
		CustomViewPager pager = (CustomViewPager) work.findViewById(R.id.fragement_viewpage);
		TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
		work.finish();
	}
}
