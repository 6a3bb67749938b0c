/*
 * Binds Knowledge items to konledage_item rows for TestingSelectActivity. Each name is split at
 * "】" into a prefix and the rest, and the text colour follows the item's read flag.
 */
package com.peltera.modules.testmain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltera.been.Knowledge;
import com.peltera.been.ViewHolder;
import com.peltera.tiku.R;

import java.util.ArrayList;

public class adapterlist extends BaseAdapter {
	private ArrayList<Knowledge> list;
	private Context context;

	public adapterlist(ArrayList<Knowledge> list, Context context) {
		super();
		this.list = list;
		this.context = context;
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
					R.layout.konledage_item, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.konleage_text);
			convertView.setTag(holder);
			holder.tv1 = (TextView) convertView
					.findViewById(R.id.konleage_text2);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// For example, "【A】B" splits into "【A" and "B", so name shows "【A】" and tv1 shows "B".
		// "【A】" alone yields one element, because split drops trailing empty strings, so the full
		// name goes to tv1.
		String[] split = list.get(position).getKnowledgename().split("】");
		if (split.length > 1) {
			holder.name.setText(split[0] + "】");
			holder.tv1.setText(split[1]);
		} else {
			holder.name.setText("");
			holder.tv1.setText(list.get(position).getKnowledgename());
		}
		// Only isread "1" gets the login_btn colour. Both branches set a colour so a recycled row
		// does not keep the previous one.
		if (list.get(position).getIsread().equals("1")) {
			holder.name.setTextColor(context.getResources().getColor(
					R.color.login_btn));
			holder.tv1.setTextColor(context.getResources().getColor(
					R.color.login_btn));
		} else {
			holder.name.setTextColor(context.getResources().getColor(
					R.color.textcolor));
			holder.tv1.setTextColor(context.getResources().getColor(
					R.color.textcolor));
		}

		return convertView;
	}
}
