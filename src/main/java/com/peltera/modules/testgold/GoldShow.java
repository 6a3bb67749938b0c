/*
 * Shows a two-page introduction to one test paper, with the paper's images, its open time, a count
 * of people who signed up, a join button, a start button and three share buttons. Every value
 * comes from the launching Intent's extras. onCreate must call setupView before init, because init
 * looks up widgets inside the two inflated pages. Both server requests, the count (code 2) and the
 * join (code 1), answer through handler into getPepoleCount, which updates the count.
 */
package com.peltera.modules.testgold;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.peltera.base.BaseActivity;
import com.peltera.config.BaseURL;
import com.peltera.tiku.R;
import com.peltera.utils.AdapterImageUtils;
import com.peltera.utils.MyDownHandler;
import com.peltera.utils.StringUtiles;
import com.peltera.utils.SystemUtils;
import com.peltera.widgets.DefinedScrollView;
import com.peltera.widgets.MyMessageDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GoldShow extends BaseActivity implements View.OnClickListener {
    private View back, next, startTest, join;
    private TextView titleName, pCount, time;
    /**
     * Set to 2 in setupView; the loop gives index 0 the first page and every later index the
     * second.
     */
    private int pageCount;
    private LinearLayout mLinearLayout;
    private DefinedScrollView sc;
    private LinearLayout.LayoutParams param;
    private LayoutInflater inflater;
    /** 视图 */
    private View addview1, addview2;
    /** 视图图片 */
    private ImageView img1, img2, showWX, showQQ, weiBo;
    /**
     * Extras of the launching Intent, stored by init; onClick and the share methods read it too,
     * so they rely on init having run.
     */
    private Bundle bundle;
    private MyDownHandler downHandler;
    /**
     * Read from the extras; sent as testpaperid in both request bodies and passed on to the test
     * activity.
     */
    private String pagerid;

    private void setupView() {
        sc = (DefinedScrollView) findViewById(R.id.test_god_scv);
        pageCount = 2;
        param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // 获取布局填充器LayoutInflater
        inflater = getLayoutInflater();
        // 填充自定义布局文件
        addview1 = inflater.inflate(R.layout.god_show_ly1, null);
        addview2 = inflater.inflate(R.layout.god_show_ly2, null);
        // 动态添加
        for (int i = 0; i < pageCount; i++) {
            // Each page is wrapped in its own LinearLayout with MATCH_PARENT params before it goes
            // into the scroll view.
            if (i == 0) {
                mLinearLayout = new LinearLayout(this);
                mLinearLayout.addView(addview1, param);
                sc.addView(mLinearLayout);
            } else {
                mLinearLayout = new LinearLayout(this);
                mLinearLayout.addView(addview2, param);
                sc.addView(mLinearLayout);
            }
        }
        // 翻页监听
        sc.setPageListener(new DefinedScrollView.PageListener() {
            @Override
            public void page(int page) {

            };
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gold_show_ly);
        setupView();
        new MyMessageDialog(this, false, null);
        init();
    }

    private void init() {
        bundle = getIntent().getExtras();
        // The Intent must carry extras; if getExtras returns null, or pagerid, isdo or time is
        // missing, init throws here or at the isdo check.
        pagerid = bundle.getString("pagerid");
        startTest = addview2.findViewById(R.id.god_start_test);
        img1 = (ImageView) addview1.findViewById(R.id.test_god_show_img1);
        img2 = (ImageView) addview2.findViewById(R.id.test_god_show_img2);
        next = addview1.findViewById(R.id.test_god_next);
        // The back button and the title come from the activity layout, not from the pages.
        back = findViewById(R.id.main_back);
        pCount = (TextView) addview2.findViewById(R.id.god_pepole_count);
        join = addview2.findViewById(R.id.god_join);
        time = (TextView) addview2.findViewById(R.id.god_time);
        join.setOnClickListener(this);
        back.setOnClickListener(this);
        titleName = (TextView) findViewById(R.id.main_title_name);
        next.setOnClickListener(this);
        startTest.setOnClickListener(this);
        titleName.setText(getResources().getString(R.string.main_table2));
        // 分享
        showWX = (ImageView) addview2.findViewById(R.id.show_wx);
        showWX.setOnClickListener(this);
        showQQ = (ImageView) addview2.findViewById(R.id.show_qq);
        showQQ.setOnClickListener(this);
        weiBo = (ImageView) addview2.findViewById(R.id.show_xl);
        weiBo.setOnClickListener(this);
        // 赋值网络图片
        setImg(BaseURL.baseurl + "/" + bundle.getString("url1"), img1);
        setImg(BaseURL.baseurl + "/" + bundle.getString("url2"), img2);
        // "1" replaces the time line by a start label. onClick starts the test for "0", the
        // value ChooseAction passes on for an open paper.
        if (!bundle.getString("isdo").equals("1")) {
            time.setText(StringUtiles.getStandardDate(bundle.getString("time")));
        } else {
            findViewById(R.id.god_start_words).setVisibility(View.GONE);
            time.setText("开始考试");
        }
        System.out.println(StringUtiles.getStrTime(bundle.getString("time"), "yyyy:MM dd:hh:mm"));
        downHandler = new MyDownHandler(this);
        // Code 2 marks the count request, so getPepoleCount sets the count without showing a
        // toast. This must come after pagerid and downHandler are set.
        downHandler.downValues(BaseURL.baseurl + BaseURL.ORDERCOUNT, 2, updataPepoleC(), handler);
        setShareIcoSize(showQQ);
        setShareIcoSize(showWX);
        setShareIcoSize(weiBo);
    }

    private void setImg(String url, ImageView view) {
        // The cache file name is the text after the last slash, e.g. ".../img/p1.jpg" gives
        // "p1.jpg"; with no slash, lastIndexOf gives -1 and the whole string is used.
        String name = url.substring(url.lastIndexOf("/") + 1);
        String folder = "tiku/action/image";
        int[] screen = SystemUtils.screenSize(this);
        // The loader is given both values returned by screenSize as its size bounds.
        AdapterImageUtils imageUtils = new AdapterImageUtils(this, view, R.drawable.img_defu, screen[0], screen[1]);
        imageUtils.executeImageView(view, R.drawable.img_defu, url, folder, name);
    }

    @Override
    public void onClick(View v) {
        if (v == startTest) {
            // Reads the same extra through getIntent rather than bundle; any value other than "0"
            // only shows the "not open yet" toast.
            if (getIntent().getStringExtra("isdo").equals("0")) {
                Intent i = new Intent(this, GodDoWorkeActivity.class);
                i.putExtra("pagerid", pagerid);
                i.putExtra("needtime", bundle.getString("needtime"));
                i.putExtra("testcount", getIntent().getStringExtra("testcount"));
                startActivity(i);
            } else {
                showeToast("考试尚未开放");
            }
        } else if (v == next) {

        } else if (v == join) {
            // Code 1 marks the join request, so the server's detail message is shown when the
            // reply comes.
            downHandler.downValues(BaseURL.baseurl + BaseURL.ORDERTESTPAPER, 1, updataString(), handler);
        }
        // This is a second chain of checks, but each field holds a different view, so one click
        // matches at most one branch across both chains.
        if (v == back) {
            finish();
        } else if (v == showWX) {
            wecht();
        } else if (v == showQQ) {
            qqShare();
        } else if (v == weiBo) {
            shareAction();
        }
    }

    /**
     * Body for the join request: the stored user's session id and the paper id. A JSONException is
     * only logged and the map is returned as built so far.
     */
    private JSONObject updataString() {
        JSONObject map = new JSONObject();
        try {
            map.put("session_id", SystemUtils.getUserInfor(this).getSession_id());
            map.put("testpaperid", pagerid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * Body for the count request; it carries only the paper id.
     */
    private JSONObject updataPepoleC() {
        JSONObject map = new JSONObject();
        try {
            map.put("testpaperid", pagerid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * code is msg.what, 1 for the join reply and 2 for the count reply. Both update the count from
     * data[0].ordercount when the reply's code is "1". A missing key or bad JSON is logged and
     * leaves the count as it was; for code 1 a missing detail also skips the count update.
     */
    private void getPepoleCount(String respose, int code) {

        try {
            JSONObject json = new JSONObject(respose);
            if (code == 1) {
                showeToast(json.getString("detail"));
            }
            if (json.getString("code").equals("1")) {
                pCount.setText(json.getJSONArray("data").getJSONObject(0).getString("ordercount"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void shareAction() {
        // The SDK is initialised on every share, before getPlatform is called.
        ShareSDK.initSDK(this);
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setTitle(bundle.getString("name"));
        sp.setTitleUrl(bundle.getString("shareurl")); // 标题的超链接
        sp.setText(bundle.getString("sharecontent"));
        sp.setImageUrl(bundle.getString("imgurl"));
        Platform pf = ShareSDK.getPlatform(SinaWeibo.NAME);
		pf.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				GoldShow.this.showeToast("分享失败");
			}

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
			}

			@Override
			public void onCancel(Platform platform, int action) {
				
			}
		});
        // Only an error gives the user feedback; completion and cancel do nothing.
        pf.share(sp);
    }

    private void qqShare() {
        ShareSDK.initSDK(this);
        // Same fields as the Weibo share, sent to QZone.
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setTitle(bundle.getString("name"));
        sp.setTitleUrl(bundle.getString("shareurl")); // 标题的超链接
        sp.setText(bundle.getString("sharecontent"));
        sp.setImageUrl(bundle.getString("imgurl"));
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
		qzone.setPlatformActionListener(new PlatformActionListener() {

			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				GoldShow.this.showeToast("分享失败");
			}

			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
			}

			@Override
			public void onCancel(Platform platform, int action) {
				
			}
		});
        qzone.share(sp);
    }

    private void wecht() {
        ShareSDK.initSDK(this);
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        // Web-page share: both title and text are sharecontent, and the link goes through setUrl
        // instead of setTitleUrl.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(bundle.getString("sharecontent"));
        sp.setText(bundle.getString("sharecontent"));
        sp.setImageUrl(bundle.getString("imgurl"));
        sp.setUrl(bundle.getString("shareurl"));
        Platform weChat = ShareSDK.getPlatform(WechatMoments.NAME);
		weChat.setPlatformActionListener(new PlatformActionListener() {
			
			@Override
			public void onError(Platform platform, int action, Throwable throwable) {
				GoldShow.this.showeToast("分享失败");
			}
			
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
			}
			
			@Override
			public void onCancel(Platform platform, int action) {
				
			}
		});
        weChat.share(sp);
    }

    /**
     * Created on the thread that builds the activity, so replies are handled there and may update
     * pCount; msg.obj must be the response String.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String respose = (String) msg.obj;
            getPepoleCount(respose, msg.what);
        };
    };
    
    /*
     * 设置分享图标大小
     */
    private void setShareIcoSize(ImageView image) {
	// Copies the current params so the margins are kept, then wraps them as LinearLayout params.
	ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(image.getLayoutParams());
	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(margin);
	int size[] = SystemUtils.screenSize(this);
	// Square icon of one tenth of the first screenSize value, e.g. 1080 gives 108 by 108.
	layoutParams.height = size[0] / 10;
	layoutParams.width = size[0] / 10;
	image.setLayoutParams(layoutParams);
    }
}
