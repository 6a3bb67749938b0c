/*
 * Adapter for a grid of numbered answer cells. Each cell is bound to an AnsyerList entry that
 * supplies its background. The arg value passed at construction shifts the numbering and turns the
 * per-entry background on or off.
 */
package com.peltera.modules.leftmenu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.peltera.been.AnsyerList;
import com.peltera.been.ViewHolder;
import com.peltera.tiku.R;

import java.util.ArrayList;

/**
 * 用于显示答案GridView的adapter
 * 
 */
public class AnsyerAdapter extends BaseAdapter{

	private ArrayList<AnsyerList> list;
	private LayoutInflater inflater;
	/**
	 * Numbering offset. With -1, cells are numbered from 1 and every cell gets the plain
	 * background. Any other value n labels the cell at position p as p+1+n, so with n = 10 the
	 * first cell reads 11.
	 */
	private int arg;
	public AnsyerAdapter(Context context,ArrayList<AnsyerList> list,int arg) {

		this.list = list;
		this.arg = arg;
		inflater = LayoutInflater.from(context);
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
		
		ViewHolder halder = null;
		if(convertView == null){
			halder = new ViewHolder();
			convertView = inflater.inflate(R.layout.gridview_text, null);
			halder.name = (TextView) convertView.findViewById(R.id.gridView_textview);
			convertView.setTag(halder);
		}else{
			halder = (ViewHolder) convertView.getTag();
		}
		AnsyerList ansyer = list.get(position);
		
		// A null entry also falls back to the plain background.
		if(ansyer == null || arg == -1){
			halder.name.setBackgroundResource(R.drawable.ansyer_nomrol);
		}else{
			halder.name.setBackgroundResource(ansyer.getTextBg());
		}
		if(arg == -1){
			halder.name.setText(""+(position+1));
		}else{
			halder.name.setText(""+(position+1+arg));
		}
		return convertView;
	}

}
