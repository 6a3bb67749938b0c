/*
 * Shows the detail of one knowledge point and lets the user step through a list of ids, save the
 * point to their collection or start practice on it. Each request is sent through MyDownHandler,
 * and the reply comes back to handler: what 1 for a detail reply, what 2 for a collect reply. arg
 * is the position in the id list from the intent; next and up move it and reload, and a practice
 * result of 1 moves it forward as well. When the id list is missing, the single "knowledgeid"
 * extra is used and navigation does nothing. A failed first load turns the loading view into a
 * tap-to-retry view.
 */
package com.peltera.modules.testmain;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.peltera.WorkActivity;
import com.peltera.base.BaseActivity;
import com.peltera.been.Knowledge;
import com.peltera.config.BaseURL;
import com.peltera.tiku.R;
import com.peltera.utils.MyDownHandler;
import com.peltera.utils.SystemUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class KDDaileActivity extends BaseActivity implements View.OnClickListener, MyDownHandler.downloadErrorListenier {
	private TextView content,titleName,start,kdName,collect;
	private View loading,back,next,up;
	/**
	 * Index into knowleageids, starting at the "arg" extra (default 0).
	 */
	private int arg;
	private MyDownHandler downHandler;
	private RequestQueue queue;
	/**
	 * Null when opened for a single knowledge point; getKnowledge then reads the "knowledgeid"
	 * extra.
	 */
	private ArrayList<String> knowleageids;
	private Dialog dialog;
	private Knowledge knowleage;
	private RatingBar rb;
	private Intent intentEtra;
	/**
	 * Detail replies (what 1) fill the page and hide the loading view; collect replies (what 2)
	 * are JSON with "detail" and "code".
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String str = (String) msg.obj;
			if (msg.what == 1) {
				knowleage = Knowledge.getKnowleage(str);
				content.setText(knowleage.getKnowledgecontent());
				kdName.setText(knowleage.getKnowledgename());
				if (knowleage.getRecommend() != null
						&& !("".equals(knowleage.getRecommend()))) {
					// recommend must be numeric, otherwise Integer.valueOf throws; an empty or
					// null value leaves the star count unchanged.
					rb.setNumStars(Integer.valueOf(knowleage.getRecommend()));
				}
				loading.setVisibility(View.GONE);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// iscollect "1" means already collected; any other value shows the collect label.
				if ("1".equals(knowleage.getIscollect())) {
					collect.setText(getString(R.string.collected));
				} else {
					collect.setText(getString(R.string.left_infor5));
				}
			}
			if (msg.what == 2) {
				try {
					JSONObject obj = new JSONObject(str);
					showeToast(obj.getString("detail"));
					// code "1" means the collect request succeeded; any other code restores the
					// collect label.
					if (obj.getString("code").equals("1")) {
						collect.setText(getString(R.string.collected));
					} else {
						collect.setText(getString(R.string.left_infor5));
					}
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemUtils.setTranslucantStatus(this);
		setContentView(R.layout.kaod_daitle_layout);
		init();
		weight();
	}

	public void init() {
		this.content = (TextView) findViewById(R.id.kaodian_content);
		this.start = (TextView) findViewById(R.id.kaodian_start);
		this.kdName = (TextView) findViewById(R.id.kaodian_name);
		this.loading = findViewById(R.id.kaodian_loading);
		this.titleName = (TextView) findViewById(R.id.main_title_name);
		this.back = findViewById(R.id.main_back);
		this.collect = (TextView) findViewById(R.id.main_title_right);
		this.rb = (RatingBar) findViewById(R.id.ratingBar1);
		this.next=findViewById(R.id.kd_next);
		this.up=findViewById(R.id.kd_up);
		
		next.setOnClickListener(this);
		up.setOnClickListener(this);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/** 开始做 */
		start.setOnClickListener(this);
		/** 收藏 */
		collect.setOnClickListener(this);
		collect.setVisibility(View.VISIBLE);
		collect.setText(getString(R.string.left_infor5));
		downHandler = new MyDownHandler(this);
	}

	public void weight() {
		intentEtra = getIntent();
		arg = intentEtra.getIntExtra("arg", 0);
		knowleageids = intentEtra.getStringArrayListExtra("list");
		content.setText(intentEtra.getStringExtra("content"));
		titleName.setText("考点详解");
		new Volley();
		queue = Volley.newRequestQueue(this);
		downHandler.setCallBack(true);
		downHandler.setErrorListenier(this);
		// First load; the reply arrives in handler as what 1.
		downHandler.downValues((BaseURL.baseurl + BaseURL.knowleDaietl), 1,
				getKnowledge(), handler);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.kd_next:
			if (knowleageids != null) {
				// Increments before checking. With 3 ids and arg 2, arg becomes 3, fails the check
				// and is set back to 2, and a toast is shown.
				arg++;
				if (arg<knowleageids.size()) {
					downHandler.showDialog();
					downHandler.downValues((BaseURL.baseurl + BaseURL.knowleDaietl), 1,
							getKnowledge(), handler);
				}else {
					arg=knowleageids.size()-1;
					showeToast(getString(R.string.kd_up));
				}
			}
			break;
		case R.id.kd_up:
			if (knowleageids!=null) {
				// From arg 0 it drops to -1, fails the check and is set back to 0.
				arg--;
				if (arg>=0) {
					downHandler.showDialog();
					downHandler.downValues((BaseURL.baseurl + BaseURL.knowleDaietl), 1,
							getKnowledge(), handler);
				}
				else {
					arg=0;
					showeToast(getString(R.string.kd_pass));
				}
			}
			break;
		case R.id.kaodian_start:
			// Starts only once the detail has loaded.
			if (knowleage == null) {
				break;
			}
			intent = new Intent(KDDaileActivity.this, WorkActivity.class);
			intent.putExtra("knowledgeid", knowleage.getKnowledgeid());
			intent.putExtra("name", knowleage.getKnowledgename());
			intent.putStringArrayListExtra("list", knowleageids);
			intent.putExtra("code", 4);
			intent.putExtra("act", 0);
			intent.putExtra("one", true);
			intent.putExtra("sectionid", knowleage.getSectionid());
			// Tells WorkActivity that no id list came with the intent.
			if (knowleageids == null) {
				intent.putExtra("no", true);
			}
			// Request code 1; onActivityResult acts only on result code 1.
			startActivityForResult(intent, 1);
			break;
		case R.id.main_title_right:
			// Sends a collect request only when the point is not already collected; the reply
			// comes back as what 2.
			if (knowleage != null && (!"1".equals(knowleage.getIscollect()))) {
				downHandler.showDialog();
				downHandler.downValues(
						(BaseURL.baseurl + BaseURL.collectQ), 2,
						getCellectQ(), handler);
			}
			break;
		}
	}

	/* 返回拼接的knowledgeid */
	public JSONObject getKnowledge() {
		// Request body for the detail: the id at arg from the list, or the single intent id, plus
		// the session id.
		JSONObject obj = new JSONObject();
		try {
			if (knowleageids != null) {
				obj.put("knowledgeid", knowleageids.get(arg));
			} else {
				obj.put("knowledgeid", intentEtra.getStringExtra("knowledgeid"));
			}
			obj.put("session_id", SystemUtils.getUserInfor(this)
					.getSession_id());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/* 返回收藏的内容 */
	public JSONObject getCellectQ() {
		// Request body that adds the current knowledge point to the collection, as content type
		// "2" with its section and chapter ids.
		JSONObject obj = new JSONObject();
		try {
			obj.put("session_id", SystemUtils.getUserInfor(this)
					.getSession_id());
			obj.put("cid", knowleage.getKnowledgeid());
			obj.put("act", "add");
			obj.put("ctype", "2");
			obj.put("sectionid", knowleage.getSectionid());
			obj.put("chapterid", knowleage.getChapterid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A practice result of 1 moves on to the next id; if arg passes the last index, nothing is
		// loaded.
		if (resultCode == 1) {
			arg++;
			if (arg < knowleageids.size()) {
				downHandler.showDialog();
				downHandler.downValues((BaseURL.baseurl + BaseURL.knowleDaietl), 1,
						getKnowledge(), handler);
			}
		}
	}
	@Override
	public void downloadErrorMessage(String mesStr) {
		// Acts only while the loading view is still shown, so errors after the first load do not
		// change it.
		if (loading!=null&&loading.isShown()) {
			final TextView loadingName=(TextView) loading.findViewById(R.id.loading_words);
			final ImageView icon=(ImageView) loading.findViewById(R.id.loading_icon);
			icon.setImageResource(R.drawable.error);
			loadingName.setText(getString(R.string.no_values));
			loading.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					loadingName.setText(getString(R.string.loading_values));
					icon.setImageResource(R.drawable.loading_img);
					// Tapping the error view shows the loading state again and repeats the
					// request.
					downHandler.repeatVolley();
				}
			});
		}
	}
}
