/*
 * Callback interface with a single no-argument method, onDismiss.
 */
package com.peltera.widgets;

public interface OnDismiss {
	public void onDismiss();
}
