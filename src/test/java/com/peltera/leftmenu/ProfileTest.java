/*
 * Drives the profile page through Robolectric against the server that TestSupport holds. Each test
 * signs a user in and opens UserSetingActivity with code 1, the same way UIHelper.ShowLeftFragment
 * or the home page's side menu starts it. It then acts on the page's views, dialogs and popups and
 * checks the toast, the server's user record, the user info SystemUtils keeps on the phone, and
 * what the views show. SettingTest reuses the static open and controller helpers for code 2.
 * Avatar flows feed gallery, crop and camera results back through the activity's shadow, and
 * failure cases stop the server partway so that only the last request fails.
 */
package com.peltera.leftmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.MainActivity;
import com.peltera.TestSupport;
import com.peltera.modules.leftmenu.UserSetingActivity;
import com.peltera.modules.login.ChenagePWD;
import com.peltera.modules.login.ChenagePWD2;
import com.peltera.tiku.R;
import com.peltera.utils.SystemUtils;
import com.peltera.utils.UIHelper;

import standin.Account;
import standin.Users;

/** The profile page (UserSetingActivity code 1), opened as the side menu's left_list1 opens it. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/**
	 * Server-side record of the signed-in user, set by openProfile or signedIn; tests read its
	 * fields after a save or upload to see what reached the server.
	 */
	private Users.User user;

	/**
	 * Runs after every test, including tests that already stopped the server, so no test leaves it
	 * running for the next one.
	 */
	@After
	public void stop() {
		TestSupport.server.stop();
	}

	/** Signs the demo user in and opens the page with code 1 as UIHelper.ShowLeftFragment does. */
	static Activity open(int code, int title) throws Exception {
		// Shared with SettingTest, which opens code 2 with the settings title through this same
		// path.
		TestSupport.signedIn("13800000002");
		return launch(code, title);
	}

	/**
	 * Opens the page without signing in, for callers that have already signed in, and returns the
	 * activity after setup.
	 */
	static Activity launch(int code, int title) throws Exception {
		return controller(code, title).get();
	}

	/**
	 * Returns the controller rather than the activity so callers can recreate, pause or destroy
	 * the page. The intent is the one ShowLeftFragment really starts, so its extras match what the
	 * app sends for that code and title.
	 */
	static ActivityController<UserSetingActivity> controller(int code, int title) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the side menu or the home page starts it from an activity
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		// The title goes in as the resolved string, not the resource id.
		UIHelper.ShowLeftFragment(home, app.getString(title), code);
		// ShowLeftFragment only starts an activity; the shadow hands back that intent so it can be
		// built here, and setup drives the new page through to resume.
		Intent intent = shadowOf(home).getNextStartedActivity();
		return Robolectric.buildActivity(UserSetingActivity.class, intent).setup();
	}

	private Activity openProfile() throws Exception {
		// Code 1 with the left_infor1 title is the profile page; the record is read after opening.
		Activity activity = open(1, R.string.left_infor1);
		user = TestSupport.server.users.byPhone("13800000002");
		return activity;
	}

	private static TextView text(Activity activity, int id) {
		return (TextView) activity.findViewById(id);
	}

	private static PopupWindow popup() {
		// The gender and avatar menus are popups, not dialogs, so they are found through the
		// application's shadow as the latest PopupWindow.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/**
	 * From the side menu: nickname, gender and district changed through their dialogs, then
	 * "完成" saves them and the side menu shows the new name.
	 */
	@Test
	public void editsProfileAndSaves() throws Exception {
		// Goes in through the real home page: clicking left_list1 starts the page, and the started
		// intent is built here.
		user = TestSupport.signedIn("13800000002");
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.left_list1).performClick();
		final Activity activity = Robolectric.buildActivity(UserSetingActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		// Before any change, the page shows the nickname and gender from the signed-in record.
		assertEquals("个人信息", text(activity, R.id.main_title_name).getText().toString());
		assertEquals("小红", text(activity, R.id.userinfor_username).getText().toString());
		assertEquals("女", text(activity, R.id.man).getText().toString());
		// nothing changed: "完成" posts nothing
		text(activity, R.id.main_title_right).performClick();
		// No loading dialog at all means no request was sent.
		assertNull(ShadowDialog.getLatestDialog());

		activity.findViewById(R.id.userinfor_edit).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.dialog_editer)).setText(" 小蓝 ");
		// dialog_left confirms the edit and copies the text to the page at once, before any save.
		dialog.findViewById(R.id.dialog_left).performClick();
		assertEquals("小蓝", text(activity, R.id.userinfor_username).getText().toString());

		activity.findViewById(R.id.gender).performClick();
		// In the gender popup, the geticon_photo row carries the male choice.
		TextView male = (TextView) popup().getContentView().findViewById(R.id.geticon_photo);
		assertEquals("男", male.getText().toString());
		male.performClick();
		assertFalse(popup().isShowing());
		assertEquals("男", text(activity, R.id.man).getText().toString());

		activity.findViewById(R.id.laction).performClick();
		dialog = ShadowDialog.getLatestDialog();
		ExpandableListView cities = (ExpandableListView) dialog.findViewById(R.id.dialog_listview);
		// Expanding group 2 and populating the items turns its children into real child views of
		// the list. With only group 2 expanded, flat positions 0 and 1 are groups 0 and 1,
		// position 2 is group 2 itself, and positions 3 and 4 are its children 0 and 1.
		cities.expandGroup(2);
		shadowOf(cities).populateItems();
		// flat position 4 is the group 上海 (2) and its child 徐汇区 (1)
		cities.performItemClick(cities.getChildAt(4), 4, 0);
		// The dialog previews the choice as group/child before it is confirmed; city_right then
		// copies it to the page.
		assertEquals("上海/徐汇区", ((TextView) dialog.findViewById(R.id.city_name)).getText().toString());
		dialog.findViewById(R.id.city_right).performClick();
		assertEquals("上海/徐汇区", text(activity, R.id.userinfor_location).getText().toString());

		// Now that fields differ, the save posts them. The page finishes only after the reply, so
		// the test waits for that.
		text(activity, R.id.main_title_right).performClick();
		TestSupport.waitFor(() -> activity.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// Choosing 男 is sent as gender "1".
		assertEquals(Arrays.asList("小蓝", "1", "上海/徐汇区"), Arrays.asList(user.nickname, user.gender, user.district));
		// The saved fields are also written to the user info kept on the phone, and the same home
		// page instance shows the new name in its side menu.
		assertEquals("小蓝", SystemUtils.getUserInfor(activity).getNickname());
		assertEquals("上海/徐汇区", SystemUtils.getUserInfor(activity).getDistrict());
		assertEquals("小蓝", text(home, R.id.user_name).getText().toString());
	}

	/** The side menu's avatar: gallery, crop, upload; the stand-in keeps it. */
	@Test
	public void changesAvatarFromSideMenu() throws Exception {
		// Each avatar flow here runs with external storage reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		user = TestSupport.signedIn("13800000002");
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The side menu's user_img opens the same avatar popup as the profile icon;
		// geticon_photolist picks the gallery.
		home.findViewById(R.id.user_img).performClick();
		popup().getContentView().findViewById(R.id.geticon_photolist).performClick();
		Intent pick = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Returning a picked image URI makes the home page start the crop next.
		shadowOf(home).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/8")));
		Intent crop = shadowOf(home).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(home).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888)));
		TestSupport.waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
		// The stored path starts with /files/logo_2_, and the phone keeps the same path as the
		// small logo.
		assertTrue(user.logo.startsWith("/files/logo_2_"));
		assertEquals(user.logo, SystemUtils.getUserInfor(home).getLogo_small());
	}

	/** Gallery, then crop, then the upload: the avatar shows it. */
	@Test
	public void changesAvatarFromGallery() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		final Activity activity = openProfile();
		activity.findViewById(R.id.userinfor_icon).performClick();
		popup().getContentView().findViewById(R.id.geticon_photolist).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The gallery request asks only for images.
		assertEquals("image/*", pick.getType());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));

		Intent crop = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop works on the exact URI the gallery returned.
		assertEquals("content://media/external/images/media/7", crop.getDataString());
		assertEquals(250, crop.getIntExtra("outputX", 0));
		Bitmap cropped = Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888);
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

		// The upload runs in the background; the toast marks its end.
		TestSupport.waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()));
		String path = SystemUtils.getUserInfor(activity).getLogo_small();
		assertEquals(user.logo, path);
		assertTrue(path.startsWith("/files/logo_2_"));
		// The page shows the new avatar on its icon.
		assertNotNull(((ImageView) activity.findViewById(R.id.userinfor_icon)).getDrawable());
	}

	/** Picks and crops an avatar through the popup of the icon, with the server stopped. */
	private static void uploadWithoutServer(Activity activity, View icon) {
		icon.performClick();
		popup().getContentView().findViewById(R.id.geticon_photolist).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(activity).getNextStartedActivity();
		// The server stops only after the gallery and crop steps, which are plain intents, so only
		// the upload itself fails.
		TestSupport.server.stop();
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(250, 250, Bitmap.Config.ARGB_8888)));
	}

	/** A failed upload closes its dialog with 提交失败, on this page and in the side menu. */
	@Test
	public void failedUploadClosesDialog() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity activity = openProfile();
		uploadWithoutServer(activity, activity.findViewById(R.id.userinfor_icon));
		// The latest dialog is the upload's loading dialog; the test passes only once it closes.
		final Dialog page = ShadowDialog.getLatestDialog();
		TestSupport.waitFor(() -> !page.isShowing());
		assertEquals("提交失败", ShadowToast.getTextOfLatestToast());

		// Signing in again restarts the server for the home page's round; the helper stops it once
		// more before uploading.
		TestSupport.signedIn("13800000002");
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		uploadWithoutServer(home, home.findViewById(R.id.user_img));
		final Dialog menu = ShadowDialog.getLatestDialog();
		TestSupport.waitFor(() -> !menu.isShowing());
		assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * An empty nickname keeps the old one; a save that fails closes its dialog with 修改失败 and
	 * can be sent again.
	 */
	@Test
	public void emptyNameAndFailedSave() throws Exception {
		final Activity activity = openProfile();
		activity.findViewById(R.id.userinfor_edit).performClick();
		// Confirming the empty edit leaves the old name in place.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_left).performClick();
		assertEquals("小红", text(activity, R.id.userinfor_username).getText().toString());
		activity.findViewById(R.id.gender).performClick();
		// A gender change gives the save something to post, since an unchanged page posts nothing.
		popup().getContentView().findViewById(R.id.geticon_photo).performClick();

		// With the server down the save fails; its loading dialog must close and the toast must
		// report the failure.
		TestSupport.server.stop();
		text(activity, R.id.main_title_right).performClick();
		final Dialog dialog = ShadowDialog.getLatestDialog();
		TestSupport.waitFor(() -> !dialog.isShowing());
		assertEquals("修改失败", ShadowToast.getTextOfLatestToast());

		// Signing in again restarts the server and returns a fresh record; the same page, still
		// holding its edits, sends them again.
		user = TestSupport.signedIn("13800000002");
		text(activity, R.id.main_title_right).performClick();
		TestSupport.waitFor(() -> activity.isFinishing());
		// The nickname stayed as it was and only the gender changed.
		assertEquals(Arrays.asList("小红", "1"), Arrays.asList(user.nickname, user.gender));
	}

	/** Recreated by the system (e.g. after a rotation), the side menu and this page show the user. */
	@Test
	public void recreatedShowUser() throws Exception {
		TestSupport.signedIn("13800000002");
		ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
		// recreate replaces the activity with a new instance, which must fill its views again.
		home.recreate();
		assertEquals("小红", text(home.get(), R.id.user_name).getText().toString());
		// The page comes from controller so that it can be recreated too.
		ActivityController<UserSetingActivity> page = controller(1, R.string.left_infor1);
		page.recreate();
		assertEquals("小红", text(page.get(), R.id.userinfor_username).getText().toString());
	}

	/** A cancelled camera gives no crop and no upload. */
	@Test
	public void cancelledCameraUploadsNothing() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity activity = openProfile();
		activity.findViewById(R.id.userinfor_icon).performClick();
		// In the avatar popup, geticon_photo starts the camera.
		popup().getContentView().findViewById(R.id.geticon_photo).performClick();
		Intent camera = shadowOf(activity).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// A cancelled result carries no data intent.
		shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals("", user.logo);
	}

	/** The password change: ChenagePWD in its signed-in mode, the code, then the new password. */
	@Test
	public void changesPassword() throws Exception {
		Activity activity = openProfile();
		activity.findViewById(R.id.userinfor_editpwd).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChenagePWD.class.getName(), intent.getComponent().getClassName());
		// The default given is true, so this passes only if the page sent the "lose" extra as
		// false.
		assertFalse(intent.getBooleanExtra("lose", true));
		final Activity step1 = Robolectric.buildActivity(ChenagePWD.class, intent).setup().get();
		((EditText) step1.findViewById(R.id.name)).setText("13800000002");
		step1.findViewById(R.id.regest_getnub).performClick();
		// Asking for a code makes the server hold one for the phone in Account.codes; the test
		// reads it as the user would read the message.
		TestSupport.waitFor(() -> Account.codes.get("13800000002") != null);
		((EditText) step1.findViewById(R.id.regest_poto_code)).setText(Account.codes.get("13800000002"));
		step1.findViewById(R.id.regest_btn).performClick();
		// A right code finishes the first step, which has started ChenagePWD2; its intent is built
		// next.
		TestSupport.waitFor(() -> step1.isFinishing());
		Activity step2 = Robolectric.buildActivity(ChenagePWD2.class,
				shadowOf(step1).getNextStartedActivity()).setup().get();
		((EditText) step2.findViewById(R.id.regest_pwd1)).setText("654321");
		((EditText) step2.findViewById(R.id.regest_pwd2)).setText("654321");
		step2.findViewById(R.id.pwd2_btn).performClick();
		// Both password fields match; the toast marks the server's reply, after which the record
		// holds the new password.
		TestSupport.waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("654321", user.password);
	}
}
