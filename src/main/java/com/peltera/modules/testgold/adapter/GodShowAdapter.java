/*
 * Adapts a list of Pagertest items to rows that each show one image: the paper's first image,
 * fetched from the base URL. Rows are recycled through a ViewHolder kept in the view tag, and one
 * AdapterImageUtils serves every row.
 */
package com.peltera.modules.testgold.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.peltera.been.Pagertest;
import com.peltera.been.ViewHolder;
import com.peltera.config.BaseURL;
import com.peltera.tiku.R;
import com.peltera.utils.AdapterImageUtils;
import com.peltera.utils.SystemUtils;

import java.util.ArrayList;

public class GodShowAdapter extends BaseAdapter {
    private ArrayList<Pagertest> list;
    private LayoutInflater inflater;
    private Context context;
    private AdapterImageUtils imageUtils;

    public GodShowAdapter(ArrayList<Pagertest> list, Context context, View view) {
        super();
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
        int[] size = SystemUtils.screenSize(context);
        // One loader is built for all rows, bounded by size[0] by size[0]/3, e.g. 1080 by 360.
        imageUtils = new AdapterImageUtils(context, view, R.drawable.img_defu, size[0], size[0]/3);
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
        // The id is the position, since items carry no id used here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder holder = null;
	// A view is inflated only when none is passed in for reuse; reused views get their holder back
	// from the tag.
	if (convertView == null) {
		holder = new ViewHolder();
		convertView = inflater.inflate(R.layout.item_god_show, null);
		// Row height is half the parent's width at inflate time, e.g. 720 gives 360; reused rows
		// keep the height they had when first made.
		convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, parent.getWidth() / 2));
		holder.img = (ImageView) convertView.findViewById(R.id.img_test);
		convertView.setTag(holder);
	} else
		holder = (ViewHolder) convertView.getTag();
	
	// The file name after the last slash is used in the same cache folder as GoldShow.
	String url = BaseURL.baseurl + "/" + list.get(position).getTestpaperimg1();
	String name = url.substring(url.lastIndexOf("/") + 1);
	String folder = "tiku/action/image";
	imageUtils.executeImageView(holder.img, R.drawable.img_defu, url, folder, name);
	return convertView;
    }
}
