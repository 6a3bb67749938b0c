package com.peltera.modules.leftmenu.adapter;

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

/**
 * 收藏夹中知识点的adapter. Rows look like the knowledge-point list: a name "【A】B" shows "【A】"
 * and "B" in two parts, and read points are coloured.
 */
public class CollectAdapterRight extends BaseAdapter {
	private Context context;
	private ArrayList<Knowledge> list;

	/**
	 * The caller's list is kept, not copied: the fragment removes rows from it and addmore grows
	 * it.
	 */
	public CollectAdapterRight(Context context, ArrayList<Knowledge> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * 加载更多
	 */
	public void addmore(ArrayList<Knowledge> more) {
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
					R.layout.konledage_item, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.konleage_text);
			holder.tv1 = (TextView) convertView
					.findViewById(R.id.konleage_text2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Knowledge knowledge = list.get(position);
		String[] split = knowledge.getKnowledgename().split("】");
		if (split.length > 1) {
			holder.name.setText(split[0] + "】");
			holder.tv1.setText(split[1]);
		} else {
			holder.name.setText("");
			holder.tv1.setText(knowledge.getKnowledgename());
		}
		// isread is optional in the collection list; a missing one counts as unread.
		int color = "1".equals(knowledge.getIsread()) ? R.color.login_btn
				: R.color.textcolor;
		holder.name.setTextColor(context.getResources().getColor(color));
		holder.tv1.setTextColor(context.getResources().getColor(color));
		return convertView;
	}
}
