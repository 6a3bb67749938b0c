/*
 * Robolectric tests of chapter practice (SubjectTestActivity): per-user done counts, continuing
 * order practice where the user stopped, restarting a finished section, random practice and
 * keeping a page's state across recreation. Answers are seeded straight into
 * TestSupport.server.store for the signed-in user before the list is opened, so the counts the
 * list shows come from those records. The static helpers open, row, tapSection and shown are
 * package-visible and build on the same view ids. After a practice is submitted, the list's rows
 * reflect the new answer.
 */
package com.peltera.papers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.PopupWindow;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peltera.TestSupport;
import com.peltera.WorkActivity;
import com.peltera.been.QestionType;
import com.peltera.modules.DoingWorkActivity;
import com.peltera.modules.adapter.DoWorkViewPagerAdapter;
import com.peltera.modules.chaptermain.SubjectTestActivity;
import com.peltera.views.CustomViewPager;
import com.peltera.tiku.R;

import standin.Users;

@RunWith(RobolectricTestRunner.class)
public class SubjectTestActivityTest {

	private Context context;
	/**
	 * The signed-in user; answers are seeded and counted under this user.
	 */
	private Users.User user;

	@Before
	public void start() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// signedIn returns the user record, kept so tests can add and count its answers.
		user = TestSupport.signedIn("13800000002");
	}

	@After
	public void stop() {
		// Stops the server started for this test.
		TestSupport.server.stop();
	}

	/** As UIHelper.ShowMainSubject starts it, with the course label of the home screen. */
	static SubjectTestActivity open(Context context, String course) throws Exception {
		Intent intent = new Intent(context, SubjectTestActivity.class);
		intent.putExtra("course", course);
		// Waits until the list has loaded or the loading view shows no_coures; either state is
		// returned.
		SubjectTestActivity activity = Robolectric.buildActivity(SubjectTestActivity.class, intent).setup().get();
		View loading = activity.findViewById(R.id.loading_subject);
		TextView words = (TextView) loading.findViewById(R.id.loading_words);
		TestSupport.waitFor(() -> loading.getVisibility() == View.GONE
				|| context.getString(R.string.no_coures).equals(words.getText().toString()));
		return activity;
	}

	/** The "done/total题" text and progress of a group (child -1) or child row. */
	static String row(SubjectTestActivity activity, int group, int child) {
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.subject_listview);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// A negative child renders the group row; otherwise the child row. Both are drawn fresh
		// with no recycled view.
		View row = child < 0 ? adapter.getGroupView(group, false, null, list)
				: adapter.getChildView(group, child, false, null, list);
		ProgressBar pb = (ProgressBar) row.findViewById(R.id.subject_listpb);
		// Gives name, "done/total题" text and progress as done/max, e.g. "会计法律制度 3/8题 3/8".
		return ((TextView) row.findViewById(R.id.subject_course)).getText() + " "
				+ ((TextView) row.findViewById(R.id.subject_code)).getText() + " " + pb.getProgress() + "/" + pb.getMax();
	}

	@Test
	public void listsChaptersWithThisUsersDoneCounts() throws Exception {
		// answers recorded earlier: question 1 twice, 2 wrong, 5; another user's answer does not count
		TestSupport.server.store.add(user, "answer", "1", "1");
		TestSupport.server.store.add(user, "answer", "1", "0");
		TestSupport.server.store.add(user, "answer", "2", "0");
		TestSupport.server.store.add(user, "answer", "5", "1");
		TestSupport.server.store.add(TestSupport.server.users.byPhone("13800000001"), "answer", "3", "1");
		SubjectTestActivity activity = open(context, "财经法规与职业道德");
		assertEquals("章节练习", ((TextView) activity.findViewById(R.id.main_title_name)).getText().toString());
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.subject_listview);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		// Chapter 0 counts distinct questions 1, 2 and 5 out of 8: 3/8. Its first section
		// (questions 1 and 2) shows 2/4 and its second (question 5) 1/4.
		assertEquals("会计法律制度 3/8题 3/8", row(activity, 0, -1));
		assertEquals("会计法律制度的构成 2/4题 2/4", row(activity, 0, 0));
		assertEquals("1/4题", row(activity, 0, 1).split(" ")[1]);
		// Chapter 1 has no answers from this user.
		assertEquals("0/8题", row(activity, 1, -1).split(" ")[1]);
	}

	@Test
	public void courseWithoutContentShowsNoCourse() throws Exception {
		SubjectTestActivity activity = open(context, "会计基础");
		View loading = activity.findViewById(R.id.loading_subject);
		// The empty course keeps the loading view visible, with no_coures and the error icon.
		assertEquals(View.VISIBLE, loading.getVisibility());
		assertEquals(context.getString(R.string.no_coures),
				((TextView) loading.findViewById(R.id.loading_words)).getText().toString());
		assertEquals(R.drawable.error, shadowOf(((android.widget.ImageView) loading.findViewById(R.id.loading_icon))
				.getDrawable()).getCreatedFromResId());
	}

	/** Taps a section row of the list as the user does (the chapter expanded first). */
	static void tapSection(SubjectTestActivity activity, int group, int child) {
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.subject_listview);
		// The group is expanded first so the child has a flat position.
		list.expandGroup(group);
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		// The tap passes no view, only the flat position.
		list.performItemClick(null, flat, 0);
	}

	@Test
	public void orderPractiseGoesOnWhereTheUserStoppedAndCountsRise() throws Exception {
		// Two of the section's four questions answered, so the order-practice dialog offers to
		// continue.
		TestSupport.server.store.add(user, "answer", "1", "1");
		TestSupport.server.store.add(user, "answer", "2", "1");
		SubjectTestActivity activity = open(context, "财经法规与职业道德");
		tapSection(activity, 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("本节共4题，已做2题，点击继续练习",
				((TextView) dialog.findViewById(R.id.shunxu_title)).getText().toString());
		// Tapping dialog_text closes the dialog and starts WorkActivity with act "1".
		dialog.findViewById(R.id.dialog_text).performClick();
		assertFalse(dialog.isShowing());
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WorkActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("act"));
		QestionType type = intent.getParcelableExtra("subject");
		// Continuing starts from index 2 up to 4 in section 11, so the practice holds two pages:
		// questions 3 and 4.
		assertEquals("1 11 2 4", type.getQtype() + " " + type.getSectionid() + " " + type.getQuestion_from() + " "
				+ type.getQuestion_end());

		// the practice opens at question 3; answer it and submit from the answer sheet
		WorkActivity work = Robolectric.buildActivity(WorkActivity.class, intent).setup().get();
		CustomViewPager pager = (CustomViewPager) work.findViewById(R.id.fragement_viewpage);
		TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
		((Fragment) ((DoWorkViewPagerAdapter) pager.getAdapter()).getItem(0)).getView().findViewById(R.id.tv_a)
				.performClick();
		work.findViewById(R.id.dowork_ansyer).performClick();
		PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		sheet.getContentView().findViewById(R.id.answer_up).performClick();
		TestSupport.started(work, DoingWorkActivity.class);
		// After the submit the row shows one more question done, 3/4, and the chapter 3/8; the
		// store now holds three answers.
		assertEquals("会计法律制度的构成 3/4题 3/4", row(activity, 0, 0));
		assertEquals("3/8题", row(activity, 0, -1).split(" ")[1]);
		assertEquals(3, TestSupport.server.store.of(user, "answer").size());
	}

	@Test
	public void sectionDoneToTheEndStartsAgainFromTheFirst() throws Exception {
		// Every question of section 12 (ids 5 to 8) is answered.
		for (String id : new String[] { "5", "6", "7", "8" }) {
			TestSupport.server.store.add(user, "answer", id, "1");
		}
		SubjectTestActivity activity = open(context, "财经法规与职业道德");
		tapSection(activity, 0, 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A finished section shows question_sx_words; its left button starts again from index 0 to
		// 4.
		assertEquals(context.getString(R.string.question_sx_words),
				((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		((TextView) dialog.findViewById(R.id.dialog_left)).performClick();
		QestionType type = shadowOf(activity).getNextStartedActivity().getParcelableExtra("subject");
		assertEquals("12 0 4", type.getSectionid() + " " + type.getQuestion_from() + " " + type.getQuestion_end());
	}

	@Test
	public void randomPractiseGivesTheChosenNumberOfQuestions() throws Exception {
		SubjectTestActivity activity = open(context, "财经法规与职业道德");
		((android.widget.RadioButton) activity.findViewById(R.id.subject_text_radeom)).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rbtn_indcode2).getVisibility());
		tapSection(activity, 1, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// dailog_btn1 asks for 5 questions: act "2", qtype "2", section 21, size 5.
		dialog.findViewById(R.id.dailog_btn1).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("2", intent.getStringExtra("act"));
		QestionType type = intent.getParcelableExtra("subject");
		assertEquals("2 21 5", type.getQtype() + " " + type.getSectionid() + " " + type.getQuestion_size());
		WorkActivity work = Robolectric.buildActivity(WorkActivity.class, intent).setup().get();
		CustomViewPager pager = (CustomViewPager) work.findViewById(R.id.fragement_viewpage);
		// the section has 4 questions: all 4 of the 5 asked for
		TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
	}

	/** Turned twice after an answer, the practice page keeps its question and the answer marked. */
	@Test
	public void pageKeepsItsQuestionAndAnswerWhenTurned() throws Exception {
		SubjectTestActivity activity = open(context, "财经法规与职业道德");
		tapSection(activity, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text).performClick();
		ActivityController<WorkActivity> work = Robolectric.buildActivity(WorkActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup();
		// Reads the question on the shown page, then marks B.
		View page = shown(work);
		String question = ((TextView) page.findViewById(R.id.test_god_qname)).getText().toString();
		page.findViewById(R.id.tv_b).performClick();
		for (int turn = 0; turn < 2; turn++) {
			// Each recreate rebuilds WorkActivity as a turn would; the page must keep its question
			// and show B as the user's answer.
			work.recreate();
			page = shown(work);
			assertEquals(question, ((TextView) page.findViewById(R.id.test_god_qname)).getText().toString());
			assertEquals("B", ((TextView) page.findViewById(R.id.qestion_you_ansyer)).getText().toString());
		}
	}

	/** The page the practice shows once loaded: after a turn, the one the system brought back. */
	static View shown(ActivityController<WorkActivity> work) throws Exception {
		// TestSupport.shownPage returns the page the pager now shows, after any recreation.
		return TestSupport.shownPage((CustomViewPager) work.get().findViewById(R.id.fragement_viewpage));
	}
}
