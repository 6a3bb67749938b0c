/*
 * STAND-IN for the Umeng update SDK (com.umeng.update), which can't be had: only the members the
 * app uses. The result of an update check, which the app hands on unread.
 */
package com.umeng.update;

public class UpdateResponse {
}
