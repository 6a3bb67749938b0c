/*
 * Robolectric tests of the 日积月累 screen (AccumulateActivity). They cover listing records for each
 * time window, opening the question, point or video behind a record, footer paging after a failed
 * load, and row reuse in AccmulateAdapter. Each test signs in an account, seeds the server's store
 * through did(), which backdates every record by whole hours, and opens the screen with open() the
 * way UIHelper.showAccumulate starts it. Waits go through TestSupport.waitFor because the lists
 * fill asynchronously. @After stops the shared TestSupport.server after each test.
 */
package com.peltera.errorbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peltera.TestSupport;
import com.peltera.WorkActivity;
import com.peltera.been.Accumulate;
import com.peltera.modules.adapter.DoWorkViewPagerAdapter;
import com.peltera.modules.leftmenu.AccumulateActivity;
import com.peltera.modules.leftmenu.adapter.AccmulateAdapter;
import com.peltera.modules.testmain.KDDaileActivity;
import com.peltera.modules.videomain.ViedoPlay;
import com.peltera.tiku.R;
import com.peltera.utils.UIHelper;
import com.peltera.views.CustomViewPager;

import standin.Records;
import standin.Store;
import standin.Users;

@RunWith(RobolectricTestRunner.class)
public class AccumulateTest {

	/**
	 * One hour in milliseconds (3,600,000). Because it is a long, hoursAgo * HOUR is a long
	 * product: 80 hours takes 288,000,000 ms off a record.
	 */
	private static final long HOUR = 3600 * 1000L;
	/**
	 * A bare activity used only as the launcher, so getNextStartedActivity on it yields the intent
	 * the app built.
	 */
	private Activity home;
	private Users.User user;

	@Before
	public void start() throws Exception {
		user = TestSupport.signedIn("13800000002");
		home = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stop() {
		TestSupport.server.stop();
	}

	/** Records that the user did something some hours ago; returns when. */
	static Date did(Users.User user, String kind, String id, String value, long hoursAgo) {
		Store store = TestSupport.server.store;
		store.add(user, kind, id, value);
		// store.add appends, so the new record is the last in records. Its time is then moved
		// back; hoursAgo 36 moves it 129,600,000 ms earlier. The returned Date is what the row's
		// time column must show.
		Store.Record r = store.records.get(store.records.size() - 1);
		r.time -= hoursAgo * HOUR;
		return new Date(r.time);
	}

	/** As the home tile starts it; waits for the first page. */
	static AccumulateActivity open(Activity home) throws Exception {
		// The app builds the intent the home tile would send, and the activity is started from
		// that intent so its extras are used.
		UIHelper.showAccumulate(home);
		Intent intent = shadowOf(home).getNextStartedActivity();
		AccumulateActivity activity = Robolectric.buildActivity(AccumulateActivity.class, intent).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.addmore_listview);
		// The adapter is set only once the first page arrives. populateItems then lays out the
		// children so getChildAt reaches rows, with child 0 being the header.
		TestSupport.waitFor(() -> list.getAdapter() != null);
		shadowOf(list).populateItems();
		return activity;
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Job 4: each window lists what was done in it, newest first; an empty one says no_rjyl. */
	@Test
	public void listsRecordsOfEachWindowAndShowsHelp() throws Exception {
		// Records 80, 36, 30 and 1 hours old. The default window lists only the 36- and 30-hour
		// ones, so getCount minus header and footer is 2. The 30-hour answer is row 1, ahead of
		// the 36-hour read in row 2.
		did(user, "answer", "9", "1", 80);
		Date point = did(user, "read", "101", null, 36);
		Date question = did(user, "answer", "1", "0", 30);
		did(user, "answer", "2", "1", 1);
		AccumulateActivity activity = open(home);
		assertEquals("日积月累", text(activity.getWindow().getDecorView(), R.id.main_title_name));
		final ListView list = (ListView) activity.findViewById(R.id.addmore_listview);
		assertEquals(2, list.getAdapter().getCount() - 2);
		// Times are formatted with the app's own R.string.data pattern, so the expected text
		// follows that resource.
		SimpleDateFormat format = new SimpleDateFormat(activity.getString(R.string.data));
		View row = list.getChildAt(1);
		assertEquals(TestSupport.server.store.question("1", user).getString("questionname"), text(row, R.id.accumulat_name));
		assertEquals("习题", text(row, R.id.accumulat_type));
		assertEquals(format.format(question), text(row, R.id.accumulat_time));
		row = list.getChildAt(2);
		assertEquals("会计法律", text(row, R.id.accumulat_name));
		assertEquals("考点", text(row, R.id.accumulat_type));
		assertEquals(format.format(point), text(row, R.id.accumulat_time));

		// accumulate_thread switches to a window holding only the 80-hour answer: 3 = header, one
		// row, footer.
		activity.findViewById(R.id.accumulate_thread).performClick();
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 3);
		shadowOf(list).populateItems();
		assertEquals(TestSupport.server.store.question("9", user).getString("questionname"),
				text(list.getChildAt(1), R.id.accumulat_name));

		// accumulate_five's window holds none of the four records, so the loading view shows
		// no_rjyl instead of rows.
		activity.findViewById(R.id.accumulate_five).performClick();
		final View loading = activity.findViewById(R.id.loading_subject);
		TestSupport.waitFor(() -> activity.getString(R.string.no_rjyl).equals(text(loading, R.id.loading_words)));
		assertEquals(View.VISIBLE, loading.getVisibility());

		// accumulate_words opens a help dialog titled R.string.accumulate; clicking its
		// dialog_text must close it.
		activity.findViewById(R.id.accumulate_words).performClick();
		Dialog help = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.accumulate), text(help.getWindow().getDecorView(), R.id.shunxu_title));
		help.findViewById(R.id.dialog_text).performClick();
		assertFalse(help.isShowing());
	}

	/** The record in row (after the header) tapped: the screen it starts, built and loaded. */
	private static <T extends Activity> T tap(AccumulateActivity activity, int row, Class<T> type) {
		ListView list = (ListView) activity.findViewById(R.id.addmore_listview);
		// Position and id are both row, counting the header as 0, so row 1 is the first record.
		list.performItemClick(list.getChildAt(row), row, row);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Checks which screen the tap started before building it.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Job 5: a question opens alone in WorkActivity (code 5), a point its page, a video its page. */
	@Test
	public void opensTheQuestionPointAndVideoOfRecords() throws Exception {
		// Watch at 40 h, read at 36 h and answer at 30 h give, newest first, rows 1, 2 and 3: the
		// question, the point, then the video.
		did(user, "watch", "1", null, 40);
		did(user, "read", "101", null, 36);
		did(user, "answer", "5", "0", 30);
		AccumulateActivity activity = open(home);

		WorkActivity work = tap(activity, 1, WorkActivity.class);
		final CustomViewPager pager = (CustomViewPager) work.findViewById(R.id.fragement_viewpage);
		// The question is shown alone, so the pager must settle at exactly one page.
		TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
		assertEquals("日积月累", text(work.getWindow().getDecorView(), R.id.main_title_name));
		View page = ((DoWorkViewPagerAdapter) pager.getAdapter()).getItem(0).getView();
		// endsWith allows text ahead of the question name, such as a type label.
		assertTrue(text(page, R.id.test_god_qname).endsWith(TestSupport.server.store.question("5", user).getString("questionname")));

		KDDaileActivity point = tap(activity, 2, KDDaileActivity.class);
		// kaodian_loading turning GONE marks the point's detail as loaded before its name is read.
		TestSupport.waitFor(() -> point.findViewById(R.id.kaodian_loading).getVisibility() == View.GONE);
		assertEquals("会计法律", text(point.getWindow().getDecorView(), R.id.kaodian_name));

		ViedoPlay video = tap(activity, 3, ViedoPlay.class);
		TestSupport.waitFor(() -> "会计法律制度的构成".equals(text(video.getWindow().getDecorView(), R.id.video_chapter)));
	}

	/** A failed second page stops the footer's spinner, says so, and is asked again (after a stop and restart). */
	@Test
	public void failedLoadMoreStopsAndAsksTheSamePageAgain() throws Exception {
		// 21 records give 20 on the first page and one on the second: 22 = header + 20 + footer.
		for (int i = 0; i < 21; i++) {
			did(user, "answer", "1", "0", 30);
		}
		UIHelper.showAccumulate(home);
		ActivityController<AccumulateActivity> controller = Robolectric.buildActivity(AccumulateActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		final ListView list = (ListView) controller.get().findViewById(R.id.addmore_listview);
		TestSupport.waitFor(() -> list.getAdapter() != null);
		assertEquals(22, list.getAdapter().getCount());
		// From here every rjyl call throws, so the footer's request for the next page fails.
		TestSupport.server.on("rjyl", call -> {
			throw new Exception("down");
		});
		View footer = controller.get().findViewById(R.id.xlistview_footer_content);
		footer.performClick();
		TestSupport.waitFor(() -> "加载超时".equals(ShadowToast.getTextOfLatestToast()));
		// The failure leaves the rows already loaded as they were.
		assertEquals(22, list.getAdapter().getCount());

		controller.pause().stop().restart().start().resume();
		new Records(TestSupport.server);
		footer.performClick();
		// 23 means the retry asked for page 2 again and got its single record. A jump to page 3
		// would have left 22.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 23);
	}

	/** A recycled row shows nothing of the entry it showed before. */
	@Test
	public void recycledRowKeepsNothingOfItsLastEntry() {
		// The adapter is exercised directly with a video row (acctype 3), a titleless acctype 4
		// row and a header entry (code 1), all drawn into one reused view.
		Accumulate video = new Accumulate();
		video.setAcctype("3");
		video.setVideotitle("会计法律制度的构成");
		video.setCreatedate("1700000000");
		Accumulate other = new Accumulate();
		other.setAcctype("4");
		other.setCreatedate("1700000000");
		Accumulate header = new Accumulate();
		header.setCode(1);
		AccmulateAdapter adapter = new AccmulateAdapter(home, new ArrayList<Accumulate>(Arrays.asList(video, other, header)));
		View row = adapter.getView(0, null, null);
		assertEquals("会计法律制度的构成", text(row, R.id.accumulat_name));
		// getView must return the convertView it was given, with the name and type set by the
		// video row cleared.
		assertEquals(row, adapter.getView(1, row, null));
		assertEquals("", text(row, R.id.accumulat_name));
		assertEquals("", text(row, R.id.accumulat_type));
		// The header entry must also blank the time left by the earlier rows.
		adapter.getView(2, row, null);
		assertEquals("", text(row, R.id.accumulat_time));
	}
}
