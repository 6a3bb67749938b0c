/*
 * Drives practice in WorkActivity end to end. Each test signs the account 13800000002 in against a
 * fresh server from TestSupport. A test opens the activity through UIHelper, then taps views on
 * pages reached through page(). Assertions cover the screens, the dialogs and popups shown, and
 * what the server stored. Most tests use the four questions of openInOrder, and the counts they
 * expect follow from which of those pages were answered.
 */
package com.peltera.answering;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peltera.TestSupport;
import com.peltera.WorkActivity;
import com.peltera.been.AnsyerList;
import com.peltera.been.QestionType;
import com.peltera.modules.DoingWorkActivity;
import com.peltera.modules.frangment.HelpFragment;
import com.peltera.tiku.R;
import com.peltera.utils.GUIutiles;
import com.peltera.utils.SystemUtils;
import com.peltera.views.CustomViewPager;
import com.peltera.views.LoadingDialog;
import com.peltera.widgets.MyMessageDialog;

import standin.Practice;
import standin.Store;
import standin.Users;

/** Chapter practice through WorkActivity, started as UIHelper.showDoWorkZJLX starts it. */
@RunWith(RobolectricTestRunner.class)
public class WorkActivityTest {

	/**
	 * Popups are looked up through this application, and the app's stored user info is read from
	 * it.
	 */
	private Application app;
	/**
	 * The server's record of the signed-in account; its points and stored answers are checked
	 * after a submit.
	 */
	private Users.User user;
	private WorkActivity activity;
	private CustomViewPager pager;

	/**
	 * Runs before every test. signedIn stops any earlier server, so each test starts with empty
	 * records.
	 */
	@Before
	public void start() throws Exception {
		app = RuntimeEnvironment.getApplication();
		user = TestSupport.signedIn("13800000002");
	}

	/**
	 * Stops the server that TestSupport.signedIn started for this test.
	 */
	@After
	public void stop() {
		TestSupport.server.stop();
	}

	/** Section 11 in order (questions 1-4: single A, multiple AC, true/false A, single B with an image). */
	private void openInOrder() throws Exception {
		QestionType type = new QestionType();
		// The range "0" to "4" gives the four pages behind the "1/4" counter and a grid of 4
		// cells.
		type.setQtype("1");
		type.setSectionid("11");
		type.setQuestion_from("0");
		type.setQuestion_end("4");
		open(type, "1");
	}

	private void open(QestionType type, String act) throws Exception {
		// A bare activity acts only as the caller, so the intent that showDoWorkZJLX builds can be
		// caught with getNextStartedActivity and replayed.
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		com.peltera.utils.UIHelper.showDoWorkZJLX(caller, type, act);
		Intent intent = shadowOf(caller).getNextStartedActivity();
		activity = Robolectric.buildActivity(WorkActivity.class, intent).setup().get();
		pager = (CustomViewPager) activity.findViewById(R.id.fragement_viewpage);
		// The pages come from a server reply. waitFor idles the main looper so that the reply is
		// delivered and the adapter filled.
		TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
	}

	/** The view of the page at index, made current first by a scroll drawn frame by frame. */
	private View page(int index) throws Exception {
		pager.setCurrentItem(index);
		// Forty steps of 20 ms advance the clock by 800 ms, and computeScroll is called each time
		// so the pager's scroll actually moves to the page.
		for (int frame = 0; frame < 40; frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			pager.computeScroll();
		}
		// The casts assume the adapter is a DoWorkViewPagerAdapter whose getItem returns a support
		// Fragment with a view.
		return ((android.support.v4.app.Fragment) ((com.peltera.modules.adapter.DoWorkViewPagerAdapter) pager
				.getAdapter()).getItem(index)).getView();
	}

	private String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Answers page 0 (q1) right with A and page 2 (q3) wrong with B. */
	private void answerTwo() throws Exception {
		// Pages 1 and 3 are left unanswered, so later tests expect 2 answers, 1 right and 1 wrong,
		// a rate of 50.0%.
		page(0).findViewById(R.id.tv_a).performClick();
		page(2).findViewById(R.id.tv_b).performClick();
	}

	private Intent submit() throws Exception {
		activity.findViewById(R.id.dowork_ansyer).performClick();
		// The answer sheet opens as a PopupWindow, found through the application's shadow.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.answer_up).performClick();
		// Returns only once DoingWorkActivity has been started, and hands back its intent for
		// building the report.
		return TestSupport.started(activity, DoingWorkActivity.class);
	}

	@Test
	public void answersGradedOnTapMultipleOnCommitShowsImageAndLastAsksToSubmit() throws Exception {
		openInOrder();
		assertEquals("顺序练习", text(activity.getWindow().getDecorView(), R.id.main_title_name));
		assertEquals("1/4", text(activity.getWindow().getDecorView(), R.id.progress_code));
		View first = page(0);
		// A single-choice question is graded on the tap: the analysis shows, the right answer
		// reads A and the other options are disabled.
		first.findViewById(R.id.tv_a).performClick();
		assertEquals(View.VISIBLE, first.findViewById(R.id.question_other).getVisibility());
		assertEquals("A", text(first, R.id.qestion_relative_ansyer));
		assertFalse(first.findViewById(R.id.tv_b).isEnabled());
		// right with "auto next" on: the next page, the bar with the counter
		assertEquals(1, pager.getCurrentItem());
		// On the second page the counter reads "2/4" and the bar's progress reads 2.
		assertEquals("2/4", text(activity.getWindow().getDecorView(), R.id.progress_code));
		assertEquals(2, ((ProgressBar) activity.findViewById(R.id.question_bar)).getProgress());
		View multi = page(1);
		assertEquals(View.VISIBLE, multi.findViewById(R.id.more_updat).getVisibility());
		// On a multiple-choice question a tap only selects. The analysis stays hidden until
		// more_updat commits the answer, and then more_updat itself hides.
		multi.findViewById(R.id.tv_c).performClick();
		multi.findViewById(R.id.tv_a).performClick();
		assertEquals(View.GONE, multi.findViewById(R.id.question_other).getVisibility());
		multi.findViewById(R.id.more_updat).performClick();
		assertEquals(View.GONE, multi.findViewById(R.id.more_updat).getVisibility());
		assertEquals(View.VISIBLE, multi.findViewById(R.id.question_other).getVisibility());
		// Letters show in tap order, and "CA" is still graded the same as AC.
		assertEquals("CA", text(multi, R.id.qestion_you_ansyer));
		assertFalse(multi.findViewById(R.id.tv_b).isEnabled());
		// CA for AC is right: the next page
		assertEquals(2, pager.getCurrentItem());
		View image = page(3);
		assertEquals("【单选题】下图所示的凭证属于（ ）。", text(image, R.id.test_god_qname));
		ImageView img = (ImageView) image.findViewById(R.id.test_god_qname_img);
		assertEquals(View.VISIBLE, img.getVisibility());
		// The image loads asynchronously; a BitmapDrawable on the view shows it arrived.
		TestSupport.waitFor(() -> img.getDrawable() instanceof BitmapDrawable);
		// the last question answered: 提交 submits as 交卷 does
		image.findViewById(R.id.tv_b).performClick();
		Dialog last = ShadowDialog.getLatestDialog();
		assertEquals("已做到最后一题是否交卷", ((TextView) last.findViewById(R.id.dialog_title)).getText().toString());
		button(last, "提交").performClick();
		TestSupport.started(activity, DoingWorkActivity.class);
		// Three records: q1, q2 and q4 were answered and q3 was skipped.
		assertEquals(3, TestSupport.server.store.of(user, "answer").size());
	}

	@Test
	public void answerSheetShowsRightWrongAndJumps() throws Exception {
		openInOrder();
		answerTwo();
		activity.findViewById(R.id.dowork_ansyer).performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		GridView grid = (GridView) popup.getContentView().findViewById(R.id.answer_gridview);
		assertEquals(4, grid.getAdapter().getCount());
		// Cell 0 has the right background and cell 2 the wrong one; the unanswered cell 1 is null.
		assertEquals(R.drawable.anyser_right, ((AnsyerList) grid.getAdapter().getItem(0)).getTextBg());
		assertEquals(null, grid.getAdapter().getItem(1));
		assertEquals(R.drawable.ansyer_wrong, ((AnsyerList) grid.getAdapter().getItem(2)).getTextBg());
		// Tapping cell 3 moves the pager to page 3 and closes the popup.
		grid.performItemClick(null, 3, 3);
		assertEquals(3, pager.getCurrentItem());
		assertFalse(popup.isShowing());
	}

	@Test
	public void submitRecordsAnswersAndOpensReport() throws Exception {
		openInOrder();
		answerTwo();
		Intent report = submit();
		assertEquals(DoingWorkActivity.class.getName(), report.getComponent().getClassName());
		List<Store.Record> answers = TestSupport.server.store.of(user, "answer");
		// Two answers were stored, and the account now has 1 point and a stored score of "50".
		assertEquals(2, answers.size());
		assertEquals(1, user.points);
		assertEquals("50", SystemUtils.getUserInfor(app).getUserPinfen());
		DoingWorkActivity done = Robolectric.buildActivity(DoingWorkActivity.class, report).setup().get();
		View root = done.getWindow().getDecorView();
		assertEquals("练习报告", text(root, R.id.main_title_name));
		// The report shows one right answer out of four questions, and a summary of 2 answered, 1
		// right, 1 wrong and 50.0%.
		assertEquals("1/4", text(root, R.id.dofinish_qestion));
		assertEquals("本次练习共2题，对1题，错1题，正确率50.0%;", text(root, R.id.ansyer_list_words));
		Dialog score = ShadowDialog.getLatestDialog();
		assertTrue(score.isShowing());
		assertEquals("50.0 %", ((TextView) score.findViewById(R.id.jifen)).getText().toString());
		// answer_true closes the score dialog.
		score.findViewById(R.id.answer_true).performClick();
		assertFalse(score.isShowing());
	}

	@Test
	public void reportCellOpensReviewAndBackReopensReport() throws Exception {
		openInOrder();
		answerTwo();
		DoingWorkActivity done = Robolectric.buildActivity(DoingWorkActivity.class, submit()).setup().get();
		GridView grid = (GridView) done.findViewById(R.id.answer_gridview);
		grid.performItemClick(null, 2, 2);
		// Tapping cell 2 finishes the report with result code 2.
		assertTrue(done.isFinishing());
		assertEquals(2, shadowOf(done).getResultCode());
		// The result is not passed between activities built separately here, so receiveResult
		// hands it to WorkActivity.
		shadowOf(activity).receiveResult(new Intent(activity, DoingWorkActivity.class), 2,
				shadowOf(done).getResultIntent());
		assertEquals(2, pager.getCurrentItem());
		// In review the pager opens on the tapped page and the bottom bar is hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.dowork_bottom).getVisibility());
		// your answer, the right one, the marks and the analysis: on the tapped page and on a
		// page far from it
		View tapped = page(2);
		assertEquals("B", text(tapped, R.id.qestion_you_ansyer));
		assertEquals("A", text(tapped, R.id.qestion_relative_ansyer));
		assertEquals(View.VISIBLE, tapped.findViewById(R.id.question_other).getVisibility());
		assertEquals(R.drawable.ansyer_wrong, mark(tapped, R.id.tv_b));
		assertEquals(R.drawable.anyser_right, mark(tapped, R.id.tv_a));
		// Page 0 is far from the tapped page, so its fragment is built later; the review marks
		// must still apply to it.
		View far = page(0);
		assertEquals("A", text(far, R.id.qestion_you_ansyer));
		assertEquals(View.VISIBLE, far.findViewById(R.id.question_other).getVisibility());
		assertEquals(R.drawable.anyser_right, mark(far, R.id.tv_a));
		assertFalse(far.findViewById(R.id.tv_b).isEnabled());
		assertFalse(page(1).findViewById(R.id.tv_a).isEnabled());
		assertEquals(View.GONE, page(1).findViewById(R.id.more_updat).getVisibility());
		activity.onBackPressed();
		// Back in review starts the report again for a result, with isshow set to false.
		Intent again = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertFalse(again.getBooleanExtra("isshow", true));
		// reset clears the latest dialog, so a null afterwards proves the report built no score
		// dialog.
		ShadowDialog.reset();
		Robolectric.buildActivity(DoingWorkActivity.class, again).setup();
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void collectsQuestion() throws Exception {
		openInOrder();
		View collect = activity.findViewById(R.id.dowork_collect);
		collect.performClick();
		TestSupport.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(collect.isPressed());
		// The store holds a collect record for question "1", and the question's iscollect field
		// now reads "1".
		assertTrue(TestSupport.server.store.has(user, "collect", "1", "1"));
		assertEquals("1", TestSupport.server.store.question("1", user).getString("iscollect"));
	}

	@Test
	public void reportsErrorInQuestion() throws Exception {
		openInOrder();
		page(0).findViewById(R.id.tv_error_corr).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_editer)).setText("选项B有错别字");
		dialog.findViewById(R.id.dialog_left).performClick();
		TestSupport.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		// errorReports is a static list on Practice, holding the question id and the text that was
		// typed.
		assertEquals(1, Practice.errorReports.size());
		assertEquals("1", Practice.errorReports.get(0).questionid);
		assertEquals("选项B有错别字", Practice.errorReports.get(0).content);
	}

	@Test
	public void helpButtonOpensHelpPageThatSurvivesRecreation() throws Exception {
		openInOrder();
		activity.findViewById(R.id.dowork_help).performClick();
		Intent help = shadowOf(activity).getNextStartedActivity();
		ActivityController<DoingWorkActivity> controller = Robolectric.buildActivity(DoingWorkActivity.class, help).setup();
		// After recreate the help page must keep its title and its HelpFragment.
		controller.recreate();
		DoingWorkActivity page = controller.get();
		assertEquals("帮助", text(page.getWindow().getDecorView(), R.id.main_title_name));
		assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.dowork_frangment) instanceof HelpFragment);
	}

	/** The score is 20 sp on a dense screen; recreation and a rebuilt view keep the counts. */
	@Test
	@Config(qualifiers = "xhdpi")
	public void reportSurvivesRecreationAndRebuildAndScoreIsTwentySp() throws Exception {
		openInOrder();
		answerTwo();
		ActivityController<DoingWorkActivity> controller = Robolectric.buildActivity(DoingWorkActivity.class, submit()).setup();
		TextView score = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.jifen);
		// The text size is compared with 20 sp in px on an xhdpi screen, within 0.5 px.
		assertEquals(GUIutiles.sp2px(app, 20), score.getTextSize(), 0.5f);
		controller.recreate();
		FragmentManager manager = controller.get().getSupportFragmentManager();
		Fragment report = manager.findFragmentById(R.id.dowork_frangment);
		// Detaching and attaching the fragment rebuilds its view, so the counts must come back
		// from state the fragment keeps.
		manager.beginTransaction().detach(report).commit();
		manager.executePendingTransactions();
		manager.beginTransaction().attach(report).commit();
		manager.executePendingTransactions();
		View root = controller.get().getWindow().getDecorView();
		assertEquals("1/4", text(root, R.id.dofinish_qestion));
		assertEquals("本次练习共2题，对1题，错1题，正确率50.0%;", text(root, R.id.ansyer_list_words));
	}

	@Test
	public void leavingWithUnansweredPagesAsksAndButtonsDoWhatTheySay() throws Exception {
		openInOrder();
		page(0).findViewById(R.id.tv_a).performClick();
		activity.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// One of four pages is answered, so the message counts 3 unanswered.
		assertEquals("你还有3道题没有做完是否退出", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		button(dialog, "返回").performClick();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		// The 退出 button finishes the activity, while 返回 only closed the dialog.
		button(ShadowDialog.getLatestDialog(), "退出").performClick();
		assertTrue(activity.isFinishing());
	}

	/** The two-button dialogs of views and widgets show their content and answer their buttons. */
	@Test
	public void twoButtonDialogsShowTitleAndButtons() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		List<String> clicks = new java.util.ArrayList<>();
		// The first listener belongs to the 返回 button and the second to 退出, so the clicks list
		// reads back, send.
		LoadingDialog loading = new LoadingDialog(host, "是否退出", 0, "返回", "退出",
				v -> clicks.add("back"), v -> clicks.add("send"));
		loading.show();
		assertEquals("是否退出", ((TextView) loading.findViewById(R.id.dialog_title)).getText().toString());
		button(loading, "返回").performClick();
		button(loading, "退出").performClick();
		assertEquals(java.util.Arrays.asList("back", "send"), clicks);
		MyMessageDialog message = new MyMessageDialog(host, false, null);
		message.show();
		assertTrue(message.isShowing());
		assertTrue(message.findViewById(R.id.dialog_left) != null);
	}

	private int mark(View page, int option) {
		// This is the drawable resource the background was created from, so it can be compared
		// with R.drawable ids for the right and wrong marks.
		return shadowOf(page.findViewById(option).getBackground()).getCreatedFromResId();
	}

	private View button(Dialog dialog, String label) {
		// The label decides which button is returned, whether it sits on the left or the right.
		for (int id : new int[] { R.id.dialog_left, R.id.dialog_right }) {
			if (label.equals(((TextView) dialog.findViewById(id)).getText().toString())) {
				return dialog.findViewById(id);
			}
		}
		throw new AssertionError("no button " + label);
	}

	@Test
	public void questionOfIdFiveShowsItsStemNotItsAnalysis() throws Exception {
		QestionType type = new QestionType();
		// Random practice with qtype "2", four questions and act "2".
		type.setQtype("2");
		type.setSectionid("12");
		type.setQuestion_size("4");
		open(type, "2");
		assertEquals("随机练习", text(activity.getWindow().getDecorView(), R.id.main_title_name));
		assertEquals(4, pager.getAdapter().getCount());
		boolean seen = false;
		for (int i = 0; i < 4; i++) {
			String stem = text(page(i), R.id.test_god_qname);
			// No stem may hold the first text, and seen records whether any of the four holds the
			// second.
			assertFalse(stem, stem.contains("单位负责人对会计资料"));
			seen |= stem.contains("单位负责人对本单位会计工作");
		}
		assertTrue(seen);
	}
}
