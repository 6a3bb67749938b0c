/*
 * Adapter for the accumulated-items list. Each Accumulate row shows a formatted creation time, a
 * title and a type label, both picked by the entry's acctype. addData appends another batch of
 * entries to the same list and refreshes the view.
 */
package com.peltera.modules.leftmenu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltera.been.Accumulate;
import com.peltera.been.ViewHolder;
import com.peltera.tiku.R;
import com.peltera.utils.StringUtiles;

import java.util.ArrayList;

/**
 * 我的积累的adapter
 * 
 */
public class AccmulateAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Accumulate> list;
	/**
	 * These are the acctype values the switch in getView handles. An entry with any other acctype
	 * keeps an empty title and type.
	 */
	private static final int QUESTION = 1; // 习题
	private static final int KNOWLEDGE = 2; // 知识点
	private static final int VIDEO = 3; // 视频

	public AccmulateAdapter(Context context, ArrayList<Accumulate> list) {
		this.list = list;
		this.context = context;
	}

	/**
	 * 添加数据
	 * 
	 * @param lists
	 */
	public void addData(ArrayList<Accumulate> lists) {
		// Appends to the list object given to the constructor, so the caller's list grows too.
		list.addAll(lists);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A row is inflated only when no recycled view is passed in. The holder kept in its tag
		// saves the findViewById lookups on later binds.
		if (convertView == null) {

			holder = new ViewHolder();
			
			convertView = LayoutInflater.from(context).inflate(
					R.layout.accumulat_item1, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.accumulat_time);
			holder.tv1 = (TextView) convertView.findViewById(R.id.accumulat_name);
			holder.tv2 = (TextView) convertView.findViewById(R.id.accumulat_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Accumulate alt = list.get(position);
		// Each bind starts empty, so a recycled row keeps nothing of its last entry. Only entries
		// with code 0 get their time, title and type set.
		holder.name.setText("");
		holder.tv1.setText("");
		holder.tv2.setText("");
		if(alt.getCode() == 0){
			// The time pattern comes from the string resource data and is applied by
			// StringUtiles.getStrTime.
			holder.name.setText(StringUtiles.getStrTime(list.get(position).getCreatedate(), context.getResources().getString(R.string.data)));
			
			// For example, acctype 2 shows the knowledge name with the knowledge label, and
			// acctype 3 shows the video title with the video label.
			switch (Integer.valueOf(alt.getAcctype())) {
			case QUESTION:
				holder.tv1.setText(alt.getQuestionname());
				holder.tv2.setText(context.getString(R.string.question));
				break;
			case KNOWLEDGE:
				holder.tv1.setText(alt.getKnowledgename());
				holder.tv2.setText(context.getString(R.string.kowledge));
				break;
			case VIDEO:
				holder.tv1.setText(alt.getVideotitle());
				holder.tv2.setText(context.getString(R.string.video));
				break;
			}
		}
		
		return convertView;
	}

}
