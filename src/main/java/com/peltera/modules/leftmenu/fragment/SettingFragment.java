/*
 * Runs a settings screen: it wires each row to an action and keeps two check-box preferences in
 * step with SystemUtils storage. Tapping the practice-date row posts the subject id, and the reply
 * reaches the handler as message 3, which opens a wheel dialog of the returned dates. Picking a
 * date posts it with the session id as request 1; a reply whose code is "1" rewrites the stored
 * user info, calls the static OnPracticeTime listener and closes the wheel. Both requests share
 * one lazily built Volley queue and one loadingDialog field, which each new request replaces.
 */
package com.peltera.modules.leftmenu.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.peltera.base.BaseFragment;
import com.peltera.been.UserIfor;
import com.peltera.config.BaseURL;
import com.peltera.modules.login.LoginAcitivity;
import com.peltera.modules.login.SugestActivity;
import com.peltera.tiku.R;
import com.peltera.utils.StringUtiles;
import com.peltera.utils.SystemUtils;
import com.peltera.utils.inf.OnPracticeTime;
import com.peltera.views.WheelView;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class SettingFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	protected static final String MainActivity = null;
	private View settingTime, update, sugest, aboutMe,view;
	private View userBack;
	private Dialog dialog, dialogtime;
	/**
	 * Static, so every instance reports to whichever listener setOnPracticeTime set last; it may
	 * be null and is checked before use.
	 */
	private static OnPracticeTime practiceTimelistener;
	private Dialog loadingDialog;
	private CheckBox isShow, toNext;
	private WheelView wv;
	/**
	 * Raw examtypedate string of the last pick, set before request 1 is sent and read by handler
	 * case 1 once the server accepts it.
	 */
	private String daojishi;
	private RequestQueue queue;
	/**
	 * Comes from the one-argument constructor or is filled in onViewCreated; dialog() and
	 * dialogTime() cast it to Activity, so it must be one.
	 */
	private Context context; // 上下文

	public SettingFragment() {
		super();
	}

	public SettingFragment(Context context) {
		super();
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.setting_layout, null);
	}

	@Override
	public void onViewCreated(View view,
			Bundle savedInstanceState) {
		// init() reads this field, so it must be assigned before init() runs.
		this.view=view;
		// Recreated by the system through the no-arg constructor, it takes its activity.
		if (context == null) {
			context = getActivity();
		}
		super.onViewCreated(view, savedInstanceState);
		init();
	}

	public void init() {
		userBack = view.findViewById(R.id.setting_deletuser);
		toNext = (CheckBox) view.findViewById(R.id.isto_next);
		isShow = (CheckBox) view.findViewById(R.id.iserror_show);
		settingTime = view.findViewById(R.id.setting_list1);
		update = view.findViewById(R.id.setting_list5);
		sugest = view.findViewById(R.id.setting_list4);
		aboutMe = view.findViewById(R.id.setting_list6);
		sugest.setOnClickListener(this);
		aboutMe.setOnClickListener(this);
		update.setOnClickListener(this);
		settingTime.setOnClickListener(this);
		userBack.setOnClickListener(this);
		// Listeners are attached before setChecked, so a stored true value fires onCheckedChanged
		// and writes the same value back; a stored false leaves the box unchanged and fires
		// nothing.
		toNext.setOnCheckedChangeListener(this);
		isShow.setOnCheckedChangeListener(this);
		toNext.setChecked(SystemUtils.getIsNext(context));
		isShow.setChecked(SystemUtils.getErrorShow(context));
	}

	@Override
	public void onClick(View v) {
		if (v == userBack) {
			dialog();
		} else if (v == settingTime) {

			// Code 3 makes the handler open the wheel once the date list arrives; the payload
			// holds only examtypeid.
			dowValues(BaseURL.baseurl + BaseURL.EXESAMTIME, 3, getTime());
		} else if (v == update) {
			// Status 0 opens the library's update dialog with the response; 1, 2 and 3 each toast
			// a different string resource; any other status does nothing.
			UmengUpdateAgent.forceUpdate(context);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				public void onUpdateReturned(int arg0, UpdateResponse arg1) {
					switch (arg0) {
					case 0:
						UmengUpdateAgent.showUpdateDialog(context, arg1);
						break;
					case 1:
						showeToast(context.getString(R.string.update_true));
						break;
					case 2:
						showeToast(context.getString(R.string.update_net));
						break;
					case 3:
						showeToast(context.getString(R.string.update_false));
						break;
					}
				}
			});
		} else if (v == sugest) {
			Intent intent = new Intent(getActivity(), SugestActivity.class);
			intent.putExtra("name", getString(R.string.setting_list4));
			// SugestActivity serves both rows and tells them apart by showaction: 1 here, 0 for
			// the about row.
			intent.putExtra("showaction", 1);
			startActivity(intent);
		} else if (v == aboutMe) {
			Intent intent = new Intent(getActivity(), SugestActivity.class);
			intent.putExtra("name", getString(R.string.setting_list6));
			intent.putExtra("showaction", 0);
			startActivity(intent);
		}
	}

	/**
	 * Builds a two-button dialog. The left button clears stored user info, broadcasts "com.close"
	 * with close=1, opens login and finishes the host activity; the right button only cancels.
	 */
	protected void dialog() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_two_button, null);
		DisplayMetrics dm = new DisplayMetrics();
		dialog = new Dialog(context, R.style.CustomDialog);
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int screenWidth = dm.widthPixels;
		TextView dailog_text = (TextView) view.findViewById(R.id.dialog_title);
		TextView left = (TextView) view.findViewById(R.id.dialog_left);
		TextView right = (TextView) view.findViewById(R.id.dialog_right);
		dailog_text.setText(context.getString(R.string.set_login1));
		left.setText(context.getString(R.string.set_login_left));
		right.setText(context.getString(R.string.set_login_right));
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SystemUtils.clearUserInfor(context);
				Intent intent1 = new Intent();
				intent1.setAction("com.close");
				intent1.putExtra("close", 1);
				context.sendBroadcast(intent1);
				Intent intent = new Intent(context, LoginAcitivity.class);
				context.startActivity(intent);
				getActivity().finish();

			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dailog_text.setOnClickListener(this);
		dialog.setContentView(view);
		// Width is three quarters of the screen, e.g. 1080 px gives 1080*3/4 = 810 px.
		dialog.getWindow().setLayout(screenWidth * 3 / 4,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	protected void dialogTime() {
		View outerView = LayoutInflater.from(context).inflate(
				R.layout.wheel_layout, null);
		wv = (WheelView) outerView.findViewById(R.id.wheel);
		outerView.findViewById(R.id.time_selector).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The wheel index maps into listTimes because getTimeList fills it in the
						// same order as the wheel labels, so the raw date is sent, not the
						// formatted label.
						daojishi = listTimes.get(wv.getSeletedIndex());
						dowValues(
								BaseURL.baseurl + BaseURL.daojishi,
								1,
								updateTime(listTimes.get(wv.getSeletedIndex())));
					}
				});
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int screenWidth = dm.widthPixels;
		dialogtime = new Dialog(context, R.style.CustomDialog);
		dialogtime.setContentView(outerView);
		dialogtime.getWindow().setLayout(screenWidth * 3 / 4,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialogtime.show();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == isShow) {
			SystemUtils.setErrorShow(context, isChecked);
		}
		if (buttonView == toNext) {
			SystemUtils.setIsNext(context, isChecked);
		}
	}

	public static void setOnPracticeTime(OnPracticeTime timeListener) {
		practiceTimelistener = timeListener;
	}

	/**
	 * Builds the body of request 1; getUserInfor must return a stored user, and on JSONException
	 * the partly filled object is still returned.
	 */
	public JSONObject updateTime(String miaoValues) {
		JSONObject map = new JSONObject();
		try {
			map.put("session_id", SystemUtils.getUserInfor(context)
					.getSession_id());
			map.put("daojishi", miaoValues);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return map;
	}

	public JSONObject getTime() {
		JSONObject map = new JSONObject();
		try {
			// Body of request 3: the current subject id from StringUtiles.
			map.put("examtypeid", StringUtiles.getSubjectid(context));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}

	private List<String> listTimes = new ArrayList<String>();

	/**
	 * Returns labels formatted with the "MM月dd日" pattern and refills listTimes with the matching
	 * raw dates. A reply whose code is not "1", or one that fails to parse, yields an empty or
	 * partial list, and listTimes is cleared either way.
	 */
	public List<String> getTimeList(String respose) {
		List<String> list = new ArrayList<String>();
		// listTimes must stay index-aligned with the wheel items
		listTimes.clear();

		try {
			JSONObject obj1 = new JSONObject(respose);
			if (obj1.getString("code").equals("1")) {
				JSONArray array = obj1.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					list.add(StringUtiles.getStrTime(array.getJSONObject(i)
							.getString("examtypedate"), "MM月dd日"));
					listTimes.add(array.getJSONObject(i).getString(
							"examtypedate"));
				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * code picks the loading text (1 versus anything else), is echoed as msg.what so the handler
	 * knows which reply it holds, and picks the failure toast.
	 */
	public void dowValues(String url, final int code, final JSONObject obj) {
		if (code == 1) {
			loadingDialog = SystemUtils.loadingDialog(context, "正在提交");
		} else {
			loadingDialog = SystemUtils.loadingDialog(context, "正在加载");
		}
		if (loadingDialog != null) {
			loadingDialog.show();
		}
		// 创建RequestQueue
		if (queue == null) {
			// One queue is built on first use and reused by later requests.
			queue = Volley.newRequestQueue(context);
		}
		StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					// 成功的监听内部类
					@Override
					public void onResponse(String response) {
						if (response != null) {
							Message msg = new Message();
							msg.obj = response;
							msg.what = code;
							// The reply is routed through the handler, which dismisses the loading
							// dialog and branches on code.
							handler.sendMessage(msg);
						}
					}
				}, new Response.ErrorListener() {
					// 失败的监听内部类
					@Override
					public void onErrorResponse(VolleyError error) {
						// The error path dismisses the dialog itself, since no message reaches the
						// handler.
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						showeToast(code == 1 ? "提交失败" : "加载超时");
					}
				}) {
			// 描写参数
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> hashMap = new HashMap<String, String>();
				// The whole JSON body travels as the single form field "p", passed through
				// StringUtiles.getvalues.
				hashMap.put("p", StringUtiles.getvalues(obj.toString()));
				return hashMap;
			}
		};
		queue.add(stringRequest);
	}

	/**
	 * Built when the field initialises, so it binds to the looper of the thread constructing the
	 * fragment.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String respose = (String) msg.obj;
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				try {
					JSONObject object = new JSONObject(respose);
					// The server's detail text is shown whether or not code is "1".
					showeToast(object.getString("detail"));
					if (object.getString("code").equals("1")) {
						UserIfor userInfor = SystemUtils
								.getUserInfor(context);
						userInfor.setDaojishi(daojishi);
						// The stored record is replaced by the updated object's toString() form.
						SystemUtils.clearUserInfor(context);
						SystemUtils.saveUserInfor(context,
								userInfor.toString());
						if (practiceTimelistener != null) {
							// Listeners receive the raw date string kept in daojishi.
							practiceTimelistener.OnTimes(daojishi);
						}
						if (dialogtime != null && dialogtime.isShowing()) {
							dialogtime.cancel();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case 3:
				// Dates that come after the page is gone open no wheel.
				if (getActivity() == null) {
					break;
				}
				// dialogTime() must run first because it assigns wv, which setItems then fills.
				dialogTime();
				wv.setItems(getTimeList(respose));
			default:
				break;
			}

		};
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing the field makes later callbacks skip their dismiss calls, since both check for
		// null.
		loadingDialog = null;
	}
}
