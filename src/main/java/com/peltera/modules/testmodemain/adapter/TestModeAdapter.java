/*
 * Binds a list of RememberF chapters to a two-level expandable list, with each chapter as a group
 * and each entry of its getSections() as a child row. Group and child rows both split their name
 * on a single space. When there are at least two parts, the first goes to a separate code TextView
 * and the second to the name; otherwise the code view is hidden and the whole name is shown. Row
 * holders are kept as view tags so that recycled rows skip findViewById.
 */
package com.peltera.modules.testmodemain.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltera.been.RememberF;
import com.peltera.been.ViewHolder;
import com.peltera.tiku.R;

import java.util.ArrayList;

public class TestModeAdapter extends BaseExpandableListAdapter{ 
	 
	 
	    private LayoutInflater inflater; 
	    /**
	     * Chapters shown as groups; getGroupCount, getChildrenCount and both view methods index
	     * into it, so the positions they receive must lie within its bounds.
	     */
	    private ArrayList<RememberF> list;
	 
	    public TestModeAdapter(Context context, ArrayList<RememberF> list) {   
	        this.list = list;   
	        this.inflater = LayoutInflater.from(context);   
	        	     
	    }   
	 
	    @Override
	    public Object getChild(int groupPosition, int childPosition) {   
	        return list.get(groupPosition).getSections().get(childPosition);
	    }

	    @Override
	    public long getChildId(int groupPosition, int childPosition) {   
	        // Ids are plain positions, and hasStableIds reports them as stable, so they match the
	        // same row only while the list order is unchanged.
	        return childPosition;   
	    }   
	 
	    @Override
	    public View getChildView(int groupPosition, int childPosition,   
	            boolean isLastChild, View convertView, ViewGroup parent) { 
	    	ViewHolder viewHolderc;
	        // A fresh row is inflated and its holder filled only when no view can be recycled;
	        // otherwise the holder stored earlier by setTag is reused.
	        if (convertView == null) { 
	        	viewHolderc=new ViewHolder();
	            convertView = inflater.inflate(R.layout.exp_item_child, null); 
	            viewHolderc.name=(TextView)convertView.findViewById(R.id.exp_chlid_name);
	            viewHolderc.tv1=(TextView)convertView.findViewById(R.id.exp_chlid_code);
	            convertView.setTag(viewHolderc); 
	        } else   { 
	        	viewHolderc=(ViewHolder)convertView.getTag();   
	        }   
	        String sectionname=list.get(groupPosition).getSections().get(childPosition).getSectionname();
	        // Example: "1.2 Basics" gives code "1.2" and name "Basics"; "Ch1 Intro Part" yields
	        // three parts, of which only "Ch1" and "Intro" are shown.
	        String[] split = sectionname.split(" ");
	        if(split.length>1){
	        	// Visibility is set in both branches because a recycled row may still carry GONE
	        	// or VISIBLE from its previous use.
	        	viewHolderc.tv1.setVisibility(View.VISIBLE);
	        	viewHolderc.tv1.setText(split[0]);
	        	viewHolderc.name.setText(split[1]);
	        }else{
	        	viewHolderc.name.setText(sectionname);
	        	viewHolderc.tv1.setVisibility(View.GONE);
	        }
	        return convertView;
	    }   
	 
	    @Override
	    public int getChildrenCount(int groupPosition) {   
	        return list.get(groupPosition).getSections().size();
	    }   
	 
	    @Override
	    public Object getGroup(int groupPosition) {   
	        // Returns no group object; getGroupView reads the chapter straight from list instead.
	        return null;   
	    }   
	 
	    @Override
	    public int getGroupCount() {   
	        return list.size();
	    }   
	 
	    @Override
	    public long getGroupId(int groupPosition) {   
	        return groupPosition;   
	    }   
	 
	    @Override
	    public View getGroupView(int groupPosition, boolean isExpanded,   
	            View convertView, ViewGroup parent) {   
	    	   ViewHolder viewHolderG;   
		        if (null == convertView) {   
		        	viewHolderG=new ViewHolder();
		        	convertView = inflater.inflate(R.layout.expadapter_item,   
		                    null);   
		        	viewHolderG.name=(TextView)convertView.findViewById(R.id.explist_name);
		        	viewHolderG.img=(ImageView)convertView.findViewById(R.id.indecode);
		        	viewHolderG.tv1=(TextView)convertView.findViewById(R.id.explist_code);
		        	convertView.setTag(viewHolderG);
		        }else{   
		        	viewHolderG=(ViewHolder)convertView.getTag();   
		        }  
		        // Same space split as the child rows, applied to the chapter name.
		        String[] split = list.get(groupPosition).getChaptername().split(" ");
		        if(split.length>1){
		        	viewHolderG.tv1.setVisibility(View.VISIBLE);
		        	viewHolderG.tv1.setText(split[0].toString());
		        	viewHolderG.name.setText(split[1].toString());
		        }else{
		        	viewHolderG.name.setText(list.get(groupPosition).getChaptername());
		        	viewHolderG.tv1.setVisibility(View.GONE);
		        }
		        // The indicator shows up_back while the group is open and left_back while it is
		        // closed, and is reset on every bind.
		        if(isExpanded){
		        	viewHolderG.img.setBackgroundResource(R.drawable.up_back);
		        }else{
		        	viewHolderG.img.setBackgroundResource(R.drawable.left_back);
		        }	       
		        return convertView; 
	    }   
	 
	    @Override
	    public boolean hasStableIds() {   
	        return true;   
	    }   
	 
	    @Override
	    public boolean isChildSelectable(int groupPosition, int childPosition) {   
	        return true;   
	    }   
	 
	}
