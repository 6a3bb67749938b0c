/*
 * Loads the list of papers for the current exam type and shows them in a grid. onCreate builds the
 * request body from the session id and exam type id, and starts a MyDownHandler download that
 * returns the response text to the handler. The handler parses it into Pagertest items and either
 * fills the grid or turns the loading view into an empty-list notice. On a download error the
 * loading view becomes a retry button. Tapping a paper that is still valid opens GoldShow with its
 * details.
 */
package com.peltera.modules.testgold;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltera.base.BaseActivity;
import com.peltera.been.Pagertest;
import com.peltera.config.BaseURL;
import com.peltera.modules.testgold.adapter.GodShowAdapter;
import com.peltera.tiku.R;
import com.peltera.utils.MyDownHandler;
import com.peltera.utils.StringUtiles;
import com.peltera.utils.SystemUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseAction extends BaseActivity implements MyDownHandler.downloadErrorListenier {
	private Context context = this;
	private TextView titleName;
	private View back;
	private View loading;
	private GridView gvGod;
	private MyDownHandler downHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_action_ly);
		init();
		// This activity is registered as the error listener, so failures arrive in
		// downloadErrorMessage.
		downHandler = new MyDownHandler(this);
		downHandler.setCallBack(true);
		downHandler.setErrorListenier(this);
		// The body from updataString is built here once, and repeatVolley later repeats this same
		// download.
		downHandler.downValues(BaseURL.baseurl + BaseURL.PAPERLIST, 2,
				updataString(), handler);

	}

	public void init() {
		back = findViewById(R.id.main_back);
		titleName = (TextView) findViewById(R.id.main_title_name);
		titleName.setText(getString(R.string.main_table2));
		loading = findViewById(R.id.loading_choose_action);
		gvGod = (GridView) findViewById(R.id.gv_god);
		gvGod.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				GodShowAdapter adapter = (GodShowAdapter) arg0.getAdapter();
				Pagertest p = (Pagertest) adapter.getItem(position);
				System.out.println(p.getIsInvalid());
				// Only a paper whose isInvalid value is exactly "0" can be opened; any other value
				// shows a toast and stops there.
				if (!p.getIsInvalid().equals("0")) {
					showeToast("活动已结束");
					return;
				}
				Intent intent = new Intent(context, GoldShow.class);
				Bundle bundle = new Bundle();
				bundle.putString("pagerid", p.getTestpaperid());
				bundle.putString("url1", p.getTestpaperimg2());
				bundle.putString("url2", p.getTestpaperimg3());
				bundle.putString("time", p.getStartTime());
				bundle.putString("needtime", p.getNeedtime());
				bundle.putString("shareurl", p.getShareurl());
				// The first image is sent as a full address, base URL plus "/" plus the path; the
				// other two image values are passed unchanged.
				bundle.putString("imgurl", BaseURL.baseurl + "/"
						+ p.getTestpaperimg1());
				bundle.putString("name", p.getPapername());
				bundle.putString("sharecontent", p.getSharecontent());
				// The paper description is sent under the key "testcount".
				bundle.putString("testcount", p.getDescription());
				bundle.putString("isdo", p.getIsInvalid());
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private ArrayList<Pagertest> pagers;
	private GodShowAdapter adapter;
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			String respose = (String) msg.obj;
			// The loading view stays on screen in both branches: it is hidden once papers exist,
			// and otherwise shows the error icon and a no-activity message.
			pagers = Pagertest.paers(respose);
			if (pagers.size() > 0) {
				loading.setVisibility(View.GONE);
				adapter = new GodShowAdapter(pagers, context, gvGod);
				gvGod.setAdapter(adapter);
			} else {
				TextView loadingName = (TextView) loading
						.findViewById(R.id.loading_words);
				ImageView icon = (ImageView) loading
						.findViewById(R.id.loading_icon);
				icon.setImageResource(R.drawable.error);
				loadingName.setText("本考试暂无活动");
			}
		};
	};

	/**
	 * If a put fails, the exception is printed and the object is returned with whatever keys were
	 * added before the failure.
	 */
	public JSONObject updataString() {
		JSONObject maps = new JSONObject();
		try {

			maps.put("session_id",
					SystemUtils.getUserInfor(ChooseAction.this)
					.getSession_id());
			maps.put("examtypeid", StringUtiles.getSubjectid(context));
			return maps;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return maps;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void downloadErrorMessage(String mesStr) {
		if (loading != null) {
			// The error is shown only while the loading view is still visible, so a failure after
			// the grid was filled changes nothing.
			if (loading.isShown()) {
				final TextView loadingName = (TextView) loading
						.findViewById(R.id.loading_words);
				final ImageView icon = (ImageView) loading
						.findViewById(R.id.loading_icon);
				icon.setImageResource(R.drawable.error);
				loadingName.setText(getString(R.string.no_values));
				// Tapping the notice puts back the loading text and icon and repeats the same
				// download through downHandler.
				loading.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						loadingName.setText(getString(R.string.loading_values));
						icon.setImageResource(R.drawable.loading_img);
						downHandler.repeatVolley();

					}
				});
			}
		}
	}
}
