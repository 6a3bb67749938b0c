package com.peltera.modules;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.MainActivity;
import com.peltera.been.UserIfor;
import com.peltera.modules.login.LoginAcitivity;
import com.peltera.utils.SystemUtils;
import com.peltera.utils.UIHelper;

/**
 * Launcher: sends the user to sign in, to pick an exam and course, or home, then closes.
 */
public class LoaddingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toNext(this);
		finish();
	}

	/**
	 * No stored user -> LoginAcitivity; a stored user without a course -> SelectorCourse;
	 * otherwise home.
	 */
	public static void toNext(Activity activity) {
		if (!SystemUtils.userIsLogin(activity)) {
			activity.startActivity(new Intent(activity, LoginAcitivity.class));
			return;
		}
		UserIfor user = SystemUtils.getUserInfor(activity);
		if (user == null || TextUtils.isEmpty(user.getCourse())) {
			UIHelper.showRegest(activity);
		} else {
			activity.startActivity(new Intent(activity, MainActivity.class));
		}
	}
}
