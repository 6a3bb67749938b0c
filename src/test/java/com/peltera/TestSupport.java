package com.peltera;

import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.peltera.config.BaseURL;
import com.peltera.utils.SystemUtils;

import standin.StandInServer;
import standin.Users;

/**
 * Starts the stand-in server on a free port, points the app at it, signs users in as the app
 * stores them, and waits for replies that Volley delivers on the main looper.
 */
public class TestSupport {

	public static StandInServer server;

	public static StandInServer startServer() throws Exception {
		if (server != null) {
			server.stop();
		}
		server = new StandInServer(0);
		BaseURL.baseurl = "http://localhost:" + server.getPort();
		return server;
	}

	/** Starts the stand-in server and signs the demo account in; returns its user there. */
	public static Users.User signedIn(String phone) throws Exception {
		startServer();
		signIn(RuntimeEnvironment.getApplication(), phone);
		return server.users.byPhone(phone);
	}

	/** Stores the sign-in reply of a demo account as the app stores it. */
	public static void signIn(Context context, String phone) throws Exception {
		String reply = server.users.signIn(server.users.byPhone(phone)).toString();
		SystemUtils.saveUserInfor(context, reply);
	}

	/** Waits until the newest activity started is one of the class, and takes its Intent. */
	public static Intent started(Activity activity, Class<?> cls) throws Exception {
		waitFor(() -> {
			Intent intent = shadowOf(activity).peekNextStartedActivity();
			return intent != null && cls.getName().equals(intent.getComponent().getClassName());
		});
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Runs the main looper until the condition holds, for twenty seconds at most. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(30);
		}
		throw new AssertionError("timed out waiting");
	}

	/**
	 * The page a pager of fragments shows. After the screen is turned, that is the fragment the
	 * system brought back, which only the adapter's private list holds (getItem makes new ones).
	 */
	public static View shownPage(ViewPager pager) throws Exception {
		waitFor(() -> pager.getAdapter() != null);
		List<Fragment> pages = ReflectionHelpers.getField(pager.getAdapter(), "mFragments");
		return pages.get(pager.getCurrentItem()).getView();
	}
}
