/*
 * Lets the user pick one course from up to four labels, whose texts depend on the "code" extra,
 * and registers that choice with the server. A click stores the label in the field subject and
 * calls sendSubject, which shows a loading dialog and posts the course with the session id through
 * a Volley queue. The response goes to the handler, which on success saves the course into the
 * stored user info, tells the static course listener, and then either closes or opens
 * LoaddingActivity. The subject field and loadingDialog are shared between the click, the request
 * and the handler.
 */
package com.peltera.modules.login;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.peltera.base.BaseActivity;
import com.peltera.been.UserIfor;
import com.peltera.config.BaseURL;
import com.peltera.modules.LoaddingActivity;
import com.peltera.tiku.R;
import com.peltera.utils.StringUtiles;
import com.peltera.utils.SystemUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SelectorSubject extends BaseActivity implements View.OnClickListener {
	private TextView subject1;
	private TextView subject2;
	private TextView subject3;
	private TextView subject4;
	private View back;
	private RequestQueue queue;
	private Dialog loadingDialog;
	private String subject = null;
	/**
	 * Static, so one listener is shared by every instance and stays set until setOnCourseName
	 * replaces it.
	 */
	private static onCourseName name;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testc_layout);
		init();
	}

	public void init() {
		subject1 = (TextView) findViewById(R.id.subject1);
		subject2 = (TextView) findViewById(R.id.subject2);
		subject3 = (TextView) findViewById(R.id.subject3);
		subject4 = (TextView) findViewById(R.id.subject4);
		back = findViewById(R.id.subject_back);
		subject1.setOnClickListener(this);
		subject2.setOnClickListener(this);
		subject3.setOnClickListener(this);
		subject4.setOnClickListener(this);
		back.setOnClickListener(this);

		// The "code" extra must be present, since equals is called on it. Codes other than the two
		// checked leave the labels as the layout defines them.
		String name = getIntent().getStringExtra("code");
		if (name.equals(getString(R.string.subject2))) {
			subject1.setText(getString(R.string.subject2_course1));
			subject2.setText(getString(R.string.subject2_course2));
		} else if (name.equals(getString(R.string.subject5))) {
			subject1.setText(getString(R.string.subject5_course1));
			subject2.setText(getString(R.string.subject5_course2));
			subject3.setText(getString(R.string.subject5_course3));
			subject4.setText(getString(R.string.subject5_course4));
			// Only this branch makes the third and fourth labels visible; otherwise they keep
			// whatever visibility the layout gives them.
			subject3.setVisibility(View.VISIBLE);
			subject4.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == subject1) {
			// The field must be set before sendSubject, because both the posted parameters and the
			// success handler read it rather than the argument.
			subject = subject1.getText().toString().trim();
			sendSubject(subject);
		} else if (v == subject2) {
			subject = subject2.getText().toString().trim();
			sendSubject(subject);
		} else if (v == subject3) {
			subject = subject3.getText().toString().trim();
			sendSubject(subject);
		} else if (v == subject4) {
			subject = subject4.getText().toString().trim();
			sendSubject(subject);
		} else if (v == back) {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (queue != null) {
			queue.stop();
		}
		loadingDialog = null;
	}

	/**
	 * Created on the main thread, so responses posted here update views on that thread. Only code
	 * "1" counts as success, and the course data is read from the first element of "data". A
	 * reply that does not parse, or has no course data, closes the dialog with a failure toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String respose = (String) msg.obj;
			JSONObject object;
			try {
				object = new JSONObject(respose);
				System.out.println(respose);
				if (object.getString("code").equals("1")) {
					JSONObject data = object.getJSONArray("data").getJSONObject(
							0);
					UserIfor userInfor = SystemUtils
							.getUserInfor(SelectorSubject.this);
					// Course name, course id and score come from the response, while the subject
					// is copied from the "code" extra a few lines down.
					userInfor.setCourse(subject);
					userInfor.setCourseid(data.getString("courseid"));
					userInfor.setUserPinfen(data.getString("user_pingfen"));
					// The listener receives the same subject string as both the course and the
					// course name.
					if (name != null) {
						name.onCourse(subject,subject);
					}
					userInfor.setSubject(getIntent().getStringExtra("code"));
					// The stored user info is cleared and then replaced by the string form of the
					// updated object.
					SystemUtils.clearUserInfor(SelectorSubject.this);
					SystemUtils.saveUserInfor(SelectorSubject.this,
							userInfor.toString());
					if (!isFinishing()) {
						if (loadingDialog != null) {
							// Navigation happens only while the dialog is still showing; if it was
							// already dismissed, the user info is saved but the screen stays open.
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
								// With "go" set the screen just closes and returns to its caller;
								// otherwise LoaddingActivity is started and the "is" flag in the
								// "login" preferences is set to true, only once.
								if (getIntent().getBooleanExtra("go", false)) {
									finish();
								} else {
									Intent intent = new Intent(
											SelectorSubject.this,
											LoaddingActivity.class);
									startActivity(intent);
									SharedPreferences pf = getSharedPreferences(
											"login", MODE_PRIVATE);
									if (!pf.getBoolean("is", false)) {
										pf.edit().putBoolean("is", true)
												.commit();
									}
									finish();
								}
							}
						}
					}
				} else {
					if (loadingDialog != null) {
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					}
					// Any non-"1" code closes the dialog; only code "4" also shows a toast, and
					// other codes end silently.
					if (object.getString("code").equals("4")) {
						Toast.makeText(SelectorSubject.this, "该课程尚未开发", Toast.LENGTH_SHORT)
								.show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (loadingDialog != null) {
					if (loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
				}
				Toast.makeText(SelectorSubject.this, "提交失败", Toast.LENGTH_SHORT).show();
			}

		};
	};

	/**
	 * Posts the field subject, not the course argument, so callers must set subject first. The
	 * first call makes the RequestQueue, later ones reuse it, and onDestroy stops it.
	 */
	public void sendSubject(String course) {
		loadingDialog = SystemUtils.loadingDialog(this, "正在提交");
		loadingDialog.show();
		final Map<String, String> params = new HashMap<String, String>();
		params.put("course", subject);
		params.put("session_id",
				SystemUtils.getUserInfor(SelectorSubject.this).getSession_id());
		if (queue == null) {
			queue = Volley.newRequestQueue(this);
		}
		StringRequest stringRequest = new StringRequest(Request.Method.POST, BaseURL.baseurl + BaseURL.setCourse,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// The Volley callback does not touch the views itself; it hands the raw
						// response string to the handler.
						Message msg = new Message();
						msg.obj = response;
						handler.sendMessage(msg);

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error only closes the dialog, with no toast, so the user stays
						// on the selection screen.
						if (loadingDialog != null) {
							if (loadingDialog.isShowing()) {
								loadingDialog.dismiss();
							}
						}
					}
				}) {
			protected Map<String, String> getParams() throws AuthFailureError {
				return StringUtiles.getParmes(params);
			};
		};
		queue.add(stringRequest);
	}

	public static interface onCourseName {
		void onCourse(String course,String courseName);
	}

	/**
	 * Whoever registers here is called on each successful course change.
	 */
	public static void setOnCourseName(onCourseName name) {
		SelectorSubject.name = name;
	}
}
