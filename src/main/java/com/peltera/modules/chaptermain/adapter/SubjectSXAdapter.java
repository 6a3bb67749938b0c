/*
 * Binds chapter groups and their section children into an expandable list. Group rows come from
 * ly_subject_right and child rows from ly_subject_child, and each row keeps its found views in a
 * ViewHolder stored as the view's tag. Each name is split at spaces: the first token goes to tv1
 * and the second to name. A name with no space fills name alone and hides tv1. Group rows also
 * switch their arrow drawable with the expand state.
 */
package com.peltera.modules.chaptermain.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltera.been.SubjectSection;
import com.peltera.been.SubjectTest;
import com.peltera.been.ViewHolder;
import com.peltera.tiku.R;

import java.util.ArrayList;

/**
 * Same chapter/section data as SubjectListAdatper, but with separate group and child layouts, no
 * progress bar, and the shared com.peltera.been.ViewHolder.
 */
public class SubjectSXAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private ArrayList<SubjectTest> list;
	private Context context;
	private int code = 0;

	public SubjectSXAdapter(Context context, ArrayList<SubjectTest> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public SubjectSXAdapter(Context context, ArrayList<SubjectTest> list,
			int code) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.code = code;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getSections().get(childPosition)
				.getSectionname();

	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// All children of a group share the group position as their id; hasStableIds reports
		// false.
		return groupPosition;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Uses LayoutInflater.from(context) rather than the inflater field; both are built
			// from the same context.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ly_subject_child, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.subject_childe_course);
			holder.tv1 = (TextView) convertView
					.findViewById(R.id.subject_child_listname);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SubjectSection section = list.get(groupPosition).getSections()
				.get(childPosition);
		String[] str = section.getSectionname().split(" ");
		// Example: "Sec2 Rates" shows "Sec2" in tv1 and "Rates" in name, and any tokens after the
		// second are dropped. tv1 is made visible again here because a recycled row may have
		// hidden it.
		if (str.length > 1) {
			holder.tv1.setText(str[0]);
			holder.tv1.setVisibility(View.VISIBLE);
			holder.name.setText(str[1]);
		} else {
			holder.tv1.setVisibility(View.GONE);
			holder.name.setText(section.getSectionname());
		}

		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null list reports no groups, so the list view never asks for positions that would
		// dereference it. getGroup, getChild and the view methods do not check for null
		// themselves.
		return list == null ? 0 : list.get(groupPosition).getSections().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ly_subject_right, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.subject_course);
			holder.tv1 = (TextView) convertView
					.findViewById(R.id.subject_listname);
			holder.img = (ImageView) convertView
					.findViewById(R.id.list_right_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SubjectTest sectionInfo = list.get(groupPosition);
		String[] str = sectionInfo.getChaptername().split(" ");
		if (str.length > 1) {
			holder.tv1.setText(str[0]);
			holder.tv1.setVisibility(View.VISIBLE);
			holder.name.setText(str[1]);
		} else {
			holder.tv1.setVisibility(View.GONE);
			// This reads the same SubjectTest as sectionInfo, so it shows the full chapter name
			// when there is no space to split on.
			holder.name.setText(list.get(groupPosition).getChaptername());
		}

		// Reset on every bind so a recycled group row does not keep the arrow of another group's
		// state.
		if (isExpanded) {
			holder.img.setBackgroundResource(R.drawable.up_back);
		} else {
			holder.img.setBackgroundResource(R.drawable.left_back);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
