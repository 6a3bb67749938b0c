/*
 * Stand-in for the ShareSDK sign-in and sharing service (can't be had here): getPlatform hands
 * out a platform that takes a share without any network, keeps it in ShareSDK.shared and reports
 * onComplete to its listener on the main thread (onError for WeChat Moments while the WeChat app
 * is not installed).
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

	private static Context context;

	public static void initSDK(Context ctx) {
		context = ctx.getApplicationContext();
	}

	/** Whether the app of that package is installed on the device. */
	static boolean installed(String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * The platform of that NAME, or null for a name this stand-in doesn't know. initSDK must have
	 * been called first, as with the real SDK.
	 */
	public static Platform getPlatform(String name) {
		if (context == null) {
			throw new IllegalStateException("ShareSDK.initSDK was not called");
		}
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
