/*
 * Builds a two-level list: one outer row per VideoList section holds the section name and a
 * NoScrollGridView of its videos. Each bind gives the grid a new VideoGridAdapter over that
 * section's list. The grid's click listener is set once, when the row is inflated. It reads the
 * tapped Video from whichever adapter the grid holds at tap time, so a recycled row opens the
 * video it shows. Covers load through the ImageLoader singleton with the options handed to the
 * constructor.
 */
package com.peltera.modules.videomain.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.peltera.been.Video;
import com.peltera.been.VideoList;
import com.peltera.been.ViewHolder;
import com.peltera.modules.videomain.ViedoPlay;
import com.peltera.tiku.R;
import com.peltera.views.NoScrollGridView;

import java.util.ArrayList;

/**
 * 章节的视频: one row per section, its name over a grid of its videos. A tap on a video opens
 * ViedoPlay with "videoid" and "cc_videoid" (VidoDaitle sets no listener of its own).
 */
public class VideoSAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<VideoList> list;
	private DisplayImageOptions options;

	public VideoSAdapter(Context context, ArrayList<VideoList> list, DisplayImageOptions options) {
		this.context = context;
		this.list = list;
		this.options = options;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.video_dateil_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.video_chaptername);
			holder.gv = (NoScrollGridView) convertView.findViewById(R.id.video_gv);
			// The listener reads from parent instead of capturing a section, so it stays right
			// after the row is rebound to another section.
			holder.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// getItemAtPosition returns the grid adapter's getItem, which is the Video at
					// that index.
					Video video = (Video) parent.getItemAtPosition(position);
					Intent intent = new Intent(context, ViedoPlay.class);
					intent.putExtra("videoid", video.getVideoid());
					intent.putExtra("cc_videoid", video.getCc_videoid());
					context.startActivity(intent);
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VideoList section = list.get(position);
		holder.name.setText(section.getSectionname());
		// A new adapter is made on every bind because a recycled row may have shown another
		// section. It only keeps references to the list and options.
		holder.gv.setAdapter(new VideoGridAdapter(context, section.getVideos(), options));
		return convertView;
	}

	/**
	 * The videos of one section: cover, title, teacher and duration as mm:ss. The collection's
	 * video list shows the same rows.
	 */
	public static class VideoGridAdapter extends BaseAdapter {
		private Context context;
		private ArrayList<Video> videos;
		/**
		 * These are the same options the outer adapter got, shared by every grid.
		 */
		private DisplayImageOptions options;

		public VideoGridAdapter(Context context, ArrayList<Video> videos, DisplayImageOptions options) {
			this.context = context;
			this.videos = videos;
			this.options = options;
		}

		@Override
		public int getCount() {
			return videos.size();
		}

		@Override
		public Object getItem(int position) {
			return videos.get(position);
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
				convertView = LayoutInflater.from(context).inflate(R.layout.video_item_img, null);
				holder.img = (ImageView) convertView.findViewById(R.id.video_img);
				holder.name = (TextView) convertView.findViewById(R.id.video_chapter);
				holder.tv1 = (TextView) convertView.findViewById(R.id.video_teacher);
				holder.tv2 = (TextView) convertView.findViewById(R.id.video_times);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A Video that is null here fails on the calls below.
			Video video = videos.get(position);
			showImage(holder.img, video.getImgurl());
			holder.name.setText(video.getTitle());
			holder.tv1.setText(video.getTeacher());
			// The duration comes as whole seconds in text, so "125" shows "02:05". Text that is
			// not an integer makes parseInt throw.
			holder.tv2.setText(VideoItemsSmallAdapter.getTime(video.getDuration()));
			return convertView;
		}

		/**
		 * Subclasses can override this to load covers another way. Here the ImageLoader singleton
		 * displays the url with the shared options.
		 */
		protected void showImage(ImageView img, String url) {
			ImageLoader.getInstance().displayImage(url, img, options);
		}
	}

}
