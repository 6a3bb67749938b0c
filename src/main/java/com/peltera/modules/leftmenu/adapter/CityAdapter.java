/*
 * Feeds an ExpandableListView from a list of Citys: groups come from the list itself and children
 * from each entry's city list. Group and child rows share one inflated layout reached through a
 * ViewHolder tag, and each bind resets text, typeface and left padding, because a recycled row may
 * last have been drawn at the other level. Ids are plain positions and are not stable.
 */
package com.peltera.modules.leftmenu.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.peltera.been.Citys;
import com.peltera.been.ViewHolder;
import com.peltera.tiku.R;
import com.peltera.utils.GUIutiles;

import java.util.ArrayList;

/**
 * Two-level address list: provinces as groups, their cities as children. Both levels use the
 * city_items row; children are indented.
 */
public class CityAdapter extends BaseExpandableListAdapter {
	private Context context;
	private ArrayList<Citys> list;

	public CityAdapter(Context context, ArrayList<Citys> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getGroupCount() {
		return list.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A province read without cities has an empty list, so its group expands to nothing.
		return list.get(groupPosition).getList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups, since every group's first child is 0; hasStableIds
		// returning false lets the list accept that.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		convertView = getRow(convertView);
		TextView name = ((ViewHolder) convertView.getTag()).name;
		name.setText(list.get(groupPosition).getCityName());
		// Weight and padding are both set on every bind, because a recycled row may arrive with
		// the child's NORMAL weight and 56dp padding.
		name.setTypeface(null, Typeface.BOLD);
		// dip2px turns dp into pixels for this screen, so groups start at 36dp and children at
		// 56dp, 20dp deeper.
		name.setPadding(GUIutiles.dip2px(context, 36), name.getPaddingTop(),
				name.getPaddingRight(), name.getPaddingBottom());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		convertView = getRow(convertView);
		TextView name = ((ViewHolder) convertView.getTag()).name;
		name.setText(list.get(groupPosition).getList().get(childPosition));
		name.setTypeface(null, Typeface.NORMAL);
		name.setPadding(GUIutiles.dip2px(context, 56), name.getPaddingTop(),
				name.getPaddingRight(), name.getPaddingBottom());
		return convertView;
	}

	private View getRow(View convertView) {
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			// Inflated with a null parent, so the row's XML layout params are not resolved against
			// the list.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.city_items, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.item_cityname);
			convertView.setTag(holder);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Must be true, otherwise the child click that picks the city never fires.
		return true;
	}
}
