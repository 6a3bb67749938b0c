/*
 * Coordinates four answer views, A to D, by registering itself as each view's checked listener and
 * tracking the answers chosen. The first event, and any event while isSingle is true or on the
 * same view, adds or removes that option's text in anyserlist and reports the whole string. When
 * isSingle is false and a different view fires later, the previous view is reset and only the new
 * option's content is reported. setAnyserList must be called before any check event, because the
 * callback is used without a null check.
 */
package com.peltera.widgets;

import com.peltera.tiku.R;

public class AnyserLinearLayout implements AnsyerText.onCheckedListenr {
	private AnsyerText tvA;
	private AnsyerText tvC;
	private AnsyerText tvB;
	private AnsyerText tvD;
	private boolean isShowChecked = false;
	private boolean isNormel = false;
	private int viewcheckid = 0;
	private anyserInfor anyser;
	private boolean isTest;
	private boolean isSingle = false;
	// 存储当前已check的答案列表
	String anyserlist = "";
	private String anyserSingle;

	public AnyserLinearLayout(AnsyerText tvA, AnsyerText tvB, AnsyerText tvC,
			AnsyerText tvD) {
		this.tvA = tvA;
		this.tvC = tvC;
		this.tvB = tvB;
		this.tvD = tvD;
		init();
	}

	public void setSingle(boolean isSingle) {
		this.isSingle = isSingle;
	}

	public void closeThouch() {
		tvA.setEnabled(false);
		tvB.setEnabled(false);
		tvC.setEnabled(false);
		tvD.setEnabled(false);
	}

	/**
	 * 在这里监听change事件
	 */
	public void init() {
		tvA.setOnCheckedListenr(this);
		tvB.setOnCheckedListenr(this);
		tvC.setOnCheckedListenr(this);
		tvD.setOnCheckedListenr(this);

	}

	@Override
	public void checked(int viewid, boolean ischecked, String content) {
		// isNormel turns true from the second event on, so the first event always goes through
		// getCheckedAnswer.
		if (isShowChecked) {
			isNormel = true;
		}
		isShowChecked = true;
		// viewcheckid holds the view most recently switched to; 0 means none has been seen yet.
		if (viewcheckid == 0) {
			viewcheckid = viewid;
		}
		if (!isSingle && viewcheckid != viewid && isNormel) {
			anyser.checkedAnyser(content);
			switch (viewcheckid) {
			case R.id.tv_a:
				tvA.setNomerlAnyser();
				viewcheckid = viewid;
				break;
			case R.id.tv_b:
				tvB.setNomerlAnyser();
				viewcheckid = viewid;
				break;
			case R.id.tv_c:
				tvC.setNomerlAnyser();
				viewcheckid = viewid;
				break;
			case R.id.tv_d:
				tvD.setNomerlAnyser();
				viewcheckid = viewid;
				break;
			}

		} else {
			getCheckedAnswer(ischecked, content);
		}

	}

	/**
	 * 设置回调的接口
	 */
	public void setAnyserList(anyserInfor anyser) {
		this.anyser = anyser;
	}

	public interface anyserInfor {
		public void checkedAnyser(String result);
	}

	/**
	 * Membership is tested by substring: checking "A" and then "C" gives "AC", and unchecking "A"
	 * leaves "C". The order follows the order of checks, not the order of the options.
	 */
	public String getCheckedAnswer(boolean ischecked, String content) {
		if (ischecked) {
			if (!anyserlist.contains(content)) {
				anyserlist = anyserlist + content;
			}
		} else {
			if (anyserlist.contains(content)) {
				anyserlist = anyserlist.replace(content, "");
			}
		}
		anyser.checkedAnyser(anyserlist);
		return anyserlist;
	}

	public boolean isTest() {
		return isTest;
	}

	public void setTest(boolean isTest) {
		this.isTest = isTest;
	}
}
