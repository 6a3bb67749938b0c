/*
 * Robolectric tests of the home screen for a user already signed in: its labels, score and
 * countdown, the tiles and the screens they open, daily sign-in, the course popup, the scan
 * result, the side menu and sign-out. Each test calls home() first, because home() sets the home
 * field that tap, started and noOpenDialog all read; a second home() call replaces it with a fresh
 * activity, which the tests use to check what survives a new start. Checks that depend on server
 * replies go through TestSupport.waitFor, and the server's own records are read from
 * TestSupport.server.
 */
package com.peltera.start;

import static com.peltera.start.StartTest.next;
import static com.peltera.start.StartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;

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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import com.MainActivity;
import com.peltera.TestSupport;
import com.peltera.WorkActivity;
import com.peltera.been.QestionType;
import com.peltera.been.UserIfor;
import com.peltera.modules.chaptermain.SubjectTestActivity;
import com.peltera.modules.leftmenu.AccumulateActivity;
import com.peltera.modules.leftmenu.ErrorBook;
import com.peltera.modules.leftmenu.UserSetingActivity;
import com.peltera.modules.login.LoginAcitivity;
import com.peltera.modules.login.SelectorCourse;
import com.peltera.modules.testgold.ChooseAction;
import com.peltera.modules.testmain.TestingCActivity;
import com.peltera.modules.testmodemain.PracticeTestActivity;
import com.peltera.modules.videomain.VidoActivty;
import com.peltera.modules.videomain.VidoDaitle;
import com.peltera.tiku.R;
import com.peltera.utils.SystemUtils;
import com.zbar.lib.CaptureActivity;

/** Jobs 4-9: home, daily sign-in, course switch, scan, side menu, sign-out. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	private Context context;
	private MainActivity home;

	@Before
	public void start() throws Exception {
		context = RuntimeEnvironment.getApplication();
		// Runs before each test, so every test starts with this account already signed in.
		TestSupport.signedIn("13800000002");
	}

	@After
	public void stop() {
		// Stops the server after each test; the tests below read its users and store directly.
		TestSupport.server.stop();
	}

	private MainActivity home() throws Exception {
		// setup() takes the activity through create, start and resume, so its views exist when the
		// wait below runs.
		home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the stored user reaches the views through initweight's message
		TestSupport.waitFor(() -> !text(home, R.id.main_user_scor).isEmpty());
		// The same activity is kept in the home field, and the tap, started and noOpenDialog
		// helpers act on it.
		return home;
	}

	/** A tile fires on release. */
	private void tap(int id) {
		View tile = home.findViewById(id);
		long now = SystemClock.uptimeMillis();
		// Both events share one timestamp and the point (1,1), which lies inside any tile more
		// than one pixel wide; performClick is not used because the tile acts on the touch events
		// themselves.
		tile.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		tile.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private String started() {
		// getNextStartedActivity removes the intent it returns, so each call gives the next start
		// not yet checked and a tile that starts nothing yields null.
		Intent intent = shadowOf(home).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private String noOpenDialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The title text is read before the click on dialog_text, and that text is what the method
		// returns.
		String words = ((TextView) dialog.findViewById(R.id.shunxu_title)).getText().toString();
		dialog.findViewById(R.id.dialog_text).performClick();
		return words;
	}

	@Test
	public void homeShowsCourseScoreCountdownNoticeAndTilesOpenTheirScreens() throws Exception {
		SystemUtils.saveMessage(context, "五月考试报名开始", "");
		home();
		assertEquals("0", text(home, R.id.main_user_scor));
		assertEquals("五月考试报名开始", text(home, R.id.message));
		long exam = new SimpleDateFormat("yyyy-MM-dd").parse("2027-05-16").getTime();
		// Integer division drops partial days and max clamps a past date to 0; for example, 36
		// hours ahead gives 129600000 / 86400000 = 1.
		String days = String.valueOf(Math.max(0, (exam - System.currentTimeMillis()) / 86400000L));
		ViewGroup countdown = (ViewGroup) home.findViewById(R.id.tv_countdown);
		StringBuilder shown = new StringBuilder();
		// Each child of the countdown is a TextView, and their texts joined in order must spell
		// out the day count.
		for (int i = 0; i < countdown.getChildCount(); i++) {
			shown.append(((TextView) countdown.getChildAt(i)).getText());
		}
		assertEquals(days, shown.toString());

		Object[][] tiles = { { R.id.main_table_kdsj, TestingCActivity.class }, { R.id.main_table_zjlx, SubjectTestActivity.class },
				{ R.id.main_table_mnks, PracticeTestActivity.class }, { R.id.main_table_spkc, VidoActivty.class },
				{ R.id.main_table_wsks, ChooseAction.class }, { R.id.main_table_rjyl, AccumulateActivity.class },
				{ R.id.main_table_ctb, ErrorBook.class }, { R.id.collect_book, UserSetingActivity.class } };
		// started() is called right after each tap, so an intent left over from one tile cannot be
		// credited to the next.
		for (Object[] tile : tiles) {
			tap((Integer) tile[0]);
			assertEquals(((Class<?>) tile[1]).getName(), started());
		}
		// the exam type 会计从业资格 has no past papers
		tap(R.id.main_table_zttx);
		assertEquals(null, started());
		assertEquals(context.getString(R.string.no_open), noOpenDialog());

		// 证券从业资格 has past papers but neither key points nor mock exams
		UserIfor user = SystemUtils.getUserInfor(context);
		// The subject is changed in storage and home is not rebuilt, so the different outcomes of
		// the taps below show that these tiles read the stored user each time they are tapped.
		user.setSubject(context.getString(R.string.subject5));
		// user.toString() is the stored form of the user that saveUserInfor takes.
		SystemUtils.saveUserInfor(context, user.toString());
		tap(R.id.main_table_zttx);
		assertEquals(PracticeTestActivity.class.getName(), started());
		// Both tiles stay closed for this exam type: each one starts nothing and brings up the
		// no_open dialog instead.
		for (int id : new int[] { R.id.main_table_kdsj, R.id.main_table_mnks }) {
			tap(id);
			assertEquals(null, started());
			assertEquals(context.getString(R.string.no_open), noOpenDialog());
		}
	}

	@Test
	public void dailySignInRaisesTheScoreOnceADay() throws Exception {
		home();
		TextView sign = (TextView) home.findViewById(R.id.tv_sgin);
		assertEquals(context.getString(R.string.sgin), sign.getText().toString());
		sign.performClick();
		// The score is only checked once the success toast appears, since the sign-in reply
		// arrives asynchronously.
		TestSupport.waitFor(() -> "签到成功，积分+5".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("5", text(home, R.id.main_user_scor));
		assertEquals(context.getString(R.string.sgined), sign.getText().toString());
		assertEquals("5", ((TextView) home.findViewById(R.id.user_source)).getText().toString());

		// A second tap on the same day leaves both the shown score and the server's points at 5.
		sign.performClick();
		TestSupport.waitFor(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("5", text(home, R.id.main_user_scor));
		assertEquals(5, TestSupport.server.users.byPhone("13800000002").points);
		// a new start still shows the day as signed
		home();
		assertEquals("财经法规与职业道德", text(home, R.id.main_cour));
		assertEquals(context.getString(R.string.sgined), text(home, R.id.tv_sgin));
		assertEquals("5", text(home, R.id.main_user_scor));
	}

	/** The view of a shown popup window with this id. */
	private static View popupView(int id) {
		// Checks every window root, not only the activity's, because the popup lives in its own
		// window; the first match that is shown wins.
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			View view = root.findViewById(id);
			if (view != null && view.isShown()) {
				return view;
			}
		}
		// Failing with an AssertionError makes the calling test fail with this message rather than
		// with a null pointer later.
		throw new AssertionError("no popup with the view");
	}

	@Test
	public void courseSwitchInThePopupChangesLabelAndStoredCourse() throws Exception {
		home();
		home.findViewById(R.id.main_cour).performClick();
		TextView second = (TextView) popupView(R.id.title_list2);
		assertEquals("会计基础", second.getText().toString());
		// The third row is hidden for this exam type, so the popup offers only two courses.
		assertFalse(popupView(R.id.title_list1).getRootView().findViewById(R.id.title_list3).isShown());
		second.performClick();
		assertEquals("会计基础", text(home, R.id.main_cour));
		// The course id is stored only after the reply arrives, which is why the test waits here
		// while the label above is checked straight away.
		TestSupport.waitFor(() -> "2".equals(SystemUtils.getUserInfor(context).getCourseid()));
		assertEquals("会计基础", SystemUtils.getUserInfor(context).getCourse());
		// The choice must reach the server too, not only local storage.
		assertEquals("会计基础", TestSupport.server.users.byPhone("13800000002").course);
		home();
		assertEquals("会计基础", text(home, R.id.main_cour));
	}

	/** A tile touch closes the course popup; the label opens it again. */
	@Test
	public void courseLabelReopensThePopupATileClosed() throws Exception {
		home();
		home.findViewById(R.id.main_cour).performClick();
		View popup = popupView(R.id.title_list2);
		// A touch on a tile, not a tap on the popup itself, is what must close it.
		tap(R.id.main_table_zjlx);
		assertFalse(popup.isShown());
		home.findViewById(R.id.main_cour).performClick();
		assertEquals("会计基础", ((TextView) popupView(R.id.title_list2)).getText().toString());
	}

	/** main_help opens the scanner stand-in; the typed text comes back to home. */
	private void scan(String text) {
		home.findViewById(R.id.main_help).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		// The intent is kept so that receiveResult can return the scanner's result against this
		// same request.
		assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
		CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
		// The scanner's form is the first child of the content view: child 0 is the text field and
		// child 1 the button that returns the text.
		ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText(text);
		form.getChildAt(1).performClick();
		// Passes the scanner's result code and data back to home, as the system would when the
		// scanner finishes.
		shadowOf(home).receiveResult(intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
	}

	@Test
	public void scanOpensVideoChapterOrSectionPracticeElseToasts() throws Exception {
		home();
		// A code with uid=2 and a chapterid opens the chapter's video screen, carrying that
		// chapterid along.
		scan("http://localhost/qr?uid=2&chapterid=1");
		Intent video = shadowOf(home).getNextStartedActivity();
		assertEquals(VidoDaitle.class.getName(), video.getComponent().getClassName());
		assertEquals("1", video.getStringExtra("chapterid"));

		// An answer record is added to the server's store for this user before the section code is
		// scanned.
		TestSupport.server.store.add(TestSupport.server.users.byPhone("13800000002"), "answer", "1", "1");
		scan("http://localhost/qr?uid=1&chapterid=1&sectiondid=11");
		Intent work = TestSupport.started(home, WorkActivity.class);
		assertEquals(WorkActivity.class.getName(), work.getComponent().getClassName());
		// The section code opens practice with act "1", and the parceled question type carries
		// section 11 with the question range 1 to 4.
		assertEquals("1", work.getStringExtra("act"));
		QestionType type = work.getParcelableExtra("subject");
		assertEquals("11", type.getSectionid());
		assertEquals("1", type.getQuestion_from());
		assertEquals("4", type.getQuestion_end());

		scan("hello");
		// Text that is not a known link only raises the erweima toast.
		assertEquals(context.getString(R.string.erweima), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sideMenuShowsUserAndOpensProfileExamChoiceAndSettings() throws Exception {
		home();
		View menu = home.findViewById(R.id.menu_frame);
		// The menu is hidden on start and is opened by the user label.
		assertFalse(menu.isShown());
		home.findViewById(R.id.main_user).performClick();
		assertTrue(menu.isShown());
		assertEquals("小红", text(home, R.id.user_name));
		assertEquals("0", text(home, R.id.user_source));
		// tiles are still while the menu is open
		tap(R.id.main_table_zjlx);
		assertEquals(null, started());

		home.findViewById(R.id.left_list1).performClick();
		Intent profile = shadowOf(home).getNextStartedActivity();
		assertEquals(UserSetingActivity.class.getName(), profile.getComponent().getClassName());
		// The profile and the settings screen share UserSetingActivity and differ by the code
		// extra, 1 and 2.
		assertEquals(1, profile.getIntExtra("code", 0));
		assertEquals(context.getString(R.string.left_infor1), profile.getStringExtra("title"));
		home.findViewById(R.id.left_list2).performClick();
		Intent exams = shadowOf(home).getNextStartedActivity();
		assertEquals(SelectorCourse.class.getName(), exams.getComponent().getClassName());
		assertTrue(exams.getBooleanExtra("go", false));
		home.findViewById(R.id.left_tosetting).performClick();
		Intent settings = shadowOf(home).getNextStartedActivity();
		assertEquals(2, settings.getIntExtra("code", 0));

		// Back closes the open menu first and does not finish home.
		home.onBackPressed();
		assertFalse(menu.isShown());
		assertFalse(home.isFinishing());
	}

	@Test
	public void signOutOpensLoginAndClosesHome() throws Exception {
		home();
		home.findViewById(R.id.main_user).performClick();
		home.findViewById(R.id.left_tosetting).performClick();
		UserSetingActivity settings = next(home, UserSetingActivity.class);
		settings.findViewById(R.id.setting_deletuser).performClick();
		// dialog_left is the button that confirms sign-out in this dialog.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left).performClick();
		next(settings, LoginAcitivity.class);
		// Home finishes through its own path, so the test waits for it; settings is already
		// finishing by this point.
		TestSupport.waitFor(() -> home.isFinishing());
		assertTrue(settings.isFinishing());
		// Sign-out also clears the stored login, so a later launch goes back to the login screen.
		assertFalse(SystemUtils.userIsLogin(context));
	}
}
