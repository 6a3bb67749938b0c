/*
 * Callback pair: one for a result string, one for a photo path.
 */
package com.peltera.utils.inf;

public interface OnUserInfoResultCallBack {
	public void onResult(String result);
	public void onUserPhoto(String path);
}
