/*
 * Holds one wrongly answered question from the server, with many text fields and a list of
 * description strings. getErrorItems turns a response into a list of these but fills only
 * errorcount, questionid, questionname, ptime, questiontypeid and sectionid. Every other field
 * stays null unless a caller sets it. The parser returns an empty list unless the response's
 * "code" is "1".
 */
package com.peltera.been;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ErrorItem {
	private String questionname;
	private String chaptername;
	private String addtime;
	private String answer;
	private String orderid;
	private String sectionname;
	private String examtypeid;
	private String questiontypeid;
	private String examtimename;

	private String fraction;
	private String optionanswer;
	private String recommend;
	private String ptime;
	private String analyze;
	private String errorcount;
	private String questionid;
	private String sectionid;
	/**
	 * List of description strings, null until setQuestiondescription is called.
	 */
	private ArrayList<String> questiondescription;
	private String diyuid;
	private String iscollect;


	public String getSectionid() {
		return sectionid;
	}

	public void setSectionid(String sectionid) {
		this.sectionid = sectionid;
	}

	public String getQuestionid() {
		return questionid;
	}

	public void setQuestionid(String questionid) {
		this.questionid = questionid;
	}

	public String getErrorcount() {
		return errorcount;
	}

	public void setErrorcount(String errorcount) {
		this.errorcount = errorcount;
	}

	public String getPtime() {
		return ptime;
	}

	public void setPtime(String ptime) {
		this.ptime = ptime;
	}

	public String getQuestionname() {
		return questionname;
	}

	public void setQuestionname(String questionname) {
		this.questionname = questionname;
	}

	public String getChaptername() {
		return chaptername;
	}

	public void setChaptername(String chaptername) {
		this.chaptername = chaptername;
	}

	public String getSectionname() {
		return sectionname;
	}

	public void setSectionname(String sectionname) {
		this.sectionname = sectionname;
	}

	public ArrayList<String> getQuestiondescription() {
		return questiondescription;
	}

	public void setQuestiondescription(ArrayList<String> questiondescription) {
		this.questiondescription = questiondescription;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getExamtypeid() {
		return examtypeid;
	}

	public void setExamtypeid(String examtypeid) {
		this.examtypeid = examtypeid;
	}

	public String getQuestiontypeid() {
		return questiontypeid;
	}

	public void setQuestiontypeid(String questiontypeid) {
		this.questiontypeid = questiontypeid;
	}

	public String getFraction() {
		return fraction;
	}

	public void setFraction(String fraction) {
		this.fraction = fraction;
	}

	public String getExamtimename() {
		return examtimename;
	}

	public void setExamtimename(String examtimename) {
		this.examtimename = examtimename;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getOptionanswer() {
		return optionanswer;
	}

	public void setOptionanswer(String optionanswer) {
		this.optionanswer = optionanswer;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public String getAnalyze() {
		return analyze;
	}

	public void setAnalyze(String analyze) {
		this.analyze = analyze;
	}

	public String getDiyuid() {
		return diyuid;
	}

	public void setDiyuid(String diyuid) {
		this.diyuid = diyuid;
	}

	public String getIscollect() {
		return iscollect;
	}

	public void setIscollect(String iscollect) {
		this.iscollect = iscollect;
	}

	/**
	 * Parses the whole response and checks its "code" before touching "data". The returned list is
	 * never null, but it may be empty or partial.
	 */
	public static ArrayList<ErrorItem> getErrorItems(String response) {
		ArrayList<ErrorItem> list = new ArrayList<ErrorItem>();
		try {
			JSONObject object = new JSONObject(response);
			// Android's org.json getString turns a numeric 1 into "1", so both 1 and "1" pass. Any
			// other code, for example "0", skips the block and falls through to return the empty
			// list.
			if (object.getString("code").equals("1")) {
				JSONArray array = object.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject object2 = array.getJSONObject(i);
					ErrorItem item = new ErrorItem();
					// Each getString throws JSONException if its key is missing. The catch then
					// leaves only the items added before the incomplete element; if the third of
					// five lacks "ptime", two are returned.
					item.setErrorcount(object2.getString("errorcount"));
					item.setQuestionid(object2.getString("questionid"));
					item.setQuestionname(object2.getString("questionname"));
					item.setPtime(object2.getString("ptime"));
					item.setQuestiontypeid(object2.getString("questiontypeid"));
					item.setSectionid(object2.getString("sectionid"));
					list.add(item);
				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached when the code is not "1" or after a JSONException.
		return list;
	}
}
