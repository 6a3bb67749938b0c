/*
 * Robolectric tests that walk the knowledge-point screens as a signed-in user would: the chapter
 * list (TestingCActivity), a section's point list (TestingSelectActivity), a point's detail
 * (KDDaileActivity) and practice (WorkActivity). Every test starts a fresh local server and signs
 * in through TestSupport in start, and stops that server in stop. Each next screen is built from
 * the intent the previous one recorded on its shadow. Loads happen asynchronously, so helpers poll
 * with TestSupport.waitFor before reading views. Server-side effects such as reads, collects and
 * answers are checked through server.store.
 */
package com.peltera.modules.testmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;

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
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.peltera.TestSupport;
import com.peltera.WorkActivity;
import com.peltera.been.RememberF;
import com.peltera.been.Section;
import com.peltera.modules.testmodemain.adapter.TestModeAdapter;
import com.peltera.tiku.R;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class KnowledgePointsTest {

	/**
	 * Application context, used to start activities and to read strings and colours.
	 */
	private Context context;
	/**
	 * Server started in start; tests read its users and store to check what the screens sent.
	 */
	private StandInServer server;
	/** The intent that opened the latest detail screen. */
	private Intent opened;

	/**
	 * Starts the server before signing in the phone number used by every store check below.
	 */
	@Before
	public void start() throws Exception {
		context = RuntimeEnvironment.getApplication();
		server = TestSupport.startServer();
		TestSupport.signIn(context, "13800000002");
	}

	/**
	 * Stops the server so no test reuses another's.
	 */
	@After
	public void stop() {
		server.stop();
	}

	/** As UIHelper.ShowMainkdsj starts it from the home tile. */
	private TestingCActivity chapters(String course) {
		// setup() runs the activity through create, start and resume, so its load is already under
		// way when this returns.
		Intent intent = new Intent(context, TestingCActivity.class).putExtra("course", course);
		return Robolectric.buildActivity(TestingCActivity.class, intent).setup().get();
	}

	/**
	 * The view must be a TextView; any other type fails the cast.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/** Taps section `child` of chapter `group` and opens the points list it starts. */
	private TestingSelectActivity section(TestingCActivity activity, int group, int child) throws Exception {
		// The chapter list is filled only after its data arrives, so the adapter is awaited before
		// expanding.
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.kaodian_listview);
		TestSupport.waitFor(() -> list.getExpandableListAdapter() != null);
		list.expandGroup(group);
		// Child rows exist as views only after the group is expanded and the list populated; the
		// order of these two calls matters.
		shadowOf((ListView) list).populateItems();
		// Maps (group, child) to a flat row: with group 0 collapsed and group 1 expanded, group 0
		// is row 0, group 1 is row 1 and its children are rows 2 and 3, so (1, 1) gives 3.
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.performItemClick(list.getChildAt(flat), flat, 0);
		// The tap only records the started intent; the assertion checks it targets the points list
		// before building that screen.
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(TestingSelectActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(TestingSelectActivity.class, next).setup().get();
	}

	/**
	 * Waits for the points adapter and then populates rows, so getChildAt returns real row views.
	 */
	private ListView points(TestingSelectActivity activity) throws Exception {
		ListView list = (ListView) activity.findViewById(R.id.knowledge_listView);
		TestSupport.waitFor(() -> list.getAdapter() != null);
		shadowOf(list).populateItems();
		return list;
	}

	/** Taps a point and opens the detail screen it starts, loaded. */
	private KDDaileActivity point(TestingSelectActivity select, int row) throws Exception {
		ListView list = points(select);
		// The item id passed is the row index itself.
		list.performItemClick(list.getChildAt(row), row, row);
		// Kept in the field so a test can hand the same intent back through receiveResult.
		opened = shadowOf(select).getNextStartedActivity();
		KDDaileActivity detail = Robolectric.buildActivity(KDDaileActivity.class, opened).setup().get();
		// The detail is loaded once its loading view is GONE; callers read the point's fields only
		// after that.
		TestSupport.waitFor(() -> detail.findViewById(R.id.kaodian_loading).getVisibility() == View.GONE);
		return detail;
	}

	/**
	 * Title colour of a point row; the tests compare it with the read and unread colours from
	 * resources.
	 */
	private int colour(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.konleage_text2)).getCurrentTextColor();
	}

	@Test
	public void chaptersAndSectionsOfTheCourse() throws Exception {
		// The first course has content and the second ("会计基础") has none; both paths are covered
		// here.
		TestingCActivity activity = chapters("财经法规与职业道德");
		assertEquals("考点速记", text(activity.getWindow().getDecorView(), R.id.main_title_name));
		ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.kaodian_listview);
		TestSupport.waitFor(() -> list.getExpandableListAdapter() != null);
		// The loading view is hidden once the chapters have arrived.
		assertEquals(View.GONE, activity.findViewById(R.id.table1_loading).getVisibility());
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		list.expandGroup(1);
		shadowOf((ListView) list).populateItems();
		// With group 1 expanded, row 1 is its group view and row 3 its second section (see the
		// flat-position example in section).
		assertEquals("税收法律制度", text(list.getChildAt(1), R.id.explist_name));
		assertEquals("支付结算", text(list.getChildAt(3), R.id.exp_chlid_name));
		// Section (1, 1) passes sectionid "22" to the points list it starts.
		assertEquals("22", section(activity, 1, 1).getIntent().getStringExtra("sectionid"));

		// A course without content shows no_coures over the list.
		TestingCActivity empty = chapters("会计基础");
		// The empty course leaves the loading view showing and swaps its words for no_coures.
		TestSupport.waitFor(() -> context.getString(R.string.no_coures).equals(
				text(empty.findViewById(R.id.table1_loading), R.id.loading_words)));
		assertEquals(View.VISIBLE, empty.findViewById(R.id.table1_loading).getVisibility());
	}

	@Test
	public void sectionPointsShowReadColourAfterComingBack() throws Exception {
		TestingSelectActivity select = section(chapters("财经法规与职业道德"), 0, 0);
		ListView list = points(select);
		assertEquals("考点", text(select.getWindow().getDecorView(), R.id.main_title_name));
		assertEquals(2, list.getCount());
		assertEquals("会计法律", text(list.getChildAt(0), R.id.konleage_text2));
		// Unread rows use textcolor; a point becomes read after its detail has been opened.
		int unread = context.getResources().getColor(R.color.textcolor);
		int read = context.getResources().getColor(R.color.login_btn);
		assertEquals(unread, colour(list, 0));

		point(select, 0);
		// Returning from the detail with RESULT_CANCELED is what the list reacts to; the intent
		// must be the one the detail was opened with.
		shadowOf(select).receiveResult(opened, Activity.RESULT_CANCELED, null);
		TestSupport.waitFor(() -> {
			// Rows are repopulated inside the poll because the list redraws after its refresh, and
			// the old row views would keep the old colour.
			shadowOf(list).populateItems();
			return colour(list, 0) == read;
		});
		// Only the opened point changes colour; row 1 stays unread.
		assertEquals(unread, colour(list, 1));
	}

	@Test
	public void readPointAndStepThroughTheSection() throws Exception {
		TestingSelectActivity select = section(chapters("财经法规与职业道德"), 0, 1);
		// Section (0, 1) holds two points; the first has three stars and the second two.
		KDDaileActivity detail = point(select, 0);
		View screen = detail.getWindow().getDecorView();
		assertEquals("考点详解", text(screen, R.id.main_title_name));
		assertEquals("单位内部的会计工作管理", text(screen, R.id.kaodian_name));
		assertTrue(text(screen, R.id.kaodian_content).length() > 0);
		assertEquals(3, ((RatingBar) detail.findViewById(R.id.ratingBar1)).getNumStars());
		// The title's right label shows left_infor5 for a point not yet collected.
		assertEquals(context.getString(R.string.left_infor5), text(screen, R.id.main_title_right));

		// On the first point, the previous button only shows kd_pass.
		detail.findViewById(R.id.kd_up).performClick();
		assertEquals(context.getString(R.string.kd_pass), ShadowToast.getTextOfLatestToast());
		detail.findViewById(R.id.kd_next).performClick();
		TestSupport.waitFor(() -> "会计机构的设置".equals(text(screen, R.id.kaodian_name)));
		assertEquals(2, ((RatingBar) detail.findViewById(R.id.ratingBar1)).getNumStars());
		// On the last point, the next button only shows kd_up.
		detail.findViewById(R.id.kd_next).performClick();
		assertEquals(context.getString(R.string.kd_up), ShadowToast.getTextOfLatestToast());

		// The stand-in keeps both points as read by this user.
		assertTrue(server.store.has(server.users.byPhone("13800000002"), "read", "103", null));
		assertTrue(server.store.has(server.users.byPhone("13800000002"), "read", "104", null));
	}

	@Test
	public void collectPointAndItShowsCollectedWhenOpenedAgain() throws Exception {
		// Tapping the title's right label collects point 101.
		TestingSelectActivity select = section(chapters("财经法规与职业道德"), 0, 0);
		KDDaileActivity detail = point(select, 0);
		TextView label = (TextView) detail.findViewById(R.id.main_title_right);
		label.performClick();
		TestSupport.waitFor(() -> context.getString(R.string.collected).equals(label.getText().toString()));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// The collect record for point 101 carries the extra value "2".
		assertTrue(server.store.has(server.users.byPhone("13800000002"), "collect", "101", "2"));

		// Opening the same point again loads its state from the server, so the label reads
		// collected from the start.
		KDDaileActivity again = point(select, 0);
		assertEquals(context.getString(R.string.collected),
				text(again.getWindow().getDecorView(), R.id.main_title_right));
	}

	@Test
	public void practisePointThenContinueToTheNextPoint() throws Exception {
		TestingSelectActivity select = section(chapters("财经法规与职业道德"), 0, 0);
		KDDaileActivity detail = point(select, 0);
		// Practice starts WorkActivity with the point's id as knowledgeid, here "101" with two
		// questions.
		detail.findViewById(R.id.kaodian_start).performClick();
		Intent start = shadowOf(detail).getNextStartedActivity();
		assertEquals(WorkActivity.class.getName(), start.getComponent().getClassName());
		assertEquals("101", start.getStringExtra("knowledgeid"));
		WorkActivity work = Robolectric.buildActivity(WorkActivity.class, start).setup().get();
		ViewPager pager = (ViewPager) work.findViewById(R.id.fragement_viewpage);
		TestSupport.waitFor(() -> pager.getAdapter() != null);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("1/2", text(work.getWindow().getDecorView(), R.id.progress_code));

		// A right answer to the first question (A) brings the bar to its end, which asks
		// "是否继续下一考点"; 否 stays, and 完成 submits, then asks again.
		TestSupport.waitFor(() -> work.findViewById(R.id.tv_a) != null);
		// Answer A is taken as right for the first question, which brings up the continue dialog.
		work.findViewById(R.id.tv_a).performClick();
		Dialog last = ShadowDialog.getLatestDialog();
		assertEquals("是否继续下一考点", text(last.getWindow().getDecorView(), R.id.dialog_title));
		// The right button ("否") only closes the dialog; the practice stays open with 完成 in the
		// title bar.
		last.findViewById(R.id.dialog_right).performClick();
		assertTrue(!last.isShowing());
		TextView done = (TextView) work.findViewById(R.id.main_title_right);
		assertEquals("完成", done.getText().toString());
		done.performClick();
		// The new dialog is a different object from the first one, and it is showing with its
		// buttons inflated.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != last && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left) != null);
		Dialog next = ShadowDialog.getLatestDialog();
		assertEquals("是否继续下一考点", text(next.getWindow().getDecorView(), R.id.dialog_title));
		// Submitting recorded answer "1" for question 1 as this user.
		assertTrue(server.store.has(server.users.byPhone("13800000002"), "answer", "1", "1"));

		// The left button finishes the practice with result code 1; passing that result to the
		// detail moves it to the next point, 会计行政法规.
		next.findViewById(R.id.dialog_left).performClick();
		assertTrue(work.isFinishing());
		assertEquals(1, shadowOf(work).getResultCode());
		shadowOf(detail).receiveResult(start, 1, shadowOf(work).getResultIntent());
		TestSupport.waitFor(() -> "会计行政法规".equals(text(detail.getWindow().getDecorView(), R.id.kaodian_name)));
	}

	/** 开始练习 tapped before the point has loaded starts nothing. */
	@Test
	public void startBeforeThePointHasLoaded() throws Exception {
		// The server is stopped before the detail is built, so its point never loads.
		server.stop();
		Intent intent = new Intent(context, KDDaileActivity.class).putExtra("knowledgeid", "101");
		KDDaileActivity detail = Robolectric.buildActivity(KDDaileActivity.class, intent).setup().get();
		detail.findViewById(R.id.kaodian_start).performClick();
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	/**
	 * Builds a chapter holding only names: sections get just a sectionname and no ids.
	 */
	private static RememberF chapter(String name, String... sections) {
		RememberF chapter = new RememberF();
		chapter.setChaptername(name);
		chapter.setSections(new ArrayList<Section>());
		for (String sectionname : sections) {
			Section section = new Section();
			section.setSectionname(sectionname);
			chapter.getSections().add(section);
		}
		return chapter;
	}

	/** A row recycled from a name without a code shows the code of the next name. */
	@Test
	public void recycledChapterAndSectionRowsShowTheirCode() {
		// The first chapter's name and its first section's name give no code; the second of each
		// starts with one.
		TestModeAdapter adapter = new TestModeAdapter(context, new ArrayList<RememberF>(Arrays.asList(
				chapter("附录", "说明", "第一节 货币资金"), chapter("第一章 资产"))));
		// Group 0's view is passed back as convertView for group 1, as a list does when it
		// recycles rows; the code view must show "第一章" again.
		View group = adapter.getGroupView(1, false, adapter.getGroupView(0, false, null, null), null);
		assertEquals(View.VISIBLE, group.findViewById(R.id.explist_code).getVisibility());
		assertEquals("第一章", text(group, R.id.explist_code));
		// The same recycling for sections: child 0's view reused for child 1 must show "第一节".
		View child = adapter.getChildView(0, 1, false, adapter.getChildView(0, 0, false, null, null), null);
		assertEquals(View.VISIBLE, child.findViewById(R.id.exp_chlid_code).getVisibility());
		assertEquals("第一节", text(child, R.id.exp_chlid_code));
	}
}
