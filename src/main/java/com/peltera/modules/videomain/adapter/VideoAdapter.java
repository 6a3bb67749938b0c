package com.peltera.modules.videomain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltera.been.Accumulate;
import com.peltera.been.ViewHolder;
import com.peltera.tiku.R;

import java.util.ArrayList;

/**
 * 视频课程的章节列表: one row per chapter with its name and video count. Row position is the
 * list index, because VidoActivty reads list.get(position) on a tap.
 */
public class VideoAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Accumulate> list;

	public VideoAdapter(Context context, ArrayList<Accumulate> list) {
		this.context = context;
		this.list = list;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.accumulate_item2, null);
			holder.name = (TextView) convertView.findViewById(R.id.accumulat_name);
			holder.tv1 = (TextView) convertView.findViewById(R.id.accumulat_zj);
			holder.tv2 = (TextView) convertView.findViewById(R.id.accumulat_code);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Accumulate alt = list.get(position);
		// "第一章 总论" shows 第一章 and 总论; a name without a space shows whole and tv1 is hidden.
		String[] str = alt.getChaptername().split(" ");
		if (str.length > 1) {
			holder.tv1.setText(str[0]);
			holder.tv1.setVisibility(View.VISIBLE);
			holder.name.setText(str[1]);
		} else {
			holder.tv1.setVisibility(View.GONE);
			holder.name.setText(alt.getChaptername());
		}
		// getVideocode() holds the server's videocount for these rows.
		holder.tv2.setText(alt.getVideocode() + "个视频");
		return convertView;
	}

}
