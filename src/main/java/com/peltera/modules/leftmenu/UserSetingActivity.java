/*
 * Hosts one of several left-menu pages. The caller's intent carries a title for the header and a
 * code that picks which fragment fills the add_fragment container. Back presses go through the
 * user-info fragment first, so an open popup closes before the screen does.
 */
package com.peltera.modules.leftmenu;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.peltera.base.BaseFragmentActivity;
import com.peltera.modules.leftmenu.fragment.CollectFragment;
import com.peltera.modules.leftmenu.fragment.SettingFragment;
import com.peltera.modules.leftmenu.fragment.UserInforFragment;
import com.peltera.tiku.R;
import com.peltera.utils.SystemUtils;

/**
 * 侧滑菜单用户相关Activity
 */
public class UserSetingActivity extends BaseFragmentActivity {

	private View back;
	private TextView name, titleRight;
	private UserInforFragment userInforFragment;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		SystemUtils.setTranslucantStatus(this);
		setContentView(R.layout.fragment_leftuser);
		
		init();
		FragmentManager manager = this.getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// Code 1 gives user info with a 完成 action on the right, 2 gives settings and 5 gives the
		// collection. Any other value, including the default 0, commits no transaction and leaves
		// the container empty.
		switch (getIntent().getIntExtra("code", 0)) {
		case 1:// 用户信息内容

			titleRight.setText("完成");
			userInforFragment = new UserInforFragment(this);
			// The fragment was created on the line above, so isAdded is false and the replace runs
			// every time.
			if (!userInforFragment.isAdded()) {
				transaction.replace(R.id.add_fragment, userInforFragment);
				transaction.commit();
			}
			break;
		case 2:// 设置
			SettingFragment settingFragment = new SettingFragment(this);
			if (!settingFragment.isAdded()) {
				transaction.replace(R.id.add_fragment, settingFragment);
				transaction.commit();
			}
			break;
		case 5:// 我的收藏
			CollectFragment collectFragment = new CollectFragment(this);
			if (!collectFragment.isAdded()) {
				transaction.replace(R.id.add_fragment, collectFragment);
				transaction.commit();
			}

			break;
		}
	}

	/**
	 * 初始化标题
	 */
	public void init() {
		back = findViewById(R.id.main_back);
		name = (TextView) findViewById(R.id.main_title_name);
		titleRight = (TextView) findViewById(R.id.main_title_right);
		name.setText(getIntent().getStringExtra("title"));
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();// 点击之后结束此界面，退回上一个activty
			}
		});
	}
	@Override
	public void onBackPressed() {
		// userInforFragment is set only for code 1, so on other pages back behaves as usual. On
		// the user-info page a shown popup is closed and the activity stays open.
		if(userInforFragment!=null){
		
		if (userInforFragment.popuIsShow) {
			userInforFragment.popuClose();
		}else
		super.onBackPressed();
		}else{
			super.onBackPressed();
		}
	}
}
