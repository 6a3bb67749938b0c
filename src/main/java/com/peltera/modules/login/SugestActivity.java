/*
 * One screen shared by three uses, chosen by the int extra "showaction": 0 shows the about layout,
 * 1 the suggestion form, and 2 a third layout. Whichever layout is set must contain the back
 * button and title views that init looks up; the title text comes from the "name" extra. Only the
 * suggestion form wires a submit button, whose sendSuggest posts the text with the session id
 * through Volley. The handler then dismisses the loading dialog and shows a success toast.
 */
package com.peltera.modules.login;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.peltera.base.BaseActivity;
import com.peltera.config.BaseURL;
import com.peltera.tiku.R;
import com.peltera.utils.StringUtiles;
import com.peltera.utils.SystemUtils;

import java.util.HashMap;
import java.util.Map;

public class SugestActivity extends BaseActivity {
	private View back;
	private Dialog loadingDialog;
	private TextView name;
	private EditText suggest;
	private Intent intent;
	private RequestQueue queue;
	private String showAction = "aboutme";
	private TextView titleRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemUtils.setTranslucantStatus(this);
		intent = getIntent();
		// A missing extra defaults to 0, the about layout. Any other value sets no layout before
		// init runs.
		int extra = intent.getIntExtra("showaction", 0);
		switch (extra) {
		case 0:
			setContentView(R.layout.aboutme_layout);
			break;
		case 1:
			setContentView(R.layout.suggest_layout);
			findViewById(R.id.sendsuggest).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							sendSuggest();
						}
					});
			findViewById(R.id.ly_suggest).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// A tap on the form's container hides the soft keyboard, using the
							// tapped view's window token.
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

						}
					});
			break;
		case 2:
			setContentView(R.layout.ly_jifenshow);
			break;
		default:
			break;
		}
		init();
	}

	public void init() {
		back = findViewById(R.id.main_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// These IDs are looked up in whichever layout onCreate chose, so all three layouts need
		// them.
		name = (TextView) findViewById(R.id.main_title_name);
		titleRight = (TextView) findViewById(R.id.main_title_right);
		name.setText(intent.getStringExtra("name"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (queue != null) {
			queue.stop();
		}
	}

	/**
	 * Any response, whatever its content, is shown as success; a failed request is shown as a
	 * failure by the error listener. This handler runs only after sendSuggest has created
	 * loadingDialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			showeToast(getString(R.string.update_success));

		};
	};

	public void sendSuggest() {
		// The edit field exists only in the suggestion layout, which is the only one that can
		// reach this method.
		suggest = (EditText) findViewById(R.id.suggest);
		final String content = suggest.getText().toString().trim();
		// Text that is empty after trimming sends nothing and shows no message, so no dialog is
		// created.
		if (content.length() > 0) {
			loadingDialog = SystemUtils.loadingDialog(this, "正在提交");
			loadingDialog.show();
			final Map<String, String> params = new HashMap<String, String>();
			params.put("content", content);
			params.put("session_id",
					SystemUtils.getUserInfor(SugestActivity.this)
							.getSession_id());
			// The first send creates the RequestQueue, later ones reuse it; onDestroy stops it.
			if (queue == null) {
				queue = Volley.newRequestQueue(this);
			}
			StringRequest stringRequest = new StringRequest(Request.Method.POST,
					BaseURL.baseurl + BaseURL.suggest,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							// The raw response is passed on as the message object, but the handler
							// does not read it.
							Message msg = new Message();
							msg.obj = response;
							handler.sendMessage(msg);
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
							showeToast("提交失败");
						}
					}) {
				protected Map<String, String> getParams()
						throws AuthFailureError {
					return StringUtiles.getParmes(params);
				};
			};
			queue.add(stringRequest);
		}
	}

}
