/*
 * Adapter for the message list that MessageActivity fills. Each row shows the push text, the
 * bracketed title, the push date and a read marker. MessageActivity changes this list's items in
 * place when one is tapped, so its notifyDataSetChanged restyles the rows through getView.
 */
package com.peltera.modules.leftmenu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltera.been.UmengMsg;
import com.peltera.been.ViewHolder;
import com.peltera.tiku.R;
import com.peltera.utils.GUIutiles;
import com.peltera.utils.StringUtiles;

import java.util.ArrayList;

/**
 * 消息界面的adapter
 * 
 * 
 */
public class MessageAdapter extends BaseAdapter {

	private ArrayList<UmengMsg> msgs;
	private Context context;
	private LayoutInflater inflater;

	public MessageAdapter(Context context, ArrayList<UmengMsg> msgs) {
		super();
		this.msgs = msgs;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return msgs.size();
	}

	@Override
	public Object getItem(int position) {
		return msgs.get(position);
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
			convertView = inflater.inflate(R.layout.message_item, null);
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv_msg_text);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv_msg_title);
			holder.tv3 = (TextView) convertView.findViewById(R.id.tv_msg_time);
			holder.img = (ImageView) convertView
					.findViewById(R.id.img_looked);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		UmengMsg msg = msgs.get(position);
		holder.tv1.setText(msg.getPushtext());
		// The title is wrapped in 【】, so a title 通知 shows as 【通知】.
		holder.tv2.setText("【" + msg.getTitle() + "】");
		// Both sizes go through GUIutiles.sp2px, from 8 for the title and 6 for the text, so the
		// title stays the larger of the two.
		holder.tv2.setTextSize(GUIutiles.sp2px(context, 8));
		holder.tv1.setTextSize(GUIutiles.sp2px(context, 6));
		// The push date is formatted with a fixed year, month and day pattern.
		holder.tv3.setText(StringUtiles.getStrTime(msg.getPushdata(),
				"yyyy年MM月dd日"));
		// isread 1 gets the msg_looked image and an orange title. Any other value, such as the 0
		// MessageActivity sets on a tap, gets msg_look and a grey title.
		if (msg.getIsread() == 1) {//未读
			holder.img.setBackgroundResource(R.drawable.msg_looked);
			holder.tv2.setTextColor(Color.rgb(0xff, 0xa5, 0x07));
		} else { //已读
			holder.img.setBackgroundResource(R.drawable.msg_look);
			holder.tv2.setTextColor(Color.rgb(0xb2, 0xb2, 0xaa));
		}

		return convertView;
	}

}
