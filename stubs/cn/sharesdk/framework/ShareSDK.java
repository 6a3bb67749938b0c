/*
 * Stand-in for the ShareSDK sign-in and sharing service (can't be had here): getPlatform hands
 * out a platform that takes a share without any network, keeps it in ShareSDK.shared and reports
 * onComplete to its listener on the main thread.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	/**
	 * Every share taken, oldest first: the share's fields ("title", "titleUrl", "text",
	 * "imageUrl", "url", "shareType") plus "platform", the platform's NAME.
	 */
	public static final List<HashMap<String, Object>> shared = new ArrayList<HashMap<String, Object>>();

	public static void initSDK(Context ctx) {
	}

	/** The platform of that NAME, or null for a name this stand-in doesn't know. */
	public static Platform getPlatform(String name) {
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo();
		}
		if (QZone.NAME.equals(name)) {
			return new QZone();
		}
		if (WechatMoments.NAME.equals(name)) {
			return new WechatMoments();
		}
		return null;
	}
}
