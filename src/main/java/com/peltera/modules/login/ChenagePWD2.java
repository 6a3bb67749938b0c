/*
 * Checks that both password fields are filled and equal, then posts the phone from the "username"
 * extra with the new password to updatepwd. The reply's detail text is always shown, and a code of
 * "1" also closes the screen.
 */
package com.peltera.modules.login;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.peltera.base.BaseActivity;
import com.peltera.config.BaseURL;
import com.peltera.tiku.R;
import com.peltera.utils.MyDownHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Password change, step 2: the new password twice for the phone in the "username" extra.
 */
public class ChenagePWD2 extends BaseActivity implements View.OnClickListener {
	private EditText pwd1;
	private EditText pwd2;
	private MyDownHandler downHandler;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				JSONObject object = new JSONObject((String) msg.obj);
				// The toast comes before the code check, so the server's text appears on success
				// and on failure alike.
				showeToast(object.optString("detail"));
				if (object.getString("code").equals("1")) {
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chenage_user_pwd2);
		pwd1 = (EditText) findViewById(R.id.regest_pwd1);
		pwd2 = (EditText) findViewById(R.id.regest_pwd2);
		findViewById(R.id.pwd2_back).setOnClickListener(this);
		findViewById(R.id.pwd2_btn).setOnClickListener(this);
		downHandler = new MyDownHandler(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.pwd2_back) {
			finish();
		} else if (v.getId() == R.id.pwd2_btn) {
			// Both values are trimmed, so spaces at either end never become part of the password.
			String first = pwd1.getText().toString().trim();
			String second = pwd2.getText().toString().trim();
			if (TextUtils.isEmpty(first) || TextUtils.isEmpty(second)) {
				showeToast(getString(R.string.pwd_null));
				return;
			}
			// Compared after trimming, so "abc " and "abc" count as equal.
			if (!first.equals(second)) {
				showeToast(getString(R.string.pwd_isdiffcult));
				return;
			}
			JSONObject json = new JSONObject();
			try {
				// If the extra is absent, put with a null value leaves no "phone" key in the body.
				json.put("phone", getIntent().getStringExtra("username"));
				json.put("password", first);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			downHandler.showDialog();
			// This is the only request on this screen, so the handler never checks msg.what.
			downHandler.downValues(BaseURL.baseurl + BaseURL.updatepwd, 1, json, handler);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		downHandler.closeVolley();
	}
}
