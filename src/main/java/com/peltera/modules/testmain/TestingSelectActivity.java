/*
 * Shows the knowledge items for the section id passed in the launching intent and opens
 * KDDaileActivity for a tapped item. onCreate posts sectionid and session_id through
 * MyDownHandler, and the response string arrives in handler. handler parses it into list, rebuilds
 * knowlageids in the same order and binds a new adapterlist. Every return from the detail screen
 * sends the same request again, so the rows and their read colours refresh. If a download fails
 * while the loading view is still shown, downloadErrorMessage turns that view into a tap-to-retry
 * control.
 */
package com.peltera.modules.testmain;

import android.app.Dialog;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.peltera.base.BaseActivity;
import com.peltera.been.Knowledge;
import com.peltera.config.BaseURL;
import com.peltera.modules.testmain.adapter.adapterlist;
import com.peltera.tiku.R;
import com.peltera.utils.MyDownHandler;
import com.peltera.utils.SystemUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TestingSelectActivity extends BaseActivity implements
		OnClickListener, MyDownHandler.downloadErrorListenier {
	/**
	 * Covers the list until the first response is bound, and doubles as the error and retry
	 * indicator.
	 */
	private View loading;
	private ArrayList<Knowledge> list;
	private TextView right;
	private ListView listview;
	private int screenWidth;
	private Dialog dialog;
	private MyDownHandler downHandler;
	/**
	 * Ids kept in the same order as list, so index i in this list matches row i and the detail
	 * screen can find the tapped item among all of them.
	 */
	private ArrayList<String> knowlageids = new ArrayList<String>();
	private RequestQueue queue;

	/**
	 * Created with no looper argument during construction on the UI thread, so it posts to the
	 * main thread and can update the views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String respose = (String) msg.obj;
			// Replaces the whole list; the item click listener reads this field, so a tapped
			// position always refers to the latest response.
			list = Knowledge.getKnowledge(respose);

			// the list is reloaded after returning from the detail screen
			knowlageids.clear();
			for (int i = 0; i < list.size(); i++) {
				knowlageids.add(list.get(i).getKnowledgeid().toString());
			}
			// A fresh adapter is set on every response instead of notifying the old one.
			adapterlist adapter = new adapterlist(list,
					TestingSelectActivity.this);
			listview.setAdapter(adapter);
			loading.setVisibility(View.GONE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemUtils.setTranslucantStatus(this);
		setContentView(R.layout.testing_selector_layout);
		View mBack = this.findViewById(R.id.main_back);
		mBack.setOnClickListener(this);
		loading = findViewById(R.id.knowledge_loading);
		TextView title_name = (TextView) this
				.findViewById(R.id.main_title_name);
		listview = (ListView) this.findViewById(R.id.knowledge_listView);
		right = (TextView) findViewById(R.id.main_title_right);
		right.setOnClickListener(this);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Only used by setShowDailog to size the dialog.
		screenWidth = dm.widthPixels;
		title_name.setText("考点");
		findViewById(R.id.main_title_right).getLayoutParams().height = mBack
				.getWidth();
		Map<String, String> map = new HashMap<String, String>();
		map.put("sectionid", getIntent().getStringExtra("sectionid"));
		map.put("session_id", SystemUtils.getUserInfor(this).getSession_id());
		downHandler = new MyDownHandler(this);
		downHandler.setCallBack(true);
		// Routes download failures to downloadErrorMessage below.
		downHandler.setErrorListenier(this);
		downHandler.downValues(BaseURL.baseurl + BaseURL.knowledgeList, 1,
				new JSONObject(map), handler);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
									long arg3) {
				Intent intent = new Intent(TestingSelectActivity.this,
						KDDaileActivity.class);
				// The position plus the full id list in "list" let the detail screen locate the
				// tapped item among all ids.
				intent.putExtra("arg", arg2);
				intent.putExtra("name", list.get(arg2).getKnowledgename());
				intent.putExtra("code", 4);
				intent.putExtra("act", 0);
				intent.putExtra("content", list.get(arg2).getKnowledgecontent());
				intent.putStringArrayListExtra("list", knowlageids);
				// requestCode and resultCode are ignored in onActivityResult, so any return from
				// the detail screen triggers a reload.
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_back:
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (queue != null) {
			queue.cancelAll(this);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Rebuilds the same parameters as onCreate; sectionid still comes from the intent that
		// started this activity.
		Map<String, String> map = new HashMap<String, String>();
		map.put("sectionid", getIntent().getStringExtra("sectionid"));
		map.put("session_id", SystemUtils.getUserInfor(this).getSession_id());
		downHandler.downValues(BaseURL.baseurl + BaseURL.knowledgeList, 1,
				new JSONObject(map), handler);
	}

	// 显示带三个按钮的弹窗
	public void setShowDailog() {
		View view = LayoutInflater.from(TestingSelectActivity.this).inflate(
				R.layout.testingselector_layout, null);
		view.findViewById(R.id.dailog_btn1).setOnClickListener(
				TestingSelectActivity.this);
		view.findViewById(R.id.dailog_btn2).setOnClickListener(
				TestingSelectActivity.this);
		view.findViewById(R.id.dailog_btn3).setOnClickListener(
				TestingSelectActivity.this);
		dialog = new Dialog(this, R.style.CustomDialog);
		dialog.setContentView(view);
		// For example, a 1080 px wide screen gives an 810 px wide dialog.
		dialog.getWindow().setLayout(screenWidth * 3 / 4,
				LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	@Override
	public void downloadErrorMessage(String mesStr) {
		// Acts only while the loading view is visible, so a failed refresh after the list is shown
		// leaves the list as it is.
		if (loading != null && loading.isShown()) {
			final TextView loadingName = (TextView) loading
					.findViewById(R.id.loading_words);
			final ImageView icon = (ImageView) loading
					.findViewById(R.id.loading_icon);
			icon.setImageResource(R.drawable.error);
			loadingName.setText(getString(R.string.no_values));
			loading.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					loadingName.setText(getString(R.string.loading_values));
					icon.setImageResource(R.drawable.loading_img);
					// A retry that succeeds goes through handler, which hides the loading view.
					downHandler.repeatVolley();
				}
			});
		}

	}
}
