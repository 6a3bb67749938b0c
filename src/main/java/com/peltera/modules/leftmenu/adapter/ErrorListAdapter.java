package com.peltera.modules.leftmenu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltera.been.ErrorItemList;
import com.peltera.been.ViewHolder;
import com.peltera.tiku.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 历史记录的adapter
 * 
 */
public class ErrorListAdapter extends BaseAdapter {
	public ArrayList<ErrorItemList> list;
	public Context context;
	private LayoutInflater inflate;

	public ErrorListAdapter(Context context, ArrayList<ErrorItemList> list) {
		this.list = list;
		this.context = context;
		inflate = LayoutInflater.from(context);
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

			convertView = inflate.inflate(R.layout.error_listitem1, null);
			holder.name = (TextView) convertView.findViewById(R.id.error_name);
			holder.tv1 = (TextView) convertView.findViewById(R.id.error_time);
			holder.tv2 = (TextView) convertView.findViewById(R.id.error_code);
			holder.tv3 = (TextView) convertView.findViewById(R.id.error_zj);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The chapter name is split at spaces. With two or more parts, the first goes to tv3 and
		// the second to the name, and the rest is dropped. "第一章 总论" shows 第一章 and 总论. With no
		// space the whole name shows and tv3 is emptied.
		String[] split = list.get(position).getChaptername().split(" ");
		if (split.length > 1) {
			holder.tv3.setText(split[0]);
			holder.name.setText(split[1]);
		} else {
			holder.tv3.setText("");
			holder.name.setText(list.get(position).getChaptername());
		}
		// ptime is a numeric string of seconds, and Date needs milliseconds, e.g. 60 becomes
		// 60000.
		Date date = new Date(Long.valueOf(list.get(position).getPtime()) * 1000L);
		SimpleDateFormat sd = new SimpleDateFormat("yyyy年MM月dd日");
		String format = sd.format(date);

		// The question count sits between two resource strings.
		holder.tv2.setText(context.getString(R.string.errorcode) + list.get(position).getQuestioncount() + context.getString(R.string.errort));
		holder.tv1.setText(context.getString(R.string.last_error) + format);
		return convertView;
	}

}
