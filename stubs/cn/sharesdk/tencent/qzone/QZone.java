/*
 * Stand-in for ShareSDK's QZone platform (the sharing service can't be had here); see
 * cn.sharesdk.framework.Platform.
 */
package cn.sharesdk.tencent.qzone;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

	public static final String NAME = "QZone";

	@Override
	public String getName() {
		return NAME;
	}
}
