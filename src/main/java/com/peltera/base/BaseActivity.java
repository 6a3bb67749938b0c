package com.peltera.base;

import android.app.Activity;
import android.widget.Toast;

/**
 * Base of the plain screens: a short toast helper.
 */
public class BaseActivity extends Activity {

	public void showeToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
