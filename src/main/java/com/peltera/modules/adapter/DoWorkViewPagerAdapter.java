package com.peltera.modules.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * One page per question fragment. getItemPosition answers POSITION_NONE, so
 * notifyDataSetChanged rebuilds the pages' views (review mode).
 */
public class DoWorkViewPagerAdapter extends FragmentPagerAdapter {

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
