/*
 * STAND-IN for the Umeng push SDK (com.umeng.message), which can't be had: only the members the
 * app uses. The app subclasses it to receive custom messages; by default they are ignored.
 */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

	public void dealWithCustomMessage(Context context, UMessage msg) {
	}
}
