package com.peltera.modules.leftmenu.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.peltera.been.Video;
import com.peltera.modules.videomain.adapter.VideoSAdapter;
import com.peltera.tiku.R;
import com.peltera.utils.AdapterImageUtils;
import com.peltera.utils.SystemUtils;

import java.util.ArrayList;

/**
 * 收藏夹中视频的adapter: the video rows of a section's grid (thumbnail, title, teacher and
 * duration), with more pages.
 */
public class CollectVideoAdapter extends VideoSAdapter.VideoGridAdapter {
	private ArrayList<Video> list;
	private AdapterImageUtils imageUtils;

	/**
	 * The caller's list is kept, not copied: the fragment removes rows from it and addmore grows
	 * it.
	 */
	public CollectVideoAdapter(ArrayList<Video> list, Context context) {
		super(context, list, null);
		this.list = list;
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
	protected void showImage(ImageView img, String url) {
		imageUtils.executeImageView(img, R.drawable.img_defu, url,
				"tiku/action/image", url.substring(url.lastIndexOf("/") + 1));
	}
}
