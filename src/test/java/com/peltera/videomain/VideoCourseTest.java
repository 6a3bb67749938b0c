/*
 * Robolectric tests that walk the video course from the chapter list (VidoActivty) to the chapter
 * page (VidoDaitle), where each section holds a grid of videos. From there they go to a video's
 * page (ViedoPlay), with its related videos and collect button, and on to the player
 * (MediaPlayActivity). Each screen is built from the intent the previous one started, through
 * follow. The helpers chain together: chapters, then chapter, then firstVideo. Each helper waits
 * until the screen's reply is shown before returning. The tests read the server's users and store
 * to check that watching and collecting were recorded.
 */
package com.peltera.videomain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.peltera.TestSupport;
import com.peltera.been.Video;
import com.peltera.config.BaseURL;
import com.peltera.modules.videomain.MediaPlayActivity;
import com.peltera.modules.videomain.VidoActivty;
import com.peltera.modules.videomain.VidoDaitle;
import com.peltera.modules.videomain.ViedoPlay;
import com.peltera.tiku.R;

import standin.StandInServer;
import standin.Users;

/** The video course from the home tile: chapters, a chapter's videos, a video's page, collect, play. */
@RunWith(RobolectricTestRunner.class)
public class VideoCourseTest {

	/**
	 * The server the app talks to. Tests query its users and store to check what the app sent.
	 */
	private StandInServer server;

	@Before
	public void start() throws Exception {
		TestSupport.signedIn("13800000002");
		// The server is read after signing in, so the field holds the instance that this test's
		// sign-in set up.
		server = TestSupport.server;
	}

	@After
	public void stop() {
		server.stop();
	}

	/**
	 * Casts the found view to TextView, so an id that is missing or is not a text view fails the
	 * test at this point.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Searches the whole window, title bar included, and not only the content view.
	 */
	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** VidoActivty as UIHelper.showVido starts it, once its reply is shown. */
	private VidoActivty chapters(String course) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VidoActivty.class)
				.putExtra("title", "视频课程").putExtra("course", course);
		final VidoActivty activity = Robolectric.buildActivity(VidoActivty.class, intent).setup().get();
		// The wait ends on either outcome: the list gets an adapter when chapters arrive, or the
		// loading text changes when there are none. This lets the test with an empty course finish
		// as well.
		TestSupport.waitFor(() -> ((ListView) activity.findViewById(R.id.video_listview)).getAdapter() != null
				|| !text(activity, R.id.loading_words).equals(activity.getString(R.string.loading_values)));
		return activity;
	}

	/**
	 * getNextStartedActivity takes the intent off the shadow's queue, so each call follows the
	 * next activity started. The class check catches a click that opened a different screen.
	 */
	private static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	private VidoDaitle chapter(int position) throws Exception {
		VidoActivty list = chapters("财经法规与职业道德");
		ListView listView = (ListView) list.findViewById(R.id.video_listview);
		// populateItems lays out the list's rows so that getChildAt has a view to return and
		// click.
		shadowOf(listView).populateItems();
		listView.performItemClick(listView.getChildAt(position), position, position);
		final VidoDaitle activity = follow(list, VidoDaitle.class);
		// The chapter page is ready once its section list has an adapter.
		TestSupport.waitFor(() -> ((ListView) activity.findViewById(R.id.videod_listview)).getAdapter() != null);
		return activity;
	}

	/** A section's grid of videos on the chapter page. */
	private static GridView grid(VidoDaitle activity, int section) {
		ListView list = (ListView) activity.findViewById(R.id.videod_listview);
		shadowOf(list).populateItems();
		// Each row of the chapter list is one section, and its video_gv grid holds that section's
		// videos.
		return (GridView) list.getChildAt(section).findViewById(R.id.video_gv);
	}

	private static ViedoPlay waitLoaded(final ViedoPlay page, final String title) throws Exception {
		// The title and the related-videos grid are both filled when the details load, so the wait
		// checks both.
		TestSupport.waitFor(() -> text(page, R.id.video_chapter).equals(title)
				&& ((GridView) page.findViewById(R.id.play_gv)).getAdapter() != null);
		return page;
	}

	/** The page of the first video of chapter 1, opened from its grid cell. */
	private ViedoPlay firstVideo() throws Exception {
		VidoDaitle chapter = chapter(0);
		// A null view is enough here, since the grid's click handler is given only the position.
		grid(chapter, 0).performItemClick(null, 0, 0);
		return waitLoaded(follow(chapter, ViedoPlay.class), "会计法律制度的构成");
	}

	@Test
	public void listsChaptersWithCountsAndOpensOne() throws Exception {
		VidoActivty activity = chapters("财经法规与职业道德");
		assertEquals("视频课程", text(activity, R.id.main_title_name));
		assertEquals(View.GONE, activity.findViewById(R.id.loading_video).getVisibility());
		ListView list = (ListView) activity.findViewById(R.id.video_listview);
		shadowOf(list).populateItems();
		assertEquals(2, list.getCount());
		assertEquals("第二章", text(list.getChildAt(1), R.id.accumulat_zj));
		assertEquals("税收法律制度", text(list.getChildAt(1), R.id.accumulat_name));
		assertEquals("3个视频", text(list.getChildAt(1), R.id.accumulat_code));
		list.performItemClick(list.getChildAt(1), 1, 1);
		// The second row (position 1) belongs to chapter 2, and that id is passed on as the String
		// extra chapterid.
		assertEquals("2", shadowOf(activity).getNextStartedActivity().getStringExtra("chapterid"));

		// A course without videos says so.
		activity = chapters("会计基础");
		assertEquals(activity.getString(R.string.no_coures), text(activity, R.id.loading_words));
		// With no chapters, the loading area stays up showing the no_coures text and the error
		// icon.
		assertEquals(R.drawable.error, shadowOf(((ImageView) activity.findViewById(R.id.loading_icon)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void chapterListsVideosBySectionAndOpensOne() throws Exception {
		VidoDaitle activity = chapter(0);
		assertEquals(View.GONE, activity.findViewById(R.id.loading_videod).getVisibility());
		ListView list = (ListView) activity.findViewById(R.id.videod_listview);
		shadowOf(list).populateItems();
		assertEquals("第二节 会计工作管理体制", text(list.getChildAt(1), R.id.video_chaptername));
		GridView grid = grid(activity, 0);
		assertEquals(2, grid.getCount());
		// The cell is built straight from the adapter with no convertView, so its texts can be
		// read without laying out the grid.
		View cell = grid.getAdapter().getView(0, null, grid);
		assertEquals("会计法律制度的构成", text(cell, R.id.video_chapter));
		assertEquals("王老师", text(cell, R.id.video_teacher));
		assertEquals("22:05", text(cell, R.id.video_times));
		// The second cell opens video 2, and the intent carries both its id and its player id
		// cc_videoid.
		grid.performItemClick(null, 1, 1);
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(ViedoPlay.class.getName(), play.getComponent().getClassName());
		assertEquals("2", play.getStringExtra("videoid"));
		assertEquals("5A1C0E7D2B3F4012", play.getStringExtra("cc_videoid"));

		// A chapter without videos (as a scanned code may name) says so.
		Intent none = new Intent(activity, VidoDaitle.class).putExtra("chapterid", "9");
		final VidoDaitle empty = Robolectric.buildActivity(VidoDaitle.class, none).setup().get();
		TestSupport.waitFor(() -> text(empty, R.id.loading_words).equals(empty.getString(R.string.no_video)));
	}

	@Test
	public void videoPageShowsDetailsAndRelatedVideos() throws Exception {
		ViedoPlay page = firstVideo();
		assertEquals("王老师", text(page, R.id.video_teacher));
		assertEquals("22:05", text(page, R.id.video_times));
		assertEquals("会计法律制度的构成\n王老师", text(page, R.id.main_title_name));
		assertTrue(text(page, R.id.video_jianjie).contains("会计法律制度由会计法律"));
		Users.User user = server.users.byPhone("13800000002");
		// Opening the page records a watch of video 1 for this user on the server.
		assertTrue(server.store.has(user, "watch", "1", null));

		GridView related = (GridView) page.findViewById(R.id.play_gv);
		assertEquals(1, related.getCount());
		assertEquals("会计法的适用范围", text(related.getAdapter().getView(0, null, related), R.id.video_chapter));
		// Picking a related video reloads the same page in place. The 10:00 length and video 1 now
		// appearing as related show that video 2 is on screen.
		related.performItemClick(null, 0, 0);
		TestSupport.waitFor(() -> text(page, R.id.video_times).equals("10:00")
				&& "1".equals(((Video) related.getAdapter().getItem(0)).getVideoid()));
		assertEquals("会计法的适用范围", text(page, R.id.video_chapter));
		assertTrue(server.store.has(user, "watch", "2", null));

		// The only video of its section has no related ones: that part is hidden.
		Intent alone = new Intent(page, ViedoPlay.class).putExtra("videoid", "3");
		ViedoPlay third = waitLoaded(Robolectric.buildActivity(ViedoPlay.class, alone).setup().get(), "会计工作的行政管理");
		assertEquals(View.GONE, third.findViewById(R.id.video_about).getVisibility());
	}

	/** Play tapped on a page whose details failed to load opens nothing. */
	@Test
	public void playWithoutDetailsOpensNothing() throws Exception {
		// Stopping the server before the page is built makes the details request fail, which
		// leaves the page with no video to play.
		server.stop();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViedoPlay.class).putExtra("videoid", "1");
		final ViedoPlay page = Robolectric.buildActivity(ViedoPlay.class, intent).setup().get();
		TestSupport.waitFor(() -> "加载超时".equals(text(page, R.id.loading_words)));
		page.findViewById(R.id.video_play).performClick();
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	@Test
	public void collectsTheVideo() throws Exception {
		final ViedoPlay page = firstVideo();
		final TextView collect = (TextView) page.findViewById(R.id.main_title_right);
		// kd_collect is the background for a video not yet collected. After the click, the
		// background switches to dowork_collect_down once the server has recorded the collect.
		assertEquals(R.drawable.kd_collect, shadowOf(collect.getBackground()).getCreatedFromResId());
		collect.performClick();
		TestSupport.waitFor(() -> shadowOf(collect.getBackground()).getCreatedFromResId() == R.drawable.dowork_collect_down);
		assertTrue(server.store.has(server.users.byPhone("13800000002"), "collect", "1", "3"));

		// Opened again, the page shows it collected.
		Intent again = new Intent(page, ViedoPlay.class).putExtra("videoid", "1");
		// The collected state comes from the server's reply when the page is opened fresh, not
		// from the earlier page.
		ViedoPlay reopened = waitLoaded(Robolectric.buildActivity(ViedoPlay.class, again).setup().get(), "会计法律制度的构成");
		View icon = reopened.findViewById(R.id.main_title_right);
		assertEquals(R.drawable.dowork_collect_down, shadowOf(icon.getBackground()).getCreatedFromResId());
	}

	@Test
	public void playsTheVideoShown() throws Exception {
		final ViedoPlay page = firstVideo();
		// After picking a related video, play starts that one, not the one the page opened with.
		((GridView) page.findViewById(R.id.play_gv)).performItemClick(null, 0, 0);
		TestSupport.waitFor(() -> text(page, R.id.video_chapter).equals("会计法的适用范围"));
		page.findViewById(R.id.video_play).performClick();
		MediaPlayActivity player = follow(page, MediaPlayActivity.class);
		assertEquals("会计法的适用范围", text(player, R.id.videoIdText));
		String url = shadowOf((VideoView) player.findViewById(R.id.playerSurfaceView)).getVideoURIString();
		assertEquals(BaseURL.baseurl + "/files/video-5A1C0E7D2B3F4012.mp4", url);
		// A 200 response confirms the server really serves the file at the URL the player was
		// given.
		assertEquals(200, ((HttpURLConnection) new URL(url).openConnection()).getResponseCode());
	}
}
