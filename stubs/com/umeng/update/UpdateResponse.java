/*
 * STAND-IN for the Umeng update SDK (com.umeng.update), which can't be had: only the members the
 * app uses. The result of an update check.
 */
package com.umeng.update;

public class UpdateResponse {
	public boolean hasUpdate;
	public String version;
	public String updateLog;

	public UpdateResponse(boolean hasUpdate, String version, String updateLog) {
		this.hasUpdate = hasUpdate;
		this.version = version;
		this.updateLog = updateLog;
	}
}
