/*
 * Models a knowledge point and, for its detail view, the questions attached to it. getKnowledge
 * parses a list response into shallow Knowledge entries. getKnowleage parses one detail response
 * into a single Knowledge with its content, collect and recommend values and a list of Question
 * objects. Questions of type "5" are composite: instead of options they carry a "zongHe" array of
 * sub-questions, each parsed like an ordinary question. Both parsers catch JSONException and
 * return what they had built by then.
 */
package com.peltera.been;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Knowledge implements Serializable {
	private String knowledgeid, knowledgename, chapterid, sectionid,
			createdate, knowledgecontent, iscollect, isread, recommend;
	private ArrayList<Question> list;

	
	
	public String getIsread() {
		return isread;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}

	public String getRecommend() {
		return recommend;
	}

	public void setRecommend(String recommend) {
		this.recommend = recommend;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public ArrayList<Question> getList() {
		return list;
	}

	public void setList(ArrayList<Question> list) {
		this.list = list;
	}

	public String getKnowledgecontent() {
		return knowledgecontent;
	}

	public void setKnowledgecontent(String knowledgecontent) {
		this.knowledgecontent = knowledgecontent;
	}

	public String getIscollect() {
		return iscollect;
	}

	public void setIscollect(String iscollect) {
		this.iscollect = iscollect;
	}

	public String getKnowledgeid() {
		return knowledgeid;
	}

	public void setKnowledgeid(String knowledgeid) {
		this.knowledgeid = knowledgeid;
	}

	public String getSectionid() {
		return sectionid;
	}

	public void setSectionid(String sectionid) {
		this.sectionid = sectionid;
	}

	public String getChapterid() {
		return chapterid;
	}

	public void setChapterid(String chapterid) {
		this.chapterid = chapterid;
	}

	public String getKnowledgename() {
		return knowledgename;
	}

	public void setKnowledgename(String knowledgename) {
		this.knowledgename = knowledgename;
	}

	/**
	 * Returns an empty list when the code is not "1". Otherwise it returns one entry per element,
	 * and a missing required key ends the loop early.
	 */
	public static ArrayList<Knowledge> getKnowledge(String respose) {
		ArrayList<Knowledge> list = new ArrayList<Knowledge>();
		try {

			JSONObject object = new JSONObject(respose);
			if (object.getString("code").equals("1")) {
				JSONArray array = object.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject object2 = array.getJSONObject(i);
					Knowledge knowledge = new Knowledge();
					knowledge.setChapterid(object2.getString("chapterid"));
					knowledge.setKnowledgeid(object2.getString("knowledgeid"));
					knowledge
							.setKnowledgename(object2.getString("knowledgename"));
					knowledge.setSectionid(object2.getString("sectionid"));
					// These has() checks let "isread" and "createdate" be absent without aborting
					// the parse. The four keys read above are required.
					if (object2.has("isread"))
						knowledge.setIsread(object2.getString("isread"));
					if (object2.has("createdate"))
						knowledge.setCreatedate(object2.getString("createdate"));
					list.add(knowledge);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Always returns a non-null Knowledge. When the code is not "1" it comes back with every field
	 * null. Its question list is set only after all questions have parsed, so a failure part way
	 * leaves the knowledge fields filled but getList() null.
	 */
	public static Knowledge getKnowleage(String values) {
		Knowledge knowledge = new Knowledge();
		ArrayList<Question> list = new ArrayList<Question>();
		try {
			JSONObject object = new JSONObject(values);
			if (object.getString("code").equals("1")) {
				JSONObject object2 = object.getJSONObject("data");
				JSONObject object3 = object2.getJSONObject("knowledge");
				knowledge.setChapterid(object3.getString("chapterid"));
				knowledge.setKnowledgeid(object3.getString("knowledgeid"));
				knowledge.setKnowledgename(object3.getString("knowledgename"));
				knowledge.setSectionid(object3.getString("sectionid"));
				knowledge.setKnowledgecontent(object3
						.getString("knowledgecontent"));
				knowledge.setIscollect(object3.getString("iscollect"));
				knowledge.setRecommend(object3.getString("recommend"));
				JSONArray array2 = object2.getJSONArray("questions");
				for (int j = 0; j < array2.length(); j++) {
					JSONObject object4 = array2.getJSONObject(j);
					Question question = new Question();
					// The code is the question's 0-based position in "questions"; the third
					// question gets 2. Sub-questions of a composite question get no code.
					question.setCode(j);
					// The type id is compared as a string, and only "5" takes the composite
					// branch.
					if (!object4.getString("questiontypeid").equals("5")) {
						question.setAnalyze(object4.getString("analyze"));
						question
								.setOptionanswer(object4
										.getString("optionanswer"));
						question.setQuestionname(object4
								.getString("questionname"));
						question
								.setQuestionid(object4.getString("questionid"));
						question.setQuestiontypeid(object4
								.getString("questiontypeid"));
						question.setChapterid(object4.getString("chapterid"));
						question.setSectionid(object4.getString("sectionid"));
						JSONArray array3 = object4
								.getJSONArray("optiondescription");
						ArrayList<String> strings = new ArrayList<String>();
						for (int i = 0; i < array3.length(); i++) {
							// Drops the first character of each option and trims the rest: "B  yes
							// " becomes "yes". An empty option string makes substring throw
							// StringIndexOutOfBoundsException, which the JSONException catch does
							// not handle.
							strings.add(array3.getString(i).substring(1,
									array3.getString(i).length()).trim());
						}
						question.setQuestiondescription(strings);
					} else {
						// A composite question gets only name, analyze, id, type and its
						// sub-questions. Its optionanswer, chapterid, sectionid and option list
						// stay null.
						question
								.setQuestionname(object4
										.getString("questionname"));
						question.setAnalyze(object4.getString("analyze"));
						question
								.setQuestionid(object4.getString("questionid"));
						question.setQuestiontypeid(object4
								.getString("questiontypeid"));
						
						ArrayList<Question> zquestions=new ArrayList<Question>();
						JSONArray jsonArray=object4.getJSONArray("zongHe");
						
						for(int z=0;z<jsonArray.length();z++)
						{
							JSONObject zObject=jsonArray.getJSONObject(z);
							// Sub-questions read the same option-related keys as ordinary
							// questions, but no chapterid or sectionid.
							Question zquestion=new Question();
							zquestion.setAnalyze(zObject.getString("analyze"));
							zquestion
									.setOptionanswer(zObject
											.getString("optionanswer"));
							zquestion.setQuestionname(zObject
									.getString("questionname"));
							zquestion.setQuestionid(zObject.getString("questionid"));
							zquestion.setQuestiontypeid(zObject
									.getString("questiontypeid"));
							JSONArray array3 = zObject
									.getJSONArray("optiondescription");
							ArrayList<String> strings = new ArrayList<String>();
							for (int i = 0; i < array3.length(); i++) {
								strings.add(array3.getString(i).substring(1,
										array3.getString(i).length()).trim());
							}
							zquestion.setQuestiondescription(strings);
							zquestions.add(zquestion);
						}
						question.setZonghes(zquestions);
						
						
						
					}
					list.add(question);
				}
				// Attached only after the loop completes without an exception.
				knowledge.setList(list);
			} else
				return knowledge;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return knowledge;

	}
}
