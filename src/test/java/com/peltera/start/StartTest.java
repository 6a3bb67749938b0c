/*
 * Robolectric tests of the launch flow: the loading screen, login, exam and course choice,
 * password reset and device info. A fresh server is started before each test and stopped after it;
 * TestSupport.signIn puts a stored user in place for the tests that begin signed in. The static
 * next and text helpers are shared with HomeTest, and they chain screens together by taking the
 * intent one activity started and building the activity it names.
 */
package com.peltera.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.json.JSONObject;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.MainActivity;
import com.peltera.TestSupport;
import com.peltera.modules.LoaddingActivity;
import com.peltera.modules.login.ChenagePWD;
import com.peltera.modules.login.ChenagePWD2;
import com.peltera.modules.login.LoginAcitivity;
import com.peltera.modules.login.SelectorCourse;
import com.peltera.modules.login.SelectorSubject;
import com.peltera.tiku.R;
import com.peltera.utils.StringUtiles;
import com.peltera.utils.SystemUtils;

import standin.Account;
import standin.StandInServer;

/** Jobs 1-3: first start, start with a stored user, forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Context context;

	@Before
	public void start() throws Exception {
		context = RuntimeEnvironment.getApplication();
		TestSupport.startServer();
	}

	@After
	public void stop() {
		TestSupport.server.stop();
	}

	/** The activity the given one started last, launched from its Intent. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// The intent is taken from the shadow and removed there; a null intent, meaning nothing
		// was started, makes this throw.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The activity is built from the real intent, so its extras arrive exactly as they were
		// sent.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	private static void waitToast(String text) throws Exception {
		TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private LoginAcitivity login(String phone, String password) {
		// With no stored user, the loading screen starts the login screen, which next() builds.
		LoginAcitivity login = next(Robolectric.buildActivity(LoaddingActivity.class).setup().get(), LoginAcitivity.class);
		type(login, R.id.name, phone);
		type(login, R.id.psw, password);
		login.findViewById(R.id.login_btn).performClick();
		return login;
	}

	@Test
	public void firstStartSignsInChoosesExamAndCourseAndLandsHome() throws Exception {
		LoginAcitivity login = login("", "");
		// Empty fields are refused before any request is sent, so the toast is there at once and
		// needs no wait.
		assertEquals(context.getString(R.string.username_null), ShadowToast.getTextOfLatestToast());
		type(login, R.id.name, "13800000001");
		login.findViewById(R.id.login_btn).performClick();
		assertEquals(context.getString(R.string.pwd_null), ShadowToast.getTextOfLatestToast());
		type(login, R.id.psw, "999999");
		login.findViewById(R.id.login_btn).performClick();
		// A wrong password is refused by the server, so the toast has to be awaited.
		waitToast("用户名或密码错误");

		type(login, R.id.psw, "123456");
		login.findViewById(R.id.login_btn).performClick();
		// Login finishes itself on success and starts the exam choice.
		TestSupport.waitFor(() -> login.isFinishing());
		SelectorCourse exams = next(login, SelectorCourse.class);
		exams.findViewById(R.id.course1).performClick();
		SelectorSubject courses = next(exams, SelectorSubject.class);
		// The exam row passes the exam type's name as the code extra.
		assertEquals("会计从业资格", courses.getIntent().getStringExtra("code"));
		courses.findViewById(R.id.subject1).performClick();
		TestSupport.waitFor(() -> courses.isFinishing());
		// A chosen course goes back through the loading screen, which then opens home.
		LoaddingActivity again = next(courses, LoaddingActivity.class);
		MainActivity home = next(again, MainActivity.class);
		TestSupport.waitFor(() -> "财经法规与职业道德".equals(text(home, R.id.main_cour)));
		// The first course row is stored with course id 1 and is recorded on the server.
		assertEquals("1", SystemUtils.getUserInfor(context).getCourseid());
		assertEquals("财经法规与职业道德", TestSupport.server.users.byPhone("13800000001").course);
	}

	/** A course the stand-in does not have answers code 4 and the screen stays; row 4 sends the course it shows. */
	@Test
	public void courseWithoutContentIsRefused() throws Exception {
		TestSupport.signIn(context, "13800000001");
		Intent intent = new Intent(context, SelectorSubject.class).putExtra("code", context.getString(R.string.subject5));
		SelectorSubject courses = Robolectric.buildActivity(SelectorSubject.class, intent).setup().get();
		((TextView) courses.findViewById(R.id.subject3)).setText("证券投资顾问");
		courses.findViewById(R.id.subject3).performClick();
		waitToast("该课程尚未开发");
		assertTrue(!courses.isFinishing());
		// A refused course leaves the stored course empty.
		assertEquals("", SystemUtils.getUserInfor(context).getCourse());

		courses.findViewById(R.id.subject4).performClick();
		TestSupport.waitFor(() -> courses.isFinishing());
		// The fourth row is accepted, and its shown text becomes the stored course.
		assertEquals("证券投资分析", SystemUtils.getUserInfor(context).getCourse());
	}

	/** A success reply without course data closes the dialog, says so and keeps the screen. */
	@Test
	public void courseReplyWithoutDataIsAFailure() throws Exception {
		TestSupport.signIn(context, "13800000001");
		// The setCourse handler is replaced so that it answers success with no data.
		TestSupport.server.on("setCourse", call -> StandInServer.ok(null));
		Intent intent = new Intent(context, SelectorSubject.class).putExtra("code", "会计从业资格");
		SelectorSubject courses = Robolectric.buildActivity(SelectorSubject.class, intent).setup().get();
		courses.findViewById(R.id.subject1).performClick();
		waitToast("提交失败");
		// The progress dialog is closed even on this failure.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		assertTrue(!courses.isFinishing());
	}

	@Test
	public void storedUserGoesStraightHome() throws Exception {
		TestSupport.signIn(context, "13800000002");
		LoaddingActivity launcher = Robolectric.buildActivity(LoaddingActivity.class).setup().get();
		// With a stored user the loading screen finishes during setup and opens home, skipping
		// login.
		assertTrue(launcher.isFinishing());
		MainActivity home = next(launcher, MainActivity.class);
		TestSupport.waitFor(() -> "财经法规与职业道德".equals(text(home, R.id.main_cour)));
	}

	@Test
	public void forgottenPasswordIsResetWithTheCodeFromTheLog() throws Exception {
		LoginAcitivity login = next(Robolectric.buildActivity(LoaddingActivity.class).setup().get(), LoginAcitivity.class);
		login.findViewById(R.id.lose_psw).performClick();
		ChenagePWD step1 = next(login, ChenagePWD.class);
		assertTrue(step1.getIntent().getBooleanExtra("lose", false));
		type(step1, R.id.name, "13800000001");
		step1.findViewById(R.id.regest_getnub).performClick();
		waitToast("验证码已发送");
		// Account.codes holds the last code the server sent for each phone, which is what lets the
		// test use the real code.
		String code = Account.codes.get("13800000001");
		// A wrong code is picked so that it always differs from the real one: "111111" if the real
		// code is "000000", and "000000" otherwise.
		type(step1, R.id.regest_poto_code, code.equals("000000") ? "111111" : "000000");
		step1.findViewById(R.id.regest_btn).performClick();
		waitToast("验证码错误");
		type(step1, R.id.regest_poto_code, code);
		step1.findViewById(R.id.regest_btn).performClick();
		TestSupport.waitFor(() -> step1.isFinishing());

		ChenagePWD2 step2 = next(step1, ChenagePWD2.class);
		type(step2, R.id.regest_pwd1, "654321");
		type(step2, R.id.regest_pwd2, "654320");
		step2.findViewById(R.id.pwd2_btn).performClick();
		// Mismatched passwords are refused locally, so the toast is there without a wait.
		assertEquals(context.getString(R.string.pwd_isdiffcult), ShadowToast.getTextOfLatestToast());
		type(step2, R.id.regest_pwd2, "654321");
		step2.findViewById(R.id.pwd2_btn).performClick();
		waitToast("密码修改成功");
		assertTrue(step2.isFinishing());

		// After the reset the old password is refused and the new one signs in.
		login("13800000001", "123456");
		waitToast("用户名或密码错误");
		LoginAcitivity again = login("13800000001", "654321");
		TestSupport.waitFor(() -> again.isFinishing());
		next(again, SelectorCourse.class);
	}

	/** Without an IMEI, and with only the MAC that Android 6 and later report to every app, the id is ANDROID_ID. */
	@Test
	public void deviceIdFallsBackToAndroidIdPastThePlaceholderMac() throws Exception {
		// The phone-state permission is granted so that getDeviceInfo is allowed to read phone
		// state.
		shadowOf((Application) context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// ANDROID_ID is set to a known value so that device_id can be compared exactly.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
		JSONObject info = new JSONObject(StringUtiles.getDeviceInfo(context));
		assertEquals("02:00:00:00:00:00", info.getString("mac"));
		assertEquals("a1b2c3d4", info.getString("device_id"));
	}

	static String text(Activity activity, int id) {
		// Throws if the id is missing from the activity or if its view is not a TextView.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
