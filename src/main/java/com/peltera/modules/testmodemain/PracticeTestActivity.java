/*
 * Lists the test papers for the user's course and the intent's papertype in a grid and lets the
 * user buy locked papers with points. initWeight posts either the list request (code 1) or the
 * purchase request (code 2) on one Volley queue and forwards the response to handler with what set
 * to that code. Code 1 rebuilds the grid; code 2 shows the server's detail text and, on success,
 * deducts points, marks the paper paid, saves the user and notifies the main screens. Tapping a
 * paid paper opens PagerShow; tapping an unpaid one records its position in choosecode and opens
 * payDialog.
 */
package com.peltera.modules.testmodemain;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.MainActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.peltera.base.BaseFragmentActivity;
import com.peltera.been.Pagertest;
import com.peltera.been.UserIfor;
import com.peltera.config.BaseURL;
import com.peltera.modules.testmain.adapter.TestListAdapter;
import com.peltera.tiku.R;
import com.peltera.utils.StringUtiles;
import com.peltera.utils.SystemUtils;
import com.peltera.utils.inf.ConcreteWatched;
import com.peltera.utils.inf.UserInforWatck;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PracticeTestActivity extends BaseFragmentActivity implements OnClickListener {
	/**
	 * Lets the anonymous listeners and handler reach the activity as a Context.
	 */
	private Context context = this;
	private View loading;
	private View mainBack;
	private TextView titleName, titleRight;
	private GridView gv;
	private RequestQueue queue;
	/**
	 * Position of the last unpaid paper tapped; the purchase branch of handler uses it to find the
	 * entry in pagers.
	 */
	private int choosecode;
	private Handler handler = new Handler() {
		// Filled by the list branch; the purchase branch depends on a list having loaded first.
		private ArrayList<Pagertest> pagers;
		private TestListAdapter adapter;

		@Override
		public void handleMessage(android.os.Message msg) {
			String respose = (String) msg.obj;
			switch (msg.what) {
			case 1:
				pagers = Pagertest.paers(respose);
				adapter = new TestListAdapter(pagers, context);
				gv.setAdapter(adapter);
				// An empty list keeps the loading view visible and shows a message in it.
				if (pagers.size() > 0) {
					loading.setVisibility(View.GONE);
				} else {
					TextView loadingName = (TextView) loading.findViewById(R.id.loading_words);
					ImageView icon = (ImageView) loading.findViewById(R.id.loading_icon);
					icon.setImageResource(R.drawable.error);
					loadingName.setText("本课程试卷正在整理中");
				}
				break;
			case 2:
				try {
					JSONObject obj = new JSONObject(respose);
					Toast.makeText(context, obj.getString("detail"), Toast.LENGTH_SHORT).show();
					// The toast shows for any parsed reply, but only code "1" counts as a
					// successful purchase; a missing key throws JSONException, which is logged.
					if (obj.getString("code").equals("1")) {
						Pagertest pagertest = pagers.get(choosecode);
						UserIfor userInfor = SystemUtils.getUserInfor(context);
						if (userInfor.getUser_jifen() != null && !userInfor.getUser_jifen().equals("")) {
							// For example, user points "120" minus a paper price of "30" saves
							// "90". When the stored points are empty the paper is still marked
							// paid.
							int jifen = Integer.valueOf(userInfor.getUser_jifen())
									- Integer.valueOf(pagertest.getJifen());
							userInfor.setUser_jifen(jifen + "");
						}
						pagertest.setIspay("1");
						SystemUtils.saveUserInfor(context, userInfor.toString());
						adapter.notifyDataSetChanged();
						// Pushes the updated user info to the main content and the left fragment
						// of MainActivity.
						ConcreteWatched watched = new ConcreteWatched();
						watched.add((UserInforWatck) MainActivity.getMContent());
						watched.add(MainActivity.getLeftFragment());
						watched.notifyWatcher(userInfor);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	private static OnUserJifen jifenListener;

	public interface OnUserJifen {
		public void OnJifen(String jifen);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_list_ly);
		init();
		initWeight(getpagerpost(), 1);
	}

	public void init() {
		titleName = (TextView) findViewById(R.id.main_title_name);
		titleRight = (TextView) findViewById(R.id.main_title_right);
		mainBack = findViewById(R.id.main_back);
		loading = findViewById(R.id.test_loading);
		mainBack.setOnClickListener(this);
		// papertype "0" gets the main_table4 title; any other value gets main_table8.
		if (getIntent().getStringExtra("papertype").equals("0")) {
			titleName.setText(getString(R.string.main_table4));
		} else {
			titleName.setText(getString(R.string.main_table8));
		}
		gv = (GridView) findViewById(R.id.test_gv);
		gv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Pagertest pager = (Pagertest) arg0.getItemAtPosition(arg2);
				if (pager.getIspay().equals("1")) {
					Intent intent = new Intent(context, PagerShow.class);
					intent.putExtra("name", pager.getPapername());
					intent.putExtra("testpaperid", pager.getTestpaperid());
					// needtime is parsed to an int and passed as "time", which PagerShow forwards
					// to WorkActivity.
					intent.putExtra("time", Integer.valueOf(pager.getNeedtime()));
					intent.putExtra("papertype", getIntent().getStringExtra("papertype"));
					startActivity(intent);
				} else {
					choosecode = arg2;
					payDialog(pager.getTestpaperid());
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v == mainBack) {
			finish();
		}
	}

	/**
	 * code picks the URL and also becomes msg.what, so the response reaches the matching handler
	 * branch. For example, confirming in payDialog calls initWeight(expager(id), 2), which posts
	 * to exchang and lands in case 2.
	 */
	public void initWeight(final HashMap<String, String> params, final int code) {
		String url;
		if (code == 1) {
			url = BaseURL.baseurl + BaseURL.testlist;
		} else {
			url = BaseURL.baseurl + BaseURL.exchang;
		}
		// The first call creates the queue; later list loads and purchases reuse it.
		if (queue == null) {
			queue = Volley.newRequestQueue(context);
		}
		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Message msg = new Message();
				msg.what = code;
				msg.obj = response;
				handler.sendMessage(msg);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Any failure, on the list or a purchase, switches the loading view to its error
				// state.
				TextView loaddWords = (TextView) loading.findViewById(R.id.loading_words);
				ImageView icon = (ImageView) loading.findViewById(R.id.loading_icon);
				icon.setImageResource(R.drawable.error);
				loaddWords.setText("加载超时");
			}
		}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley sends these pairs as form fields in the POST body.
				return StringUtiles.getParmes(params);
			}
		};
		queue.add(request);
	}

	/**
	 * Purchase parameters: the current session and the chosen paper id.
	 */
	public HashMap<String, String> expager(String testPaperId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("session_id", SystemUtils.getUserInfor(context).getSession_id());
		params.put("testpaperid", testPaperId);
		return params;
	}

	/**
	 * List parameters: course and session from the saved user, plus papertype from the intent.
	 */
	public HashMap<String, String> getpagerpost() {
		HashMap<String, String> params = new HashMap<String, String>();
		UserIfor userInfor = SystemUtils.getUserInfor(context);
		params.put("courseid", userInfor.getCourseid());
		params.put("session_id", userInfor.getSession_id());
		params.put("papertype", getIntent().getStringExtra("papertype"));
		return params;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The queue is created by the initWeight call in onCreate, so it is set by the time the
		// activity stops.
		queue.cancelAll(this);
	}

	/**
	 * The left button sends the purchase request for pagerId and closes the dialog; the right
	 * button only closes it. The width is three quarters of the screen.
	 */
	protected void payDialog(final String pagerId) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_two_button, null);
		DisplayMetrics dm = new DisplayMetrics();
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		TextView dailog_text = (TextView) view.findViewById(R.id.dialog_title);
		TextView left = (TextView) view.findViewById(R.id.dialog_left);
		TextView right = (TextView) view.findViewById(R.id.dialog_right);
		dailog_text.setText(context.getString(R.string.buy_coures));
		left.setText(context.getString(R.string.set_login_left));
		right.setText(context.getString(R.string.set_login_right));
		left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initWeight(expager(pagerId), 2);
				dialog.cancel();

			}
		});
		right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.setContentView(view);
		dialog.getWindow().setLayout(screenWidth * 3 / 4, LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	private void onstop() {
		if (queue != null)
			queue.cancelAll(this);
	}

	/**
	 * Stores the listener in a static field shared by all instances.
	 */
	public static void setOnUserJifen(OnUserJifen listener) {
		jifenListener = listener;
	}
}
