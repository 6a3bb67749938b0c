package com.peltera.modules.leftmenu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltera.been.Question;
import com.peltera.been.ViewHolder;
import com.peltera.tiku.R;

import java.util.ArrayList;

/**
 * 收藏夹中题目的adapter. Each row shows the question's text, without an image tag.
 */
public class CollectAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Question> list;

	/**
	 * The caller's list is kept, not copied: the fragment removes rows from it and addmore grows
	 * it.
	 */
	public CollectAdapter(Context context, ArrayList<Question> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * 加载更多
	 */
	public void addmore(ArrayList<Question> more) {
		list.addAll(more);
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
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.collect_item, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.collect_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// the question's text as the answering screen shows it: an image tag and what follows go
		holder.name.setText(list.get(position).getQuestionname().split("<img")[0].trim());
		return convertView;
	}
}
