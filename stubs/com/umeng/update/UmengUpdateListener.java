/*
 * STAND-IN for the Umeng update SDK (com.umeng.update), which can't be had: only the members the
 * app uses. status: 0 update available, 1 no update, 2 no wifi, 3 timeout.
 */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int status, UpdateResponse response);
}
