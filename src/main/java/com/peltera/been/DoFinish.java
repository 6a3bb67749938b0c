/*
 * Plain holder for a finished round of answers. It holds a list of AnsyerList items, a pingfen
 * string, an isshow flag and the ints arg, defcult and type.
 */
package com.peltera.been;

import java.util.ArrayList;

public class DoFinish {
	/**
	 * Null until setList is called; nothing here creates it.
	 */
	private ArrayList<AnsyerList> list;
	private String pingfen;
	private boolean isshow;
	private int arg,defcult,type;
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isIsshow() {
		return isshow;
	}

	public void setIsshow(boolean isshow) {
		this.isshow = isshow;
	}

	public int getArg() {
		return arg;
	}

	public void setArg(int arg) {
		this.arg = arg;
	}

	public int getDefcult() {
		return defcult;
	}

	public void setDefcult(int defcult) {
		this.defcult = defcult;
	}

	public ArrayList<AnsyerList> getList() {
		return list;
	}

	public void setList(ArrayList<AnsyerList> list) {
		this.list = list;
	}

	public String getPingfen() {
		return pingfen;
	}

	public void setPingfen(String pingfen) {
		this.pingfen = pingfen;
	}

	

	

}
