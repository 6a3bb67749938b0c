/*
 * Adapter for the questions inside one error-book group. Each row shows a running number, the
 * question name, the time it was recorded, its error count and a redo button. The button opens
 * WorkActivity for just that question, passing its question and section ids. addData appends more
 * items and refreshes the list.
 */
package com.peltera.modules.leftmenu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltera.WorkActivity;
import com.peltera.been.ErrorItem;
import com.peltera.been.ViewHolder;
import com.peltera.tiku.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 历史记录的adapter
 * 
 */
public class ErrorChildAdapter extends BaseAdapter {
	private ArrayList<ErrorItem> list;
	private Context context;
	private LayoutInflater inflate;
	public ErrorChildAdapter(Context context,ArrayList<ErrorItem> list){
		this.context = context;
		this.list = list;
		inflate = LayoutInflater.from(context);
	}
	/**
	 * 添加数据
	 */
	public void addData(ArrayList<ErrorItem> lists){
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

	@SuppressLint("SimpleDateFormat")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){

			holder = new ViewHolder();
			
			convertView = inflate.inflate(R.layout.errorbook_child_item,null);
			// tv4 holds the row number, tv1 the time, tv2 the error count and tv3 the redo button.
			holder.name = (TextView) convertView.findViewById(R.id.error_name);
			holder.tv1 = (TextView) convertView.findViewById(R.id.error_time);
			holder.tv2 = (TextView) convertView.findViewById(R.id.error_code);
			holder.tv3 = (TextView) convertView.findViewById(R.id.error_do);
			holder.tv4 = (TextView) convertView.findViewById(R.id.tv_errorbook_count);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Numbering starts at 1, so position 0 shows 1.
		holder.tv4.setText(String.valueOf(position + 1));
		holder.name.setText(list.get(position).getQuestionname());

		// ptime is in seconds since the epoch, and multiplying by 1000 gives the milliseconds Date
		// expects. For example, 1500000000 becomes 1500000000000.
		Date date = new Date(Long.valueOf(list.get(position).getPtime()) * 1000L);
		// The date pattern is read from the data string resource on every bind.
		SimpleDateFormat sd = new SimpleDateFormat(context.getString(R.string.data));
		String format = sd.format(date);

		holder.tv2.setText(list.get(position).getErrorcount());
		holder.tv1.setText(format);
		
		// The listener is replaced on every bind and captures the current position. A recycled row
		// therefore opens the question it shows now, not the one it showed before.
		holder.tv3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 打开做题界面重做这道错题
				Intent intent = new Intent(context, WorkActivity.class);
				intent.putExtra("code", 6);
				intent.putExtra("one", true);
				intent.putExtra("name", context.getString(R.string.main_table7));
				intent.putExtra("questionid", list.get(position).getQuestionid());
				intent.putExtra("sectionid", list.get(position).getSectionid());
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}

}
