/*
 * Callback that reports an int size to its listener.
 */
package com.peltera.utils.inf;

public interface OnUserInforCallBack {

	public void OnDoQestionSize(int size);

}
