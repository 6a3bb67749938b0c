/*
 * STAND-IN for the Umeng update SDK (com.umeng.update), which can't be had: there is no update
 * server, so the installed version is the latest. forceUpdate answers like the SDK, later on the
 * main thread (so a listener set right after the call gets it), with status 1 "no update".
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	public static final int STATUS_NO = 1;

	private static UmengUpdateListener listener;

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void forceUpdate(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onUpdateReturned(STATUS_NO, new UpdateResponse());
				}
			}
		});
	}

	/** Never reached: no update is ever found. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
	}
}
