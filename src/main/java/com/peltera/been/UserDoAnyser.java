/*
 * Keeps Question objects in a HashMap keyed by an int number; calling setValues with a number
 * already present replaces that entry.
 */
package com.peltera.been;

import java.util.HashMap;
import java.util.Map;

public class UserDoAnyser {
	private Map<Integer, Question> list;

	public UserDoAnyser() {
		super();
		list = new HashMap<Integer, Question>();
	}

	public Map<Integer, Question> getList() {
		return list;
	}

	public void setList(Map<Integer, Question> list) {
		this.list = list;
	}

	public void setValues(int num, Question q) {
		list.put(num, q);
	}
}
