/*
 * Checks that phone and password are non-empty, then posts them to the login path. On a reply with
 * code "1" it stores the raw reply text as the signed-in user, hands routing to
 * LoaddingActivity.toNext, and finishes. Other replies show their detail text, and replies that
 * are not JSON are only logged. The forgot-password link opens ChenagePWD with "lose" set to true.
 */
package com.peltera.modules.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.peltera.base.BaseActivity;
import com.peltera.config.BaseURL;
import com.peltera.modules.LoaddingActivity;
import com.peltera.tiku.R;
import com.peltera.utils.MyDownHandler;
import com.peltera.utils.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in with phone and password. The reply of a good sign-in is stored as the user, then the
 * user goes on as from the launcher.
 */
public class LoginAcitivity extends BaseActivity implements View.OnClickListener {
	private EditText phone;
	private EditText pwd;
	private MyDownHandler downHandler;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String respose = (String) msg.obj;
			try {
				JSONObject object = new JSONObject(respose);
				if (object.getString("code").equals("1")) {
					// Saving must come before toNext, because toNext reads the stored user to
					// choose between course selection and home.
					SystemUtils.saveUserInfor(LoginAcitivity.this, respose);
					LoaddingActivity.toNext(LoginAcitivity.this);
					// Finishes after starting the next screen, so back does not return to sign-in.
					finish();
				} else {
					showeToast(object.optString("detail"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity_layout);
		phone = (EditText) findViewById(R.id.name);
		pwd = (EditText) findViewById(R.id.psw);
		findViewById(R.id.login_btn).setOnClickListener(this);
		findViewById(R.id.lose_psw).setOnClickListener(this);
		downHandler = new MyDownHandler(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.login_btn) {
			String phoneStr = phone.getText().toString().trim();
			String pwdStr = pwd.getText().toString().trim();
			// The phone is checked first, so when both fields are empty only the phone message
			// shows.
			if (TextUtils.isEmpty(phoneStr)) {
				showeToast(getString(R.string.username_null));
				return;
			}
			if (TextUtils.isEmpty(pwdStr)) {
				showeToast(getString(R.string.pwd_null));
				return;
			}
			JSONObject json = new JSONObject();
			try {
				json.put("phone", phoneStr);
				json.put("password", pwdStr);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			downHandler.showDialog();
			downHandler.downValues(BaseURL.baseurl + BaseURL.login, 1, json, handler);
		} else if (v.getId() == R.id.lose_psw) {
			Intent intent = new Intent(this, ChenagePWD.class);
			intent.putExtra("lose", true);
			startActivity(intent);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		downHandler.closeVolley();
	}
}
