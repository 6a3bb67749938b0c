package com.peltera.modules;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.peltera.base.BaseFragmentActivity;
import com.peltera.been.AnsyerList;
import com.peltera.been.DoFinish;
import com.peltera.modules.frangment.DoFinishFragment;
import com.peltera.modules.frangment.HelpFragment;
import com.peltera.tiku.R;

import java.util.ArrayList;

/**
 * Hosts the practice report (code 4, from WorkActivity) or the help page (any other code, from
 * UIHelper.showDoingWork). Tapping a report cell answers result 2 with the page index as "code";
 * back simply finishes.
 */
public class DoingWorkActivity extends BaseFragmentActivity implements
		DoFinishFragment.onToLookAnaylze {

	private View back;
	private TextView name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.doingwrok_layout);
		init();
		Intent intent = getIntent();
		Fragment fragment;
		if (intent.getIntExtra("code", 0) == 4) {
			// 练习报告：WorkActivity传来的bundle
			ArrayList<AnsyerList> list = intent.getParcelableArrayListExtra("finsh");
			DoFinish doFinish = new DoFinish();
			doFinish.setList(list);
			doFinish.setType(intent.getIntExtra("type", 0));
			doFinish.setDefcult((int) intent.getDoubleExtra("diffuclt", 0));
			doFinish.setArg(intent.getIntExtra("arg", 0));
			// the first open has no "isshow", so the score dialog shows
			doFinish.setIsshow(intent.getBooleanExtra("isshow", true));
			fragment = new DoFinishFragment(this, doFinish);
		} else {
			fragment = new HelpFragment(this);
		}
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.dowork_frangment, fragment);
		transaction.commit();
	}

	/**
	 * 初始化标题
	 */
	private void init() {
		back = findViewById(R.id.main_back);
		name = (TextView) findViewById(R.id.main_title_name);
		name.setText(getIntent().getStringExtra("title"));
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 点击报告中的题号，回到做题界面查看该题
	 */
	@Override
	public void onPageSize(int page) {
		setResult(2, new Intent().putExtra("code", page));
		finish();
	}
}
