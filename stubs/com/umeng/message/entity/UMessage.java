/*
 * STAND-IN for the Umeng push SDK (com.umeng.message), which can't be had: only the members the
 * app uses. A pushed custom message: its text and its extra key/value pairs.
 */
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
	public String custom;
	public Map<String, String> extra = new HashMap<String, String>();
}
