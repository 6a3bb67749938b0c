package com.peltera.testgold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.peltera.TestSupport;
import com.peltera.config.BaseURL;
import com.peltera.modules.testgold.ChooseAction;
import com.peltera.modules.testgold.GodDoWorkeActivity;
import com.peltera.modules.testgold.GoldShow;
import com.peltera.tiku.R;
import com.peltera.utils.StringUtiles;

@RunWith(RobolectricTestRunner.class)
public class GoldExamTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@After
	public void stop() {
		TestSupport.server.stop();
	}

	/** ChooseAction as the home tile starts it, for a signed-in user; waits for the list reply. */
	private ChooseAction openList(String phone) throws Exception {
		TestSupport.startServer();
		TestSupport.signIn(app, phone);
		Intent intent = new Intent(app, ChooseAction.class).putExtra("code", StringUtiles.getSubjectid(app));
		final ChooseAction list = Robolectric.buildActivity(ChooseAction.class, intent).setup().get();
		final TextView words = (TextView) list.findViewById(R.id.loading_words);
		TestSupport.waitFor(() -> ((GridView) list.findViewById(R.id.gv_god)).getAdapter() != null
				|| words.getText().toString().equals("本考试暂无活动"));
		return list;
	}

	/** The open gold paper's intro, opened from the list by a tap. */
	private GoldShow openShow() throws Exception {
		ChooseAction list = openList("13800000002");
		((GridView) list.findViewById(R.id.gv_god)).performItemClick(null, 0, 0);
		Intent show = shadowOf(list).getNextStartedActivity();
		final GoldShow gold = Robolectric.buildActivity(GoldShow.class, show).setup().get();
		TestSupport.waitFor(() -> text(gold, R.id.god_pepole_count).equals("0"));
		return gold;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Lists the papers of the user's exam type with banners; an ended one toasts, an open one opens. */
	@Test
	public void listsGoldPapersAndOpensOnlyAnOpenOne() throws Exception {
		ChooseAction list = openList("13800000002");
		GridView grid = (GridView) list.findViewById(R.id.gv_god);
		assertEquals("网上考试", text(list, R.id.main_title_name));
		assertEquals(View.GONE, list.findViewById(R.id.loading_choose_action).getVisibility());
		assertEquals(2, grid.getAdapter().getCount());
		final ImageView banner = (ImageView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.img_test);
		TestSupport.waitFor(() -> banner.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) banner.getDrawable()).getBitmap().getPixel(1, 1) == Color.rgb(57, 174, 238));

		grid.performItemClick(null, 1, 1);
		assertEquals("活动已结束", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(list).getNextStartedActivity());

		grid.performItemClick(null, 0, 0);
		Intent show = shadowOf(list).getNextStartedActivity();
		assertEquals(GoldShow.class.getName(), show.getComponent().getClassName());
		assertEquals("101", show.getStringExtra("pagerid"));
		assertEquals("30", show.getStringExtra("needtime"));
		assertEquals(BaseURL.baseurl + "/files/gold101_1.png", show.getStringExtra("imgurl"));

		// A user with no exam type gets no papers.
		list = openList("13800000001");
		assertEquals("本考试暂无活动", text(list, R.id.loading_words));
	}

	/** The intro shows the start time and the count; signing up raises it, once per user. */
	@Test
	public void signUpRaisesTheCountOnce() throws Exception {
		final GoldShow gold = openShow();
		assertEquals("网上考试", text(gold, R.id.main_title_name));
		assertEquals("2小时", text(gold, R.id.god_time));
		gold.findViewById(R.id.god_join).performClick();
		TestSupport.waitFor(() -> text(gold, R.id.god_pepole_count).equals("1"));
		assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
		gold.findViewById(R.id.god_join).performClick();
		TestSupport.waitFor(() -> "您已报名".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("1", text(gold, R.id.god_pepole_count));

		gold.findViewById(R.id.god_start_test).performClick();
		Intent sit = shadowOf(gold).getNextStartedActivity();
		assertEquals(GodDoWorkeActivity.class.getName(), sit.getComponent().getClassName());
		assertEquals("101", sit.getStringExtra("pagerid"));
	}

	/** Shares title, text, banner and link; Moments fails while WeChat is not installed. */
	@Test
	public void sharesThePaperAndReportsAFailure() throws Exception {
		GoldShow gold = openShow();
		ShareSDK.shared.clear();
		gold.findViewById(R.id.show_xl).performClick();
		TestSupport.waitFor(() -> ShareSDK.shared.size() == 1);
		HashMap<String, Object> weibo = ShareSDK.shared.get(0);
		assertEquals(SinaWeibo.NAME, weibo.get("platform"));
		assertEquals("会计从业资格在线大赛（第二期）", weibo.get("title"));
		assertEquals("我正在参加会计从业资格在线大赛，快来一起挑战！", weibo.get("text"));
		assertEquals(BaseURL.baseurl + "/files/gold101_1.png", weibo.get("imageUrl"));
		assertEquals(BaseURL.baseurl + "/files/gold.html?id=101", weibo.get("titleUrl"));

		gold.findViewById(R.id.show_wx).performClick();
		TestSupport.waitFor(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, ShareSDK.shared.size());
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(wechat);
		gold.findViewById(R.id.show_wx).performClick();
		TestSupport.waitFor(() -> ShareSDK.shared.size() == 2);
		assertEquals(WechatMoments.NAME, ShareSDK.shared.get(1).get("platform"));
		assertEquals(BaseURL.baseurl + "/files/gold.html?id=101", ShareSDK.shared.get(1).get("url"));
		assertTrue(ShareSDK.shared.get(1).get("title").toString().startsWith("我正在参加"));
	}
}
