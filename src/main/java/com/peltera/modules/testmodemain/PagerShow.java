/*
 * Intro screen for one test paper that shows its name as the title. The start button opens
 * WorkActivity, passing on testpaperid, name and time from this screen's own intent together with
 * code 10 and act "0".
 */
package com.peltera.modules.testmodemain;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.peltera.WorkActivity;
import com.peltera.base.BaseActivity;
import com.peltera.tiku.R;

public class PagerShow extends BaseActivity {
	private View back, start;
	private TextView title, right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ly_test_show);
		init();
	}

	public void init() {
		back = findViewById(R.id.main_back);
		title = (TextView) findViewById(R.id.main_title_name);
		right = (TextView) findViewById(R.id.main_title_right);
		title.setText(getIntent().getStringExtra("name"));
		start = findViewById(R.id.start_test);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		start.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PagerShow.this, WorkActivity.class);
				intent.putExtra("code", 10);
				intent.putExtra("testpaperid", getIntent().getStringExtra("testpaperid"));
				intent.putExtra("name", getIntent().getStringExtra("name"));
				intent.putExtra("act", "0");
				// Falls back to 0 when the extra is absent; PracticeTestActivity sends it as an
				// int parsed from the paper's needtime.
				intent.putExtra("time", getIntent().getIntExtra("time", 0));
				startActivity(intent);

			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
