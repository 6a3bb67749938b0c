/*
 * Callback that passes a time value as a string to its listener.
 */
package com.peltera.utils.inf;

public interface OnPracticeTime {

	public void OnTimes(String time);

}
