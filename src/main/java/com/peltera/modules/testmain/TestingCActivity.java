/*
 * Lists chapters and their sections for the course named in the "course" intent extra, in an
 * expandable list. initInfor sends the request through MyDownHandler, with a body from
 * DownLoadPost.getCourse, and the reply reaches handler as what 1. The reply is parsed into
 * RememberF groups, and the same list backs the adapter and the child-click lookup. Tapping a
 * section opens TestingSelectActivity with that section's id. A failed download turns the loading
 * view into a tap-to-retry view.
 */
package com.peltera.modules.testmain;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltera.base.BaseActivity;
import com.peltera.been.RememberF;
import com.peltera.been.Section;
import com.peltera.config.BaseURL;
import com.peltera.modules.testmodemain.adapter.TestModeAdapter;
import com.peltera.tiku.R;
import com.peltera.utils.DownLoadPost;
import com.peltera.utils.MyDownHandler;
import com.peltera.utils.SystemUtils;

import java.util.ArrayList;

public class TestingCActivity extends BaseActivity implements View.OnClickListener,
		MyDownHandler.downloadErrorListenier {
	private ExpandableListView elistview;
	private TestModeAdapter adapter;
	private Context context = this;
	private TextView titlename, titleRight;
	private View back, loading;
	private MyDownHandler downHandler;
	private ArrayList<RememberF> list;
	/**
	 * what 1 is the course reply; an empty parse keeps the loading view visible with an error icon
	 * and the no-course message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String respose = (String) msg.obj;
				list = RememberF.getValues(respose);
				if (list.size() > 0) {
					adapter = new TestModeAdapter(context, list);
					elistview.setAdapter(adapter);
					loading.setVisibility(View.GONE);
				} else {
					TextView loadingName = (TextView) loading
							.findViewById(R.id.loading_words);
					ImageView icon = (ImageView) loading
							.findViewById(R.id.loading_icon);
					icon.setImageResource(R.drawable.error);
					loadingName.setText(getString(R.string.no_coures));
				}
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Course key from the intent; it is sent in the request body.
	 */
	private String extra;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SystemUtils.setTranslucantStatus(this);
		setContentView(R.layout.main_table1);
		init();
		initInfor();
	}

	/**
	 * Starts at "2" and is replaced by the tapped section's id on each child click.
	 */
	private String sectionid="2";
	
	public void init() {
		extra=getIntent().getStringExtra("course");
		titlename = (TextView) findViewById(R.id.main_title_name);
		back = findViewById(R.id.main_back_kd);
		titleRight = (TextView) findViewById(R.id.main_title_right);
		this.loading = findViewById(R.id.table1_loading);
		back.setOnClickListener(this);
		elistview = (ExpandableListView) findViewById(R.id.kaodian_listview);
		elistview.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			
			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Group and child positions index the same list the adapter was built from, so
				// they point to the tapped section.
				RememberF remember=list.get(groupPosition);
				Section  section=remember.getSections().get(childPosition);
				sectionid=section.getSectionid();
				Intent intent=new Intent(TestingCActivity.this,TestingSelectActivity.class);
				intent.putExtra("sectionid", sectionid);
				startActivity(intent);
				// Returning false reports the click as not handled.
				return false;
			}
		});
	}

	public void initInfor() {
		titlename.setText(R.string.main_table1);
		downHandler = new MyDownHandler(context);
		downHandler.setCallBack(true);
		downHandler.setErrorListenier(this);
		// The reply is delivered to handler with what 1.
		downHandler.downValues((BaseURL.baseurl + BaseURL.kaodiansj), 1,
				new DownLoadPost(context).getCourse(extra), handler);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}
	}

	@Override
	public void downloadErrorMessage(String mesStr) {
		// Acts only while the loading view is shown; tapping it then shows the loading state and
		// repeats the request.
		if (loading != null && loading.isShown()) {
			final TextView loadingName = (TextView) loading
					.findViewById(R.id.loading_words);
			final ImageView icon = (ImageView) loading
					.findViewById(R.id.loading_icon);
			icon.setImageResource(R.drawable.error);
			loadingName.setText(getString(R.string.no_values));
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
