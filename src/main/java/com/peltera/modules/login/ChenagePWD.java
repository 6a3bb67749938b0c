/*
 * Sends the code requests through MyDownHandler and handles both replies on one Handler, told
 * apart by msg.what. The get-code button posts the phone to sendcode; the confirm button posts
 * phone and code to checkcode and remembers the phone. Only a checkcode reply with code "1" opens
 * step 2 and closes this screen. Any other reply, a successful sendcode included, shows its detail
 * text as a toast.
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
import com.peltera.utils.UIHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Password change, step 1: the phone gets a code, the code is checked, and a right code opens
 * step 2 (ChenagePWD2) for that phone.
 */
public class ChenagePWD extends BaseActivity implements View.OnClickListener {
	/**
	 * Passed to downValues as the request id and compared with msg.what, so the handler knows
	 * which call answered.
	 */
	private static final int SEND_CODE = 1;
	private static final int CHECK_CODE = 2;
	private EditText phone;
	private EditText code;
	private MyDownHandler downHandler;
	/**
	 * The phone as it was when the code was sent for checking, so step 2 gets that number even if
	 * the field is edited while the request runs.
	 */
	private String checkedPhone;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// A reply that is not JSON, or has no "code", only prints a stack trace: no toast,
				// and the screen stays.
				JSONObject object = new JSONObject((String) msg.obj);
				if (msg.what == CHECK_CODE && object.getString("code").equals("1")) {
					UIHelper.showPwdNext(ChenagePWD.this, checkedPhone);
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
		setContentView(R.layout.chenage_user_pwd);
		phone = (EditText) findViewById(R.id.name);
		code = (EditText) findViewById(R.id.regest_poto_code);
		findViewById(R.id.pwd_back).setOnClickListener(this);
		findViewById(R.id.regest_getnub).setOnClickListener(this);
		findViewById(R.id.regest_btn).setOnClickListener(this);
		downHandler = new MyDownHandler(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.pwd_back) {
			finish();
			return;
		}
		// Both requests need the phone, so an empty field stops either button before any request
		// is sent.
		String phoneStr = phone.getText().toString().trim();
		if (TextUtils.isEmpty(phoneStr)) {
			showeToast(getString(R.string.phone_null));
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("phone", phoneStr);
			if (v.getId() == R.id.regest_getnub) {
				downHandler.showDialog();
				downHandler.downValues(BaseURL.baseurl + BaseURL.sendcode, SEND_CODE, json, handler);
			} else if (v.getId() == R.id.regest_btn) {
				String codeStr = code.getText().toString().trim();
				if (TextUtils.isEmpty(codeStr)) {
					showeToast(getString(R.string.values_isnull));
					return;
				}
				json.put("code", codeStr);
				checkedPhone = phoneStr;
				downHandler.showDialog();
				downHandler.downValues(BaseURL.baseurl + BaseURL.checkcode, CHECK_CODE, json, handler);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		downHandler.closeVolley();
	}
}
