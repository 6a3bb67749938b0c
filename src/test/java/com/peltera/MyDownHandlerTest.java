package com.peltera;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.peltera.config.BaseURL;
import com.peltera.utils.MyDownHandler;

@RunWith(RobolectricTestRunner.class)
public class MyDownHandlerTest {

	@After
	public void stop() {
		TestSupport.server.stop();
	}

	/** The body goes out as the 3DES field "p"; the stand-in reads it and the reply comes back. */
	@Test
	public void bodyRoundTripsAsDes3P() throws Exception {
		TestSupport.startServer();
		final Message[] got = new Message[1];
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				got[0] = Message.obtain(msg);
			}
		};
		JSONObject body = new JSONObject().put("phone", "13800000002").put("password", "123456");
		new MyDownHandler(RuntimeEnvironment.getApplication()).downValues(
				BaseURL.baseurl + "/client/login.php", 7, body, handler);
		TestSupport.waitFor(() -> got[0] != null);
		assertEquals(7, got[0].what);
		JSONObject reply = new JSONObject((String) got[0].obj);
		assertEquals("1", reply.getString("code"));
		assertEquals("小红", reply.getJSONArray("data").getJSONObject(0).getString("nickname"));
	}
}
