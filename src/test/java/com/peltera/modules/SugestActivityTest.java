/*
 * Drives SugestActivity, a single page whose content depends on its showaction extra. With 1 it is
 * the feedback form: it trims the text, sends nothing when the text is blank, and posts it with
 * the signed-in phone. With 0 and 2 it shows fixed about and points text with no send button. Each
 * test signs in first and stops the server at the end, and sent feedback is read back from
 * Feedback.suggestions.
 */
package com.peltera.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peltera.TestSupport;
import com.peltera.modules.login.SugestActivity;
import com.peltera.tiku.R;

import standin.Feedback;

@RunWith(RobolectricTestRunner.class)
public class SugestActivityTest {

	/**
	 * Application context, used to build intents and resolve title strings.
	 */
	private Context context;

	@Before
	public void start() throws Exception {
		context = RuntimeEnvironment.getApplication();
		TestSupport.signedIn("13800000001");
	}

	@After
	public void stop() {
		TestSupport.server.stop();
	}

	/** As SettingFragment starts it (name, showaction 1). */
	private SugestActivity open(int title, int showaction) {
		// The name extra carries the resolved title string, and showaction picks the page's
		// content.
		Intent intent = new Intent(context, SugestActivity.class);
		intent.putExtra("name", context.getString(title));
		intent.putExtra("showaction", showaction);
		return Robolectric.buildActivity(SugestActivity.class, intent).setup().get();
	}

	@Test
	public void sendsSuggestionAndEmptyTextSendsNothing() throws Exception {
		SugestActivity activity = open(R.string.setting_list4, 1);
		assertEquals("意见反馈", ((TextView) activity.findViewById(R.id.main_title_name)).getText().toString());
		EditText text = (EditText) activity.findViewById(R.id.suggest);
		// Blank text is rejected on the page: no loading dialog opens and nothing reaches the
		// server.
		text.setText("   ");
		activity.findViewById(R.id.sendsuggest).performClick();
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(Feedback.suggestions.isEmpty());

		// The padded text is trimmed before sending, and the signed-in phone is sent with it.
		text.setText(" 希望多些真题 ");
		activity.findViewById(R.id.sendsuggest).performClick();
		TestSupport.waitFor(() -> context.getString(R.string.update_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, Feedback.suggestions.size());
		assertEquals("希望多些真题", Feedback.suggestions.get(0).content);
		assertEquals("13800000001", Feedback.suggestions.get(0).phone);
		// The loading dialog has closed after the reply.
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	/** A send that fails closes the loading dialog and says so. */
	@Test
	public void failedSendClosesTheDialogAndSaysSo() throws Exception {
		SugestActivity activity = open(R.string.setting_list4, 1);
		((EditText) activity.findViewById(R.id.suggest)).setText("希望多些真题");
		// The server stops after the page opens, so only the send fails.
		TestSupport.server.stop();
		activity.findViewById(R.id.sendsuggest).performClick();
		TestSupport.waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	/** Whether a shown view of the page has the text. */
	private static boolean shows(SugestActivity page, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// With FIND_VIEWS_WITH_TEXT, every view under the decor view whose text contains the given
		// text, ignoring case, is collected.
		page.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return !found.isEmpty();
	}

	/** About (SettingFragment, showaction 0) and points rules (MenuFragment, showaction 2). */
	@Test
	public void aboutAndPointsPagesShowTheirContent() {
		SugestActivity about = open(R.string.setting_list6, 0);
		assertTrue(shows(about, "题库 版本 1.0"));
		assertTrue(shows(about, "按章节逐题练习"));
		// Neither the about page nor the points page has a send button.
		assertNull(about.findViewById(R.id.sendsuggest));
		about.findViewById(R.id.main_back).performClick();
		assertTrue(about.isFinishing());

		SugestActivity points = open(R.string.jifen_str, 2);
		assertTrue(shows(points, "每天一次，得5积分"));
		assertTrue(shows(points, "每答对一题得1积分"));
		assertNull(points.findViewById(R.id.sendsuggest));
	}
}
