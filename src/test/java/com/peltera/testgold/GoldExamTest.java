/*
 * Robolectric tests of the online gold exam: the paper list, the paper's intro with sign-up and
 * sharing, sitting the exam, submitting it, and the result and analysis screens. The helpers build
 * screens in the order the app opens them (openList, then openShow, then openExam), each waiting
 * for its server reply before returning. openExam keeps its ActivityController in the sitting
 * field so that a test can recreate the exam as a screen turn would. The server is stopped after
 * each test; TestSupport.signedIn and signIn set the user.
 */
package com.peltera.testgold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.peltera.TestSupport;
import com.peltera.config.BaseURL;
import com.peltera.been.AnsyerList;
import com.peltera.modules.testgold.ChooseAction;
import com.peltera.modules.testgold.DoFinishActivity;
import com.peltera.modules.testgold.GodDoWorkeActivity;
import com.peltera.modules.testgold.GoldShow;
import com.peltera.tiku.R;
import com.peltera.utils.StringUtiles;
import com.peltera.views.CustomViewPager;

@RunWith(RobolectricTestRunner.class)
public class GoldExamTest {

	/**
	 * The application context serves both for building intents and for reading the stored subject.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void stop() {
		TestSupport.server.stop();
	}

	/** ChooseAction as the home tile starts it, for a signed-in user; waits for the list reply. */
	private ChooseAction openList(String phone) throws Exception {
		TestSupport.signedIn(phone);
		// The code extra is the subject id read from the stored user, the same extra the home tile
		// sends.
		Intent intent = new Intent(app, ChooseAction.class).putExtra("code", StringUtiles.getSubjectid(app));
		final ChooseAction list = Robolectric.buildActivity(ChooseAction.class, intent).setup().get();
		final TextView words = (TextView) list.findViewById(R.id.loading_words);
		// Either outcome ends the wait: a grid adapter once papers arrive, or the no-activity text
		// when there are none, so this helper serves both kinds of user.
		TestSupport.waitFor(() -> ((GridView) list.findViewById(R.id.gv_god)).getAdapter() != null
				|| words.getText().toString().equals("本考试暂无活动"));
		return list;
	}

	/** The open gold paper's intro, opened from the list by a tap. */
	private GoldShow openShow() throws Exception {
		ChooseAction list = openList("13800000002");
		((GridView) list.findViewById(R.id.gv_god)).performItemClick(null, 0, 0);
		Intent show = shadowOf(list).getNextStartedActivity();
		final GoldShow gold = Robolectric.buildActivity(GoldShow.class, show).setup().get();
		// Waiting for the count to read "0" makes sure the intro's reply has been shown before the
		// test goes on.
		TestSupport.waitFor(() -> text(gold, R.id.god_pepole_count).equals("0"));
		return gold;
	}

	/**
	 * Set by openExam and replaced on each call; keepsTheChosenAnswerWhenTurned uses it to
	 * recreate the exam and get the new activity.
	 */
	private ActivityController<GodDoWorkeActivity> sitting;

	/** The exam as the intro's start button opens it, with its questions shown. */
	private GodDoWorkeActivity openExam(Intent show) throws Exception {
		GoldShow gold = Robolectric.buildActivity(GoldShow.class, show).setup().get();
		gold.findViewById(R.id.god_start_test).performClick();
		Intent sit = shadowOf(gold).getNextStartedActivity();
		sitting = Robolectric.buildActivity(GodDoWorkeActivity.class, sit).setup();
		final GodDoWorkeActivity exam = sitting.get();
		// The wait needs the loading view gone and the online count text shown, which means the
		// questions have arrived.
		TestSupport.waitFor(() -> exam.findViewById(R.id.god_loading).getVisibility() == View.GONE
				&& exam.findViewById(R.id.test_count) != null && text(exam, R.id.test_count).startsWith("在线"));
		return exam;
	}

	/** Taps the options (tags "A".."D") on the current page, then next. */
	private void answer(GodDoWorkeActivity exam, int... options) {
		CustomViewPager pager = (CustomViewPager) exam.findViewById(R.id.do_viewpager);
		// The page is taken from the adapter's fragment at the current index, so the options that
		// get tapped are those of the question now on screen.
		View page = ((android.support.v4.app.Fragment) ((com.peltera.modules.adapter.DoWorkViewPagerAdapter) pager
				.getAdapter()).getItem(pager.getCurrentItem())).getView();
		for (int id : options) {
			page.findViewById(id).performClick();
		}
		exam.findViewById(R.id.tv_paper_next).performClick();
		// Idling the main looper lets the page turn finish before the caller checks anything.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Lists the papers of the user's exam type with banners; an ended one toasts, an open one opens. */
	@Test
	public void listsGoldPapersAndOpensOnlyAnOpenOne() throws Exception {
		ChooseAction list = openList("13800000002");
		GridView grid = (GridView) list.findViewById(R.id.gv_god);
		assertEquals("网上考试", text(list, R.id.main_title_name));
		assertEquals(View.GONE, list.findViewById(R.id.loading_choose_action).getVisibility());
		// The user's exam type has two papers: item 0 is open and item 1 has ended.
		assertEquals(2, grid.getAdapter().getCount());
		final ImageView banner = (ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_test);
		// Waits until the banner holds a bitmap whose pixel (1,1) is exactly this color, so an
		// image of any other color does not pass.
		TestSupport.waitFor(() -> banner.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) banner.getDrawable()).getBitmap().getPixel(1, 1) == Color.rgb(57, 174, 238));

		grid.performItemClick(null, 1, 1);
		assertEquals("活动已结束", ShadowToast.getTextOfLatestToast());
		// An ended paper shows a toast and starts nothing.
		assertNull(shadowOf(list).getNextStartedActivity());

		grid.performItemClick(null, 0, 0);
		Intent show = shadowOf(list).getNextStartedActivity();
		assertEquals(GoldShow.class.getName(), show.getComponent().getClassName());
		// The open paper's id, time and banner URL are passed on to the intro as extras.
		assertEquals("101", show.getStringExtra("pagerid"));
		assertEquals("30", show.getStringExtra("needtime"));
		assertEquals(BaseURL.baseurl + "/files/gold101_1.png", show.getStringExtra("imgurl"));

		// A user with no exam type gets no papers.
		list = openList("13800000001");
		assertEquals("本考试暂无活动", text(list, R.id.loading_words));
	}

	/** The intro shows the start time and the count; signing up raises it, once per user. */
	@Test
	public void signUpRaisesTheCountOnce() throws Exception {
		final GoldShow gold = openShow();
		assertEquals("网上考试", text(gold, R.id.main_title_name));
		assertEquals("2小时", text(gold, R.id.god_time));
		gold.findViewById(R.id.god_join).performClick();
		TestSupport.waitFor(() -> text(gold, R.id.god_pepole_count).equals("1"));
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		// A second sign-up by the same user only raises a toast and leaves the count at 1.
		gold.findViewById(R.id.god_join).performClick();
		TestSupport.waitFor(() -> "您已报名".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", text(gold, R.id.god_pepole_count));

		gold.findViewById(R.id.god_start_test).performClick();
		Intent sit = shadowOf(gold).getNextStartedActivity();
		assertEquals(GodDoWorkeActivity.class.getName(), sit.getComponent().getClassName());
		// The start button passes the paper id on to the exam.
		assertEquals("101", sit.getStringExtra("pagerid"));
	}

	/** Shares title, text, banner and link. */
	@Test
	public void sharesThePaper() throws Exception {
		GoldShow gold = openShow();
		// ShareSDK.shared gathers each share's fields, so it is cleared first so that only this
		// test's shares are counted.
		ShareSDK.shared.clear();
		gold.findViewById(R.id.show_xl).performClick();
		TestSupport.waitFor(() -> ShareSDK.shared.size() == 1);
		HashMap<String, Object> weibo = ShareSDK.shared.get(0);
		assertEquals(SinaWeibo.NAME, weibo.get("platform"));
		assertEquals("会计从业资格在线大赛（第二期）", weibo.get("title"));
		assertEquals("我正在参加会计从业资格在线大赛，快来一起挑战！", weibo.get("text"));
		assertEquals(BaseURL.baseurl + "/files/gold101_1.png", weibo.get("imageUrl"));
		assertEquals(BaseURL.baseurl + "/files/gold.html?id=101", weibo.get("titleUrl"));

		gold.findViewById(R.id.show_wx).performClick();
		TestSupport.waitFor(() -> ShareSDK.shared.size() == 2);
		assertEquals(WechatMoments.NAME, ShareSDK.shared.get(1).get("platform"));
		// The Moments share carries the link as url, where the Weibo share uses titleUrl.
		assertEquals(BaseURL.baseurl + "/files/gold.html?id=101", ShareSDK.shared.get(1).get("url"));
		assertTrue(ShareSDK.shared.get(1).get("title").toString().startsWith("我正在参加"));
	}

	/** The exam shows counts, questions as pages, a running clock, and Back asks to submit. */
	@Test
	public void sitsTheGoldExam() throws Exception {
		GoldShow gold = openShow();
		GodDoWorkeActivity exam = openExam(gold.getIntent());
		assertEquals("会计从业资格", text(exam, R.id.main_title_name));
		// The online count includes the user sitting the exam, and the exam count is still 0
		// because nothing has been submitted.
		assertEquals("在线1人", text(exam, R.id.test_count));
		assertEquals("考试0人", text(exam, R.id.test_do_conut));
		assertEquals("1/5", text(exam, R.id.tv_do_code));
		CustomViewPager pager = (CustomViewPager) exam.findViewById(R.id.do_viewpager);
		assertEquals(5, pager.getAdapter().getCount());
		TextView question = (TextView) ((com.peltera.modules.adapter.DoWorkViewPagerAdapter) pager.getAdapter())
				.getItem(0).getView().findViewById(R.id.test_god_qname);
		assertTrue(question.getText().toString().endsWith("我国会计法律制度中层次最高的法律规范是（ ）。"));
		// For a paper whose needtime extra is 30, the awaited reading is 29:59, one second below
		// thirty minutes.
		TestSupport.waitFor(() -> text(exam, R.id.test_time_click).equals("29:59"));

		answer(exam, R.id.tv_a);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2/5", text(exam, R.id.tv_do_code));
		// tv_pager_up turns back one page, and the position label follows.
		exam.findViewById(R.id.tv_pager_up).performClick();
		assertEquals(0, pager.getCurrentItem());
		assertEquals("1/5", text(exam, R.id.tv_do_code));

		exam.onBackPressed();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertEquals("您尚未提交请提交试题", text(prompt, R.id.dialog_title));
		assertEquals("返回", text(prompt, R.id.dialog_right));
		// dialog_right ("返回") closes the prompt and the exam stays open.
		prompt.findViewById(R.id.dialog_right).performClick();
		assertTrue(!prompt.isShowing());
		assertTrue(!exam.isFinishing());
	}

	/**
	 * Submitting scores the answers (two of five right, 20 points each), ranks among all
	 * submissions, shows the rule and opens the analysis with seconds, not minutes, taken.
	 */
	@Test
	public void submitsAndShowsResultAndAnalysis() throws Exception {
		GoldShow gold = openShow();
		final GodDoWorkeActivity exam = openExam(gold.getIntent());
		// Three questions are answered: A, then A and C, then B. The other two are left blank.
		answer(exam, R.id.tv_a);
		answer(exam, R.id.tv_a, R.id.tv_c);
		answer(exam, R.id.tv_b);
		exam.findViewById(R.id.tv_paper_update).performClick();
		// The result dialog appears only after the submit reply, so the test waits for its score
		// view.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.god_test_scr) != null);
		Dialog result = ShadowDialog.getLatestDialog();
		assertEquals("提交成功，得分40分", ShadowToast.getTextOfLatestToast());
		assertEquals("40", text(result, R.id.god_test_scr));
		// As the only submission so far, this user ranks first.
		assertEquals("1", text(result, R.id.tv_painming));
		result.findViewById(R.id.god_dialog_about_rule).performClick();
		// The rule dialog opens on top, so it becomes the latest dialog while the result dialog
		// stays open.
		assertTrue(text(ShadowDialog.getLatestDialog(), R.id.shunxu_title).startsWith("比赛规则：共5题"));

		result.findViewById(R.id.god_tofinish).performClick();
		Intent finish = shadowOf(exam).getNextStartedActivity();
		assertTrue(Double.parseDouble(finish.getStringExtra("avgdotime")) < 60);
		// All five questions are passed to the analysis, answered or not.
		assertEquals(5, finish.<AnsyerList>getParcelableArrayListExtra("finish").size());
		DoFinishActivity report = Robolectric.buildActivity(DoFinishActivity.class, finish).setup().get();
		assertEquals("答对2", text(report, R.id.tv_right));
		// The report counts two right and one wrong out of three answered, so the two blank
		// questions are in neither count.
		assertEquals("答错1", text(report, R.id.tv_wrong));
		assertEquals("1名", text(report, R.id.tv_god_paim));
		assertEquals("40分", text(report, R.id.tv_god_topsc));
		assertTrue(text(report, R.id.tv_time).startsWith("用时 "));
		assertEquals(5, ((GridView) report.findViewById(R.id.answer_gridview)).getAdapter().getCount());

		// Another user answering nothing ranks second; the best score stays 40.
		TestSupport.signIn(app, "13800000001");
		GodDoWorkeActivity second = openExam(gold.getIntent());
		second.findViewById(R.id.tv_paper_update).performClick();
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_painming) != null
				&& text(ShadowDialog.getLatestDialog(), R.id.tv_painming).equals("2"));
		assertEquals("0", text(ShadowDialog.getLatestDialog(), R.id.god_test_scr));
	}

	/** Opened without a time, the exam has no clock and still submits, with no time taken. */
	@Test
	public void submitsAnExamOpenedWithoutATime() throws Exception {
		TestSupport.signedIn("13800000002");
		// The intent carries only the paper id, with no needtime, so the exam is opened without a
		// time.
		Intent sit = new Intent(app, GodDoWorkeActivity.class).putExtra("pagerid", "101");
		final GodDoWorkeActivity exam = Robolectric.buildActivity(GodDoWorkeActivity.class, sit).setup().get();
		TestSupport.waitFor(() -> exam.findViewById(R.id.god_loading).getVisibility() == View.GONE);
		answer(exam, R.id.tv_a);
		exam.findViewById(R.id.tv_paper_update).performClick();
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.god_tofinish) != null);
		ShadowDialog.getLatestDialog().findViewById(R.id.god_tofinish).performClick();
		// The time extra is "0" because no clock ran.
		assertEquals("0", shadowOf(exam).getNextStartedActivity().getStringExtra("time"));
	}

	/** Turned twice after an answer, the exam shows it chosen, takes more and submits them all. */
	@Test
	public void keepsTheChosenAnswerWhenTurned() throws Exception {
		openExam(openShow().getIntent());
		// The first question is answered with A before the exam is recreated twice.
		shown(sitting.get()).findViewById(R.id.tv_a).performClick();
		// Each recreate builds a new activity and restores its saved state, so sitting.get()
		// returns the newest one.
		sitting.recreate().recreate();
		final GodDoWorkeActivity turned = sitting.get();
		TestSupport.waitFor(() -> turned.findViewById(R.id.god_loading).getVisibility() == View.GONE);
		// After the turns, the restored page still shows A as selected.
		assertTrue(shown(turned).findViewById(R.id.tv_a).isSelected());
		turned.findViewById(R.id.tv_paper_next).performClick();
		shown(turned).findViewById(R.id.tv_a).performClick();
		shown(turned).findViewById(R.id.tv_c).performClick();
		turned.findViewById(R.id.tv_paper_update).performClick();
		// A score of 40, as in the full run, needs both the kept answer to the first question and
		// the new A and C on the second to be scored.
		TestSupport.waitFor(() -> "提交成功，得分40分".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The page the exam shows: after the screen is turned, the one the system brought back. */
	private static View shown(GodDoWorkeActivity exam) throws Exception {
		return TestSupport.shownPage((CustomViewPager) exam.findViewById(R.id.do_viewpager));
	}
}
