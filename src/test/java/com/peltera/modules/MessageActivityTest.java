/*
 * Opens MessageActivity against the server TestSupport starts and checks its notice list. The
 * title counts the notices, rows show title, text and formatted time, and unread titles use one
 * color while read ones use another. A tap marks a notice read and opens its link if it has one.
 * Read state carries over into a new activity, so it is kept on the phone.
 */
package com.peltera.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.peltera.TestSupport;
import com.peltera.modules.leftmenu.MessageActivity;
import com.peltera.tiku.R;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

	/**
	 * Title text colors the rows use for unread and read notices.
	 */
	private static final int UNREAD = Color.rgb(0xff, 0xa5, 0x07), READ = Color.rgb(0xb2, 0xb2, 0xaa);

	@After
	public void stop() {
		TestSupport.server.stop();
	}

	/**
	 * Waits for the list's adapter, which arrives after the notices load, then populates the rows
	 * so getChildAt returns real views.
	 */
	private ListView open(MessageActivity activity) throws Exception {
		final ListView list = (ListView) activity.findViewById(R.id.msg_listview);
		TestSupport.waitFor(() -> list.getAdapter() != null);
		shadowOf(list).populateItems();
		return list;
	}

	private TextView row(ListView list, int position, int id) {
		return (TextView) list.getChildAt(position).findViewById(id);
	}

	/** Lists the stand-in's notices newest first; a tap marks one read and opens its link. */
	@Test
	public void listsMessagesAndTapMarksReadAndOpensLink() throws Exception {
		// Only the server is started; this page is opened without signing in.
		TestSupport.startServer();
		MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
		ListView list = open(activity);
		assertEquals("消息(3)", ((TextView) activity.findViewById(R.id.main_title_name)).getText().toString());
		assertEquals(View.GONE, activity.findViewById(R.id.loading_msg).getVisibility());
		assertEquals("【积分活动】", row(list, 0, R.id.tv_msg_title).getText().toString());
		assertEquals("签到一周送积分。", row(list, 0, R.id.tv_msg_text).getText().toString());
		assertEquals("2026年03月01日", row(list, 0, R.id.tv_msg_time).getText().toString());
		assertEquals(UNREAD, row(list, 1, R.id.tv_msg_title).getCurrentTextColor());

		// Tapping the second row opens its link in a view intent; the rows are populated again to
		// pick up the new color.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://localhost/exam-signup", view.getDataString());
		shadowOf(list).populateItems();
		assertEquals(READ, row(list, 1, R.id.tv_msg_title).getCurrentTextColor());

		// Read is kept on the phone: opened again, the list shows it read; a notice without a
		// link is marked read and opens nothing.
		activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
		list = open(activity);
		assertEquals(READ, row(list, 1, R.id.tv_msg_title).getCurrentTextColor());
		assertEquals(UNREAD, row(list, 2, R.id.tv_msg_title).getCurrentTextColor());
		// The third notice has no link, so the tap only marks it read.
		list.performItemClick(list.getChildAt(2), 2, 2);
		assertNull(shadowOf(activity).getNextStartedActivity());
		shadowOf(list).populateItems();
		assertEquals(READ, row(list, 2, R.id.tv_msg_title).getCurrentTextColor());
	}
}
