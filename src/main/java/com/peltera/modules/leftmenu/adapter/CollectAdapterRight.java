package com.peltera.modules.leftmenu.adapter;

import android.content.Context;

import com.peltera.been.Knowledge;
import com.peltera.modules.testmain.adapter.adapterlist;

import java.util.ArrayList;

/**
 * 收藏夹中知识点的adapter: the rows of the knowledge-point list (adapterlist), with more pages.
 */
public class CollectAdapterRight extends adapterlist {
	private ArrayList<Knowledge> list;

	/**
	 * The caller's list is kept, not copied: the fragment removes rows from it and addmore grows
	 * it.
	 */
	public CollectAdapterRight(Context context, ArrayList<Knowledge> list) {
		super(list, context);
		this.list = list;
	}

	/**
	 * 加载更多
	 */
	public void addmore(ArrayList<Knowledge> more) {
		list.addAll(more);
		notifyDataSetChanged();
	}
}
