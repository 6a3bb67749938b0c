/*
 * STAND-IN for the Umeng update SDK (com.umeng.update), which can't be had: there is no update
 * server, so the installed version is the latest. forceUpdate answers like the SDK, later on the
 * main thread (so a listener set right after the call gets it), with status 1 "no update" and a
 * response naming the installed version.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	public static final int STATUS_YES = 0;
	public static final int STATUS_NO = 1;

	private static UmengUpdateListener listener;

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void forceUpdate(Context context) {
		final UpdateResponse response = new UpdateResponse(false,
				installedVersion(context), null);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onUpdateReturned(STATUS_NO, response);
				}
			}
		});
	}

	/**
	 * Shows the new version and its change log, when the response has an update.
	 */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
		if (response == null || !response.hasUpdate) {
			return;
		}
		new AlertDialog.Builder(context)
				.setTitle("发现新版本 " + response.version)
				.setMessage(response.updateLog)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	private static String installedVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
