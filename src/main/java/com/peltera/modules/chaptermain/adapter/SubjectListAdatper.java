/*
 * Adapts a list of SubjectTest chapters, each holding SubjectSection sections, into a two-level
 * expandable list: chapters are groups and their sections are children. Both levels inflate the
 * same subjec_item_layout and cache found views in the inner ViewHolder stored as the view's tag.
 * Each row shows a "done/total题" counter, a progress bar scaled to the total, and a name split at
 * spaces into a prefix and a title. Count strings go through Integer.parseInt, so they must be
 * plain decimal integers or binding throws NumberFormatException. The list is kept by reference,
 * so the caller's later changes show after notifyDataSetChanged.
 */
package com.peltera.modules.chaptermain.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peltera.been.SubjectSection;
import com.peltera.been.SubjectTest;
import com.peltera.tiku.R;

import java.util.ArrayList;

public class SubjectListAdatper extends BaseExpandableListAdapter {

	private LayoutInflater inflater;
	private ArrayList<SubjectTest> list;
	private Context context;
	private int code = 0;

	public SubjectListAdatper(Context context,ArrayList<SubjectTest> list) {
		this.context = context;
		this.list = list;
		inflater=LayoutInflater.from(context);
	}
	public SubjectListAdatper(Context context,ArrayList<SubjectTest> list,int code) {
		this.context = context;
		this.list = list;
		inflater=LayoutInflater.from(context);
		this.code  = code;
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the section's name string rather than the SubjectSection object, so callers of
		// getChild receive a String.
		return  list.get(groupPosition).getSections().get(childPosition).getSectionname();
		
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Every child of a group gets the group position as its id, so ids only tell groups apart;
		// hasStableIds reports false.
		return groupPosition;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, which is why InflateParams is suppressed; root layout
			// params from the XML are not applied.
			convertView = inflater.inflate(R.layout.subjec_item_layout, null);
			holder.code = (TextView) convertView.findViewById(R.id.subject_code);
			holder.name = (TextView) convertView.findViewById(R.id.subject_listname);
			holder.pb = (ProgressBar) convertView.findViewById(R.id.subject_listpb);
			// In child rows img points at list_round and round stays unset; group rows wire these
			// two fields differently.
			holder.img = (ImageView) convertView.findViewById(R.id.list_round);
			holder.course = (TextView) convertView.findViewById(R.id.subject_course);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The left padding of 30 pixels is set on every bind; it is what indents a child row,
		// since groups and children share one layout.
		convertView.setPadding(30, 0, 0, 0);
		SubjectSection section = list.get(groupPosition).getSections().get(childPosition);
		// Example: count "3" and total "10" give the text "3/10题", a bar maximum of 10 and a
		// progress of 3.
		holder.code.setText(section.getSection_count() + "/" + section.getSection_totalcount() + "题");
		holder.pb.setMax(Integer.parseInt(section.getSection_totalcount()));
		holder.pb.setProgress(Integer.parseInt(section.getSection_count()));
		// a name of the form "prefix title" is shown in two views
		String[] arr =  section.getSectionname().split(" ");
		TextPaint tp = holder.name.getPaint();
		// The bold flag is set on the TextView's own paint, so it lasts on recycled views as well.
		tp.setFakeBoldText(true);
		// Only the first two tokens are used: "Ch1 Basics" puts "Ch1" in name and "Basics" in
		// course, while "A B C" drops "C". With no space, the whole name goes to course and name
		// is hidden.
		if(arr.length>1){
			holder.course.setText(arr[1]);
			holder.name.setText(arr[0]);
			holder.name.setVisibility(View.VISIBLE);
		}else{
			holder.course.setText(section.getSectionname());
			holder.name.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return list.get(groupPosition).getSections().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return list.get(groupPosition);
	}
	@Override
	public int getGroupCount() {
		return list.size();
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
			// Group rows inflate the same layout as children but never reset the padding that
			// getChildView sets.
			convertView = inflater.inflate(R.layout.subjec_item_layout, null);
			holder.code = (TextView) convertView.findViewById(R.id.subject_code);
			holder.name = (TextView) convertView.findViewById(R.id.subject_listname);
			holder.pb = (ProgressBar) convertView.findViewById(R.id.subject_listpb);
			holder.img = (ImageView) convertView.findViewById(R.id.list_right_icon);
			holder.round = (ImageView) convertView.findViewById(R.id.list_round);
			holder.course = (TextView) convertView.findViewById(R.id.subject_course);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Chapter names follow the same split rule as section names in getChildView.
		SubjectTest test = list.get(groupPosition);
		String[] arr =  test.getChaptername().split(" ");
		TextPaint tp = holder.name.getPaint();
		tp.setFakeBoldText(true);
		if(arr.length>1){
			holder.course.setText(arr[1]);
			holder.name.setText(arr[0]);
			holder.name.setVisibility(View.VISIBLE);
		}else{
			holder.course.setText(test.getChaptername());
			holder.name.setVisibility(View.GONE);
		}
		holder.code.setText(test.getChapter_count() + "/" + test.getChapter_totalcount() + "题");
		holder.pb.setMax(Integer.parseInt(test.getChapter_totalcount()));
		holder.pb.setProgress(Integer.parseInt(test.getChapter_count()));
		// The round marker is hidden in group rows; img instead carries the expand/collapse arrow.
		holder.round.setVisibility(View.GONE);
		// The drawable is chosen on every bind because a recycled view still carries the icon of
		// its earlier state.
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
	
	/**
	 * Holds the views found once per inflated row; round is only filled for group rows.
	 */
	class ViewHolder {
		private ImageView img,round;
		private TextView code,name,course;
		private ProgressBar pb;
	}

}
