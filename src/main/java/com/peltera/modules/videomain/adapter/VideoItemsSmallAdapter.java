package com.peltera.modules.videomain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltera.been.Video;
import com.peltera.been.ViewHolder;
import com.peltera.utils.AdapterImageUtils;
import com.peltera.utils.GUIutiles;
import com.peltera.views.NoScrollGridView;
import com.peltera.tiku.R;

import java.util.ArrayList;

/**
 * 相关视频的小图: grid cells with a cover of the given width (px, or a LayoutParams constant such
 * as WRAP_CONTENT) and height (dp), the title and the duration. getItem returns the Video, which
 * ViedoPlay casts on a tap.
 */
public class VideoItemsSmallAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Video> list;
	private int defRes;
	private int width;
	private int height;
	private AdapterImageUtils imageUtils;

	public VideoItemsSmallAdapter(Context context, ArrayList<Video> list, NoScrollGridView gridView,
			int defRes, int width, int height) {
		this.context = context;
		this.list = list;
		this.defRes = defRes;
		this.width = width;
		this.height = GUIutiles.dip2px(context, height);
		// Only a positive width scales the downloaded bitmap; WRAP_CONTENT keeps its own size.
		imageUtils = new AdapterImageUtils(context, gridView, defRes, width, this.height);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.video_item_imgs, null);
			holder.img = (ImageView) convertView.findViewById(R.id.video_img);
			holder.name = (TextView) convertView.findViewById(R.id.video_chapter);
			holder.tv2 = (TextView) convertView.findViewById(R.id.video_times);
			ViewGroup.LayoutParams lp = holder.img.getLayoutParams();
			if (lp != null) {
				lp.width = width;
				lp.height = height;
				holder.img.setLayoutParams(lp);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Video video = list.get(position);
		String url = video.getImgurl();
		imageUtils.executeImageView(holder.img, defRes, url, "tiku/action/image",
				url.substring(url.lastIndexOf("/") + 1));
		holder.name.setText(video.getTitle());
		holder.tv2.setText(getTime(video.getDuration()));
		return convertView;
	}

	/**
	 * Seconds as mm:ss, e.g. "125" gives "02:05"; minutes are not capped, so "3725" gives "62:05".
	 */
	static String getTime(String duration) {
		int seconds = Integer.parseInt(duration);
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

}
