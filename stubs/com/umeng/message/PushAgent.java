/*
 * STAND-IN for the Umeng push SDK (com.umeng.message), which can't be had: there is no push
 * service. It keeps the enabled state and the message handler as the SDK does; deliver(UMessage)
 * hands a message to the handler as the service would, on the main thread, while push is
 * enabled.
 */
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

public class PushAgent {
	private static PushAgent instance;

	private Context context;
	private boolean enabled;
	private UmengMessageHandler messageHandler;

	private PushAgent(Context context) {
		this.context = context;
	}

	public static synchronized PushAgent getInstance(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null) {
			instance = new PushAgent(app);
		}
		// A process has one application; a test run makes a new one for each test, and the
		// messages go to the current one.
		instance.context = app;
		return instance;
	}

	public void enable() {
		enabled = true;
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		messageHandler = handler;
	}

	/**
	 * Delivers a custom message as the push service would. Returns false (and drops the message)
	 * while push is not enabled or no handler is set.
	 */
	public boolean deliver(final UMessage msg) {
		final UmengMessageHandler handler = messageHandler;
		if (!enabled || handler == null) {
			return false;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				handler.dealWithCustomMessage(context, msg);
			}
		});
		return true;
	}
}
