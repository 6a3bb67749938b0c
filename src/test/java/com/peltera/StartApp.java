package com.peltera;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.peltera.config.BaseURL;
import com.peltera.modules.LoaddingActivity;
import com.peltera.modules.login.LoginAcitivity;
import com.peltera.tiku.R;

import standin.StandInServer;

/**
 * Starts the app here: the stand-in server on -Dport (default 8090), then LoaddingActivity under
 * Robolectric, following each screen it starts. With -Dphone (and -Dpassword, default 123456)
 * it signs in on the login screen. Prints the texts of the screen it lands on and saves its
 * picture to target/<Screen>.png. Not part of the test run (its name matches no test pattern):
 * mvn -B -q test -Dtest=StartApp [-Dphone=13800000002]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		StandInServer server = new StandInServer(Integer.getInteger("port", 8090));
		BaseURL.baseurl = "http://localhost:" + server.getPort();
		TestSupport.server = server;
		System.out.println("stand-in server on " + BaseURL.baseurl);
		String phone = System.getProperty("phone", "");
		Activity screen = Robolectric.buildActivity(LoaddingActivity.class).setup().get();
		for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null;) {
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			screen = Robolectric.buildActivity(type, next).setup().get();
			if (screen instanceof LoginAcitivity && !phone.isEmpty()) {
				((EditText) screen.findViewById(R.id.name)).setText(phone);
				((EditText) screen.findViewById(R.id.psw)).setText(System.getProperty("password", "123456"));
				screen.findViewById(R.id.login_btn).performClick();
				final Activity login = screen;
				TestSupport.waitFor(() -> login.isFinishing() || shadowOf(login).peekNextStartedActivity() != null);
				phone = "";
			}
		}
		for (long end = System.currentTimeMillis() + 1500; System.currentTimeMillis() < end;) {
			TestSupport.waitFor(() -> true);
			Thread.sleep(50);
		}
		View root = screen.getWindow().getDecorView();
		// a layout pass for views changed after the last frame
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(0, 0, root.getWidth(), root.getHeight());
		System.out.println("== " + screen.getClass().getName());
		print(root);
		Bitmap picture = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File file = new File("target", screen.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(file);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("picture: " + file.getAbsolutePath());
		server.stop();
	}

	private static void print(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			String shown = text.getText().length() > 0 ? text.getText().toString()
					: text.getHint() == null ? "" : "(" + text.getHint() + ")";
			if (!shown.isEmpty()) {
				System.out.println(shown);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
