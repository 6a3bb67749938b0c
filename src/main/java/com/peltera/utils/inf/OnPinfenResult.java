/*
 * Callback that passes one result string to its listener.
 */
package com.peltera.utils.inf;

public interface OnPinfenResult {

	public void onPinfen(String cont);
}
