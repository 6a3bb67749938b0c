package com.peltera.modules.leftmenu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltera.been.Video;
import com.peltera.been.ViewHolder;
import com.peltera.tiku.R;
import com.peltera.utils.AdapterImageUtils;
import com.peltera.utils.SystemUtils;

import java.util.ArrayList;

/**
 * 收藏夹中视频的adapter. Each row shows the thumbnail, title, teacher and duration (mm:ss).
 */
public class CollectVideoAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Video> list;
	private AdapterImageUtils imageUtils;

	/**
	 * The caller's list is kept, not copied: the fragment removes rows from it and addmore grows
	 * it.
	 */
	public CollectVideoAdapter(ArrayList<Video> list, Context context) {
		this.list = list;
		this.context = context;
		int[] size = SystemUtils.screenSize(context);
		imageUtils = new AdapterImageUtils(context, null, R.drawable.img_defu,
				size[0] / 3, size[0] / 4);
	}

	/**
	 * 加载更多
	 */
	public void addmore(ArrayList<Video> more) {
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
					R.layout.video_item_img, null);
			holder.img = (ImageView) convertView.findViewById(R.id.video_img);
			holder.name = (TextView) convertView
					.findViewById(R.id.video_chapter);
			holder.tv1 = (TextView) convertView
					.findViewById(R.id.video_teacher);
			holder.tv2 = (TextView) convertView.findViewById(R.id.video_times);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Video video = list.get(position);
		holder.name.setText(video.getTitle());
		holder.tv1.setText(video.getTeacher() == null ? "" : video
				.getTeacher());
		holder.tv2.setText(getTime(video.getDuration()));
		String url = video.getImgurl();
		imageUtils.executeImageView(holder.img, R.drawable.img_defu, url,
				"tiku/action/image", url.substring(url.lastIndexOf("/") + 1));
		return convertView;
	}

	/**
	 * Seconds as mm:ss, e.g. "125" gives "02:05"; text that is not a number is shown as it is.
	 */
	private String getTime(String duration) {
		try {
			int seconds = Integer.valueOf(duration);
			return String.format("%02d:%02d", seconds / 60, seconds % 60);
		} catch (NumberFormatException e) {
			return duration;
		}
	}
}
