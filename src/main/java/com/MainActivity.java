/*
 * Builds the home screen from two fragments added in one transaction, keeps the menu frame GONE
 * until opened() toggles it, and finishes when a "com.close" broadcast arrives. The fragments sit
 * in static fields so other classes reach them through the static getters without holding the
 * activity. Opening and closing notify the one listener set through regeistOnMenuOpen, if there is
 * one. Back first dismisses the left fragment's popup, then the menu, and only then leaves the
 * screen.
 */
package com;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.peltera.modules.frangment.MenuFragment;
import com.peltera.modules.leftmenu.fragment.MenuLeftFragment;
import com.peltera.tiku.R;
import com.peltera.utils.AllInterface;

/**
 * Home shell: the dashboard (MenuFragment) in content_frame and the side menu (MenuLeftFragment)
 * in menu_frame, which stays hidden until opened(). Finishes on the "com.close" broadcast that
 * sign-out sends.
 */
public class MainActivity extends FragmentActivity {
	/**
	 * Static, so the getters return the instances from the latest onCreate; each new creation
	 * replaces them.
	 */
	private static MenuFragment mContent;
	private static MenuLeftFragment leftFragment;
	private AllInterface.onMenuOpen menuOpen;
	private View menu;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two must stay paired, since
	 * unregistering a receiver that was never registered throws.
	 */
	private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slidingmenumain);
		menu = findViewById(R.id.menu_frame);
		menu.setVisibility(View.GONE);
		mContent = new MenuFragment(this);
		leftFragment = new MenuLeftFragment(this);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, mContent)
				.replace(R.id.menu_frame, leftFragment).commit();
		IntentFilter filter = new IntentFilter("com.close");
		// From Android 13 a receiver registered at run time must be flagged exported or not; not
		// exported keeps broadcasts from other apps out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(closeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(closeReceiver, filter);
		}
	}

	public static Fragment getMContent() {
		return mContent;
	}

	public static MenuLeftFragment getLeftFragment() {
		return leftFragment;
	}

	public void regeistOnMenuOpen(AllInterface.onMenuOpen menuOpen) {
		this.menuOpen = menuOpen;
	}

	/**
	 * Opens the side menu when it is closed, closes it when it is open.
	 */
	public void opened() {
		// Only VISIBLE counts as open; the GONE state set in onCreate counts as closed, so the
		// first call opens the menu.
		if (menu.getVisibility() == View.VISIBLE) {
			closeMenu();
		} else {
			menu.setVisibility(View.VISIBLE);
			if (menuOpen != null) {
				menuOpen.setOnOpen();
			}
		}
	}

	private void closeMenu() {
		menu.setVisibility(View.GONE);
		if (menuOpen != null) {
			menuOpen.setOnClose();
		}
	}

	@Override
	public void onBackPressed() {
		// isShowPopu is cleared here after closing, so the next back press falls through to the
		// menu check.
		if (leftFragment != null && leftFragment.isShowPopu) {
			leftFragment.closePopu();
			leftFragment.isShowPopu = false;
		} else if (menu.getVisibility() == View.VISIBLE) {
			closeMenu();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(closeReceiver);
		super.onDestroy();
	}
}
