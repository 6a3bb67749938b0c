/*
 * Checks what happens when a push message is delivered through PushAgent while the signed-in home
 * page is open: the notice text updates, the message and its url are kept on the phone, and
 * tapping the notice opens the url in a view intent.
 */
package com.peltera.leftmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.MainActivity;
import com.peltera.TestSupport;
import com.peltera.tiku.R;
import com.peltera.utils.SystemUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

/** A push message reaches MyApplication's handler while the home page is open. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@After
	public void stop() {
		TestSupport.server.stop();
	}

	@Test
	public void pushIsSavedShownAndItsLinkOpens() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		TestSupport.signedIn("13800000002");
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity home = controller.get();
		final TextView notice = (TextView) home.findViewById(R.id.message);

		UMessage msg = new UMessage();
		msg.custom = "六月考试报名今天截止";
		msg.extra.put("url", "localhost/exam-signup");
		// The delivery must be accepted. The view then updates in the background, so the test
		// waits for the text.
		assertTrue(PushAgent.getInstance(app).deliver(msg));
		TestSupport.waitFor(() -> "六月考试报名今天截止".equals(notice.getText().toString()));
		// The points shown stay at 0 while the notice changes.
		assertEquals("0", ((TextView) home.findViewById(R.id.main_user_scor)).getText().toString());
		assertEquals("六月考试报名今天截止", SystemUtils.getMessage(app, "message"));
		assertEquals("localhost/exam-signup", SystemUtils.getMessage(app, "url"));

		home.findViewById(R.id.ly_message).performClick();
		Intent view = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://localhost/exam-signup", view.getDataString());
		// leave the home page
		controller.pause().stop().destroy();
	}
}
