/*
 * Exercises the settings page, opened with code 2 through ProfileTest's helpers. It covers the two
 * practice check boxes, whose stored flags WorkActivity follows when a question is answered, and
 * the exam date wheel, which is filled from the server and posted back. It also covers the loading
 * dialog when the server is down or the page is gone, and the update, feedback and about entries.
 * SettingFragment holds a static practice-time listener, which one test sets and every test clears
 * afterwards.
 */
package com.peltera.leftmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;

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
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.CheckBox;
import android.widget.TextView;

import com.peltera.TestSupport;
import com.peltera.WorkActivity;
import com.peltera.been.QestionType;
import com.peltera.modules.adapter.DoWorkViewPagerAdapter;
import com.peltera.modules.leftmenu.UserSetingActivity;
import com.peltera.modules.leftmenu.fragment.SettingFragment;
import com.peltera.modules.login.SugestActivity;
import com.peltera.tiku.R;
import com.peltera.utils.SystemUtils;
import com.peltera.utils.UIHelper;
import com.peltera.views.CustomViewPager;
import com.peltera.views.WheelView;

/** The settings page (UserSetingActivity code 2), opened as the side menu's left_tosetting opens it. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	@After
	public void stop() {
		TestSupport.server.stop();
		// The listener is static, so it is cleared here or it would outlive choosesExamDate.
		SettingFragment.setOnPracticeTime(null);
	}

	/** The two boxes turn off "auto next" and "show analysis", and WorkActivity follows them. */
	@Test
	public void boxesChangeHowPracticeBehaves() throws Exception {
		Activity activity = ProfileTest.open(2, R.string.left_set);
		CheckBox next = (CheckBox) activity.findViewById(R.id.isto_next);
		CheckBox analysis = (CheckBox) activity.findViewById(R.id.iserror_show);
		// Both boxes start checked.
		assertTrue(next.isChecked() && analysis.isChecked());
		next.performClick();
		analysis.performClick();
		// Each click flips the flag SystemUtils stores at once, with no save step.
		assertFalse(SystemUtils.getIsNext(activity) || SystemUtils.getErrorShow(activity));

		// a right answer now stays on its page and shows no analysis
		QestionType type = new QestionType();
		// A practice start built by hand; showDoWorkZJLX starts WorkActivity, and
		// TestSupport.started supplies the intent it sent.
		type.setQtype("1");
		type.setSectionid("11");
		type.setQuestion_from("0");
		type.setQuestion_end("4");
		UIHelper.showDoWorkZJLX(activity, type, "1");
		WorkActivity work = Robolectric.buildActivity(WorkActivity.class,
				TestSupport.started(activity, WorkActivity.class)).setup().get();
		final CustomViewPager pager = (CustomViewPager) work.findViewById(R.id.fragement_viewpage);
		// Questions load in the background, and the pager only gets an adapter with pages once
		// they arrive.
		TestSupport.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
		View page = ((Fragment) ((DoWorkViewPagerAdapter) pager.getAdapter()).getItem(0)).getView();
		// Answers the first question with A.
		page.findViewById(R.id.tv_a).performClick();
		TestSupport.waitFor(() -> true);
		// The answer is shown, but with analysis off question_other stays hidden, and with auto
		// next off the pager stays on page 0.
		assertEquals("A", ((TextView) page.findViewById(R.id.qestion_relative_ansyer)).getText().toString());
		assertEquals(View.GONE, page.findViewById(R.id.question_other).getVisibility());
		assertEquals(0, pager.getCurrentItem());
	}

	/** The exam dates of the user's exam type fill the wheel; the chosen one is posted and kept. */
	@Test
	public void choosesExamDate() throws Exception {
		// A one-slot array lets the lambda record the value the fragment passes to the listener.
		final String[] countdown = new String[1];
		SettingFragment.setOnPracticeTime(times -> countdown[0] = times);
		Activity activity = ProfileTest.open(2, R.string.left_set);
		activity.findViewById(R.id.setting_list1).performClick();
		// A loading dialog shows first; the test waits until the latest dialog is the one holding
		// the wheel.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.wheel) != null);
		final Dialog wheelDialog = ShadowDialog.getLatestDialog();
		WheelView wheel = (WheelView) wheelDialog.findViewById(R.id.wheel);
		// 会计从业资格 (exam type 1) has three dates in the stand-in
		assertEquals(5, ((android.view.ViewGroup) wheel.getChildAt(0)).getChildCount());
		// the user scrolls one row down
		wheel.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		wheel.layout(0, 0, 400, wheel.getMeasuredHeight());
		wheel.scrollTo(0, wheel.getChildAt(0).getHeight() / 5);
		assertEquals(1, wheel.getSeletedIndex());
		// time_selector confirms the chosen date; the dialog closes once the post is done.
		wheelDialog.findViewById(R.id.time_selector).performClick();
		TestSupport.waitFor(() -> !wheelDialog.isShowing());

		// Dates travel as seconds since the epoch, computed here from the chosen day parsed in the
		// default time zone.
		String june = String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse("2027-06-19").getTime() / 1000);
		assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
		// The same value lands in the server record, in the user info on the phone and in the
		// listener.
		assertEquals(june, TestSupport.server.users.byPhone("13800000002").daojishi);
		assertEquals(june, SystemUtils.getUserInfor(activity).getDaojishi());
		assertEquals(june, countdown[0]);
	}

	/** Without the server the dates' loading dialog closes with 加载超时. */
	@Test
	public void failedDatesCloseDialog() throws Exception {
		Activity activity = ProfileTest.open(2, R.string.left_set);
		// The server stops after the page is open, so only the dates request fails.
		TestSupport.server.stop();
		activity.findViewById(R.id.setting_list1).performClick();
		final Dialog loading = ShadowDialog.getLatestDialog();
		TestSupport.waitFor(() -> !loading.isShowing());
		assertEquals("加载超时", ShadowToast.getTextOfLatestToast());
	}

	/** Dates that come after the page is closed open no wheel; a recreated page still opens it. */
	@Test
	public void datesAfterCloseAndRecreate() throws Exception {
		TestSupport.signedIn("13800000002");
		ActivityController<UserSetingActivity> page = ProfileTest.controller(2, R.string.left_set);
		page.get().findViewById(R.id.setting_list1).performClick();
		final Dialog loading = ShadowDialog.getLatestDialog();
		// The page is destroyed while the dates request is still out.
		page.pause().stop().destroy();
		// the reply comes while the page is gone
		Thread.sleep(1500);
		TestSupport.waitFor(() -> true);
		assertEquals(loading, ShadowDialog.getLatestDialog());

		page = ProfileTest.controller(2, R.string.left_set);
		// A page that was recreated once still opens the wheel when the dates arrive.
		page.recreate();
		page.get().findViewById(R.id.setting_list1).performClick();
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.wheel) != null);
	}

	/** Update check through the Umeng stand-in; suggestion and about pages. */
	@Test
	public void updateSuggestionAndAbout() throws Exception {
		Activity activity = ProfileTest.open(2, R.string.left_set);
		// setting_list5 runs the update check; with nothing newer, the toast says the app is up to
		// date.
		activity.findViewById(R.id.setting_list5).performClick();
		TestSupport.waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		activity.findViewById(R.id.setting_list4).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SugestActivity.class.getName(), intent.getComponent().getClassName());
		// Feedback and about both start SugestActivity, told apart by the name extra and by
		// showaction 1 or 0.
		assertEquals("意见反馈", intent.getStringExtra("name"));
		assertEquals(1, intent.getIntExtra("showaction", -1));
		activity.findViewById(R.id.setting_list6).performClick();
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("关于我们", intent.getStringExtra("name"));
		assertEquals(0, intent.getIntExtra("showaction", -1));
		// None of these entries closes the settings page, and setting_deletuser stays clickable.
		assertFalse(activity.isFinishing());
		assertTrue(activity.findViewById(R.id.setting_deletuser).isClickable());
	}
}
