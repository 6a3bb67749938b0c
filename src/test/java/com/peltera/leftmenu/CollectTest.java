/*
 * Robolectric tests of the collection screen's three tabs: questions, knowledge points and videos.
 * Each test signs in, adds collect records whose value picks the tab ("1" questions, "2" points,
 * "3" videos, as the tabs below show), and launches the screen through ProfileTest. rows() unwraps
 * the HeaderViewListAdapter, so counts and items exclude header and footer, while getChildAt still
 * counts the header as child 0. The tests cover opening entries, deleting through the long-press
 * dialog, paging 20 at a time, a tab switch restarting the paging, and a delete while the server
 * is down.
 */
package com.peltera.leftmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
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
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.peltera.TestSupport;
import com.peltera.WorkActivity;
import com.peltera.been.Knowledge;
import com.peltera.been.Question;
import com.peltera.modules.leftmenu.UserSetingActivity;
import com.peltera.modules.leftmenu.adapter.CollectAdapter;
import com.peltera.modules.leftmenu.adapter.CollectAdapterRight;
import com.peltera.modules.testmain.KDDaileActivity;
import com.peltera.modules.videomain.ViedoPlay;
import com.peltera.tiku.R;
import com.peltera.views.CustomViewPager;

import standin.Users;

/** The collection (UserSetingActivity code 5), opened as the home tile collect_book opens it. */
@RunWith(RobolectricTestRunner.class)
public class CollectTest {

	@After
	public void stop() {
		TestSupport.server.stop();
	}

	/**
	 * getWrappedAdapter returns the tab's own adapter. Its type also tells the tabs apart:
	 * CollectAdapter for questions, CollectAdapterRight for points.
	 */
	private static Adapter rows(ListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Questions tab: open one in WorkActivity, delete one; points tab; an empty videos tab. */
	@Test
	public void listsOpensAndDeletes() throws Exception {
		Users.User user = TestSupport.signedIn("13800000002");
		// Questions 1 then 4, plus point 101. The questions tab lists the later-added 4 first.
		TestSupport.server.store.add(user, "collect", "1", "1");
		TestSupport.server.store.add(user, "collect", "4", "1");
		TestSupport.server.store.add(user, "collect", "101", "2");
		// Code 5 with left_infor5 selects the collection screen.
		final Activity activity = ProfileTest.launch(5, R.string.left_infor5);
		assertEquals("收藏夹", ((TextView) activity.findViewById(R.id.main_title_name)).getText().toString());
		assertTrue(((RadioButton) activity.findViewById(R.id.collect_test_order)).isChecked());
		final ListView list = (ListView) activity.findViewById(R.id.collect_listview);
		TestSupport.waitFor(() -> list.getAdapter() != null);
		assertEquals(2, rows(list).getCount());
		assertEquals("4", ((Question) rows(list).getItem(0)).getQuestionid());
		assertEquals(View.GONE, activity.findViewById(R.id.collect_loading).getVisibility());
		shadowOf(list).populateItems();
		// Child 1 is the first data row, question 4, whose text the row shows.
		assertEquals("下图所示的凭证属于（ ）。",
				((TextView) list.getChildAt(1).findViewById(R.id.collect_textview)).getText().toString());

		// a tap opens the question alone in WorkActivity (code 7), which loads it
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WorkActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(7, intent.getIntExtra("code", 0));
		assertEquals("4", intent.getStringExtra("questionid"));
		// The intent carries one=true, and the pager below must hold exactly one page.
		assertTrue(intent.getBooleanExtra("one", false));
		ActivityController<WorkActivity> work = Robolectric.buildActivity(WorkActivity.class, intent).setup();
		final CustomViewPager pager = (CustomViewPager) work.get().findViewById(R.id.fragement_viewpage);
		TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1);
		// The work screen is torn down before going back to the list.
		work.pause().stop().destroy();

		// a long press and 删除 remove it here and on the server
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("从收藏夹中删除", ((TextView) dialog.findViewById(R.id.dialog_title)).getText().toString());
		// dialog_left is the delete action. The row goes only after the server call, hence the
		// wait.
		dialog.findViewById(R.id.dialog_left).performClick();
		TestSupport.waitFor(() -> rows(list).getCount() == 1);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertFalse(TestSupport.server.store.has(user, "collect", "4", "1"));
		assertEquals("1", ((Question) rows(list).getItem(0)).getQuestionid());

		// collect_text_radeom selects the points tab, whose adapter is replaced by a
		// CollectAdapterRight.
		activity.findViewById(R.id.collect_text_radeom).performClick();
		TestSupport.waitFor(() -> rows(list) instanceof CollectAdapterRight);
		assertEquals(1, rows(list).getCount());
		assertEquals("101", ((Knowledge) rows(list).getItem(0)).getKnowledgeid());
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(1), 1, 1);
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(KDDaileActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("101", intent.getStringExtra("knowledgeid"));

		// no video collected: the tab shows no_collect and no rows of the points tab
		activity.findViewById(R.id.collect_text_video).performClick();
		final TextView words = (TextView) activity.findViewById(R.id.loading_words);
		TestSupport.waitFor(() -> "暂无收藏".equals(words.getText().toString()));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.collect_loading).getVisibility());
		// 0 confirms the points rows were cleared, not left under the empty message.
		assertEquals(0, rows(list).getCount());
	}

	/** Videos tab: a collected video is listed and a tap opens its page. */
	@Test
	public void opensCollectedVideo() throws Exception {
		Users.User user = TestSupport.signedIn("13800000002");
		// Value "3" files video 2 under the videos tab.
		TestSupport.server.store.add(user, "collect", "2", "3");
		Activity activity = ProfileTest.launch(5, R.string.left_infor5);
		final ListView list = (ListView) activity.findViewById(R.id.collect_listview);
		TestSupport.waitFor(() -> list.getAdapter() != null);
		activity.findViewById(R.id.collect_text_video).performClick();
		TestSupport.waitFor(() -> rows(list).getCount() == 1);
		shadowOf(list).populateItems();
		assertEquals("会计法的适用范围", ((TextView) list.getChildAt(1).findViewById(R.id.video_chapter)).getText().toString());
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ViedoPlay.class.getName(), intent.getComponent().getClassName());
		assertEquals("2", intent.getStringExtra("videoid"));
		// The video's cc_videoid string must reach the video screen unchanged, alongside its
		// videoid.
		assertEquals("5A1C0E7D2B3F4012", intent.getStringExtra("cc_videoid"));

		// deleting the last one leaves the tab with no_collect shown
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left).performClick();
		final TextView words = (TextView) activity.findViewById(R.id.loading_words);
		// After the only video is deleted, the tab must show 暂无收藏 with the loading view visible.
		TestSupport.waitFor(() -> "暂无收藏".equals(words.getText().toString()));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.collect_loading).getVisibility());
	}

	/** 22 questions: the footer loads the second page; back from another tab it starts at page 1. */
	@Test
	public void loadsNextPage() throws Exception {
		Users.User user = TestSupport.signedIn("13800000002");
		// the course's 16 questions and 6 more like its first
		JSONArray questions = TestSupport.server.store.chapters("1").getJSONObject(0)
				.getJSONArray("sections").getJSONObject(0).getJSONArray("questions");
		// Ids 91 to 96 copy the first question, so with the 16 course questions 22 are collected,
		// and the first page holds 20.
		for (int i = 1; i <= 6; i++) {
			questions.put(new JSONObject(questions.getJSONObject(0).toString()).put("questionid", "9" + i));
			TestSupport.server.store.add(user, "collect", "9" + i, "1");
		}
		for (int i = 1; i <= 16; i++) {
			TestSupport.server.store.add(user, "collect", String.valueOf(i), "1");
		}
		Activity activity = ProfileTest.launch(5, R.string.left_infor5);
		final ListView list = (ListView) activity.findViewById(R.id.collect_listview);
		TestSupport.waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 20);
		HeaderViewListAdapter all = (HeaderViewListAdapter) list.getAdapter();
		// The footer is taken from the wrapping adapter's last position, which is the footer view.
		// It can then be clicked without laying out the list.
		all.getView(all.getCount() - 1, null, list).findViewById(R.id.xlistview_footer_content).performClick();
		// 22 means the second page's 2 rows were appended.
		TestSupport.waitFor(() -> rows(list).getCount() == 22);
		// Switching to points and back must restart the questions tab at page 1, with 20 rows
		// again.
		activity.findViewById(R.id.collect_text_radeom).performClick();
		TestSupport.waitFor(() -> rows(list) instanceof CollectAdapterRight);
		activity.findViewById(R.id.collect_test_order).performClick();
		TestSupport.waitFor(() -> rows(list) instanceof CollectAdapter && rows(list).getCount() == 20);
	}

	/** A failed delete closes its dialog with 提交失败; a recreated page lists again. */
	@Test
	public void failedDeleteAndRecreate() throws Exception {
		Users.User user = TestSupport.signedIn("13800000002");
		TestSupport.server.store.add(user, "collect", "1", "1");
		ActivityController<UserSetingActivity> page = ProfileTest.controller(5, R.string.left_infor5);
		ListView list = (ListView) page.get().findViewById(R.id.collect_listview);
		TestSupport.waitFor(() -> list.getAdapter() != null);
		shadowOf(list).populateItems();
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		// The server stops after the dialog opens, so only the delete call fails.
		TestSupport.server.stop();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left).performClick();
		// The latest dialog is now the one shown during the delete. It must close when the delete
		// fails.
		final Dialog loading = ShadowDialog.getLatestDialog();
		TestSupport.waitFor(() -> !loading.isShowing());
		assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
		// The row stays because the delete never succeeded.
		assertEquals(1, rows(list).getCount());

		// A new sign-in and the record added again come before recreate. The rebuilt page must
		// then list that one item.
		user = TestSupport.signedIn("13800000002");
		TestSupport.server.store.add(user, "collect", "1", "1");
		page.recreate();
		// recreate builds a new activity, so the list is looked up again instead of reusing the
		// old view.
		final ListView again = (ListView) page.get().findViewById(R.id.collect_listview);
		TestSupport.waitFor(() -> again.getAdapter() != null && rows(again).getCount() == 1);
	}
}
