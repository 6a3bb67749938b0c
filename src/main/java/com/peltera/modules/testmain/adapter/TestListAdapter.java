/*
 * Binds Pagertest papers to ly_item_testpager cells for the grid in PracticeTestActivity and
 * switches their look on the paper's ispay flag. Each cell's subviews are looked up once and kept
 * in a ViewHolder stored as the view's tag. A recycled cell keeps its old state, so each branch
 * sets the visibility of the parts it controls again.
 */
package com.peltera.modules.testmain.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltera.been.Pagertest;
import com.peltera.been.ViewHolder;
import com.peltera.tiku.R;

import java.util.ArrayList;

public class TestListAdapter extends BaseAdapter {
	private ArrayList<Pagertest> pagers;
	private LayoutInflater inflater;
	private Context context;

	public TestListAdapter(ArrayList<Pagertest> pagers, Context context) {
		super();
		this.pagers = pagers;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return pagers.size();
	}

	@Override
	public Object getItem(int arg0) {
		return pagers.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// The position serves as the id, so ids stay valid only while the list order is unchanged.
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a newly inflated cell is searched for its subviews; recycled cells reuse the holder
		// stored in their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.ly_item_testpager, null);
			holder.tv1 = (TextView) convertView.findViewById(R.id.test_year);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv_test_jifen);
			holder.tv3 = (TextView) convertView.findViewById(R.id.tv_test_name);
			holder.name = (TextView) convertView.findViewById(R.id.tv_test);
			holder.img = (ImageView) convertView.findViewById(R.id.img_lock);
			holder.ly = convertView.findViewById(R.id.ly_test);
			holder.ly2 = convertView.findViewById(R.id.ly_test_center);
			holder.tv4 = (TextView) convertView.findViewById(R.id.tv_test_jifen2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Hidden by default and shown again only in the paid branch, so a recycled paid cell does
		// not keep it on an unpaid paper.
		holder.ly.setVisibility(View.GONE);
		Pagertest pager = pagers.get(position);
		holder.tv1.setText(pager.getExamtimename());
		// tv2 and tv4 get the same points text; the branch below decides which one shows.
		holder.tv2.setText("所需积分：" + pager.getJifen() + "分");
		holder.tv4.setText("所需积分：" + pager.getJifen() + "分");
		holder.tv3.setText(pager.getPapername());
		// Any ispay other than "0" counts as paid. For example, "1" gives the testpager_bg
		// background, shows ly and hides ly2 and name, while "0" gives testpager_no_bg and shows
		// tv4, name and ly2.
		if (!pager.getIspay().equals("0")) {
			holder.tv4.setVisibility(View.GONE);
			holder.img.setVisibility(View.GONE);
			holder.tv2.setTextColor(Color.rgb(255, 255, 255));
			convertView.setBackgroundResource(R.drawable.testpager_bg);
			holder.name.setVisibility(View.GONE);
			holder.img.setVisibility(View.VISIBLE);
			holder.ly.setVisibility(View.VISIBLE);
			holder.ly2.setVisibility(View.GONE);
		} else {
			holder.tv4.setVisibility(View.VISIBLE);
			convertView.setBackgroundResource(R.drawable.testpager_no_bg);
			holder.name.setVisibility(View.VISIBLE);
			holder.ly2.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
