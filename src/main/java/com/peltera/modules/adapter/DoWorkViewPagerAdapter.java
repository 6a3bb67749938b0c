package com.peltera.modules.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * One page per question fragment. getItemPosition answers POSITION_NONE, so
 * notifyDataSetChanged rebuilds the pages' views (review mode); each page's saved state (the
 * chosen answer) is handed back when its view is rebuilt.
 */
public class DoWorkViewPagerAdapter extends FragmentStatePagerAdapter {

	private ArrayList<Fragment> list;

	public DoWorkViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
