/*
 * Models one exam question, or a composite question that holds sub-questions, as a Serializable
 * set of string fields, with static parsers that turn JSON responses into lists of these objects.
 * Each exam parser checks that the top-level "code" is "1", walks "data", and branches on
 * "questiontypeid". Type "5" reads its sub-questions from "zongHe" into zonghes; any other type
 * reads its options from "optiondescription" into questiondescription. The parsers catch
 * JSONException themselves, so a malformed response yields the questions parsed so far, or an
 * empty list.
 */
package com.peltera.been;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Question implements Serializable {
	public String getExampropertyid() {
		return exampropertyid;
	}

	public void setExampropertyid(String exampropertyid) {
		this.exampropertyid = exampropertyid;
	}

	/**
	 * Java serialization compares this value when reading, so changing it makes previously
	 * serialized Question objects fail to deserialize.
	 */
	private static final long serialVersionUID = -7060210544600464481L;
	private String questionid;
	private String questionname;
	private String orderid;
	private String examtypeid;
	private String questiontypeid;

	private String iscorrect;

	private String fraction;
	private String examtimename;
	private String answer;
	private String optionanswer;
	private String recommend;
	private String analyze;
	private String diyuid;
	private String xuekeid;
	private String knowledgeid;
	private String sectionid;
	private String chapterid;
	private String mokuaiid;
	private String zan;
	private String bian;
	private String difficulty;

	public String getIscorrect() {
		return iscorrect;
	}

	public void setIscorrect(String iscorrect) {
		this.iscorrect = iscorrect;
	}

	/**
	 * The exam list parsers set this to the element's index in the "data" array, e.g. 0 for the
	 * first question. getOneQuestion and getCollectList leave it at 0, and sub-questions never
	 * receive one.
	 */
	private int code;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	private String userChoose;
	private String createdate;
	/**
	 * None of the parsers here sets this field; the JSON "optiondescription" array goes into
	 * questiondescription instead.
	 */
	private String optiondescription;

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public ArrayList<Question> getZonghes() {
		return zonghes;
	}

	public void setZonghes(ArrayList<Question> zonghes) {
		this.zonghes = zonghes;
	}

	/**
	 * As filled by the parsers, holds the sub-questions of a type "5" question in "zongHe" order,
	 * and stays null for every other type.
	 */
	private ArrayList<Question> zonghes;

	public String getQuestionid() {
		return questionid;
	}

	public void setQuestionid(String questionid) {
		this.questionid = questionid;
	}

	public String getQuestionname() {
		return questionname;
	}

	public void setQuestionname(String questionname) {
		this.questionname = questionname;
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

	public String getXuekeid() {
		return xuekeid;
	}

	public void setXuekeid(String xuekeid) {
		this.xuekeid = xuekeid;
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

	public String getMokuaiid() {
		return mokuaiid;
	}

	public void setMokuaiid(String mokuaiid) {
		this.mokuaiid = mokuaiid;
	}

	public String getZan() {
		return zan;
	}

	public void setZan(String zan) {
		this.zan = zan;
	}

	public String getBian() {
		return bian;
	}

	public void setBian(String bian) {
		this.bian = bian;
	}

	public String getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(String difficulty) {
		this.difficulty = difficulty;
	}

	private String iscollect;
	/**
	 * Option texts, each with its first character removed and surrounding whitespace trimmed; for
	 * example, an entry "Xabc " becomes "abc".
	 */
	private ArrayList<String> questiondescription;
	private String exampropertyid;
	public String getOptiondescription() {
		return optiondescription;
	}

	public void setOptiondescription(String optiondescription) {
		this.optiondescription = optiondescription;
	}

	public String getIscollect() {
		return iscollect;
	}

	public void setIscollect(String iscollect) {
		this.iscollect = iscollect;
	}

	public ArrayList<String> getQuestiondescription() {
		return questiondescription;
	}

	public void setQuestiondescription(ArrayList<String> questiondescription) {
		this.questiondescription = questiondescription;
	}

	/***
	 * 考试题
	 */
	public static ArrayList<Question> getGodQuestionList(String respose) {
		ArrayList<Question> list = new ArrayList<Question>();
		try {
			JSONObject object = new JSONObject(respose);
			// Any other "code" value skips parsing and falls through to return the empty list. A
			// missing "code" key throws and ends up at the same return via the catch.
			if (object.getString("code").equals("1")) {
				JSONArray array = object.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject qobj = array.getJSONObject(i);
					Question qs = new Question();
					// Records the question's position in the response; the sub-questions built
					// below never receive one.
					qs.setCode(i);
					// Type "5" is the composite case. For the parent, only name, analysis, id and
					// type are read, so it has no options, option answer, difficulty or iscollect
					// of its own.
					if (qobj.getString("questiontypeid").equals("5")) {
						qs.setQuestionname(qobj.getString("questionname"));
						qs.setAnalyze(qobj.getString("analyze"));
						qs.setQuestionid(qobj.getString("questionid"));
						qs.setQuestiontypeid(qobj.getString("questiontypeid"));
						ArrayList<Question> zList = new ArrayList<Question>();
						// getJSONArray throws when "zongHe" is missing, so a type "5" element
						// without it ends parsing at this question.
						JSONArray zongArray = qobj.getJSONArray("zongHe");
						for (int j = 0; j < zongArray.length(); j++) {
							JSONObject zObj = zongArray.getJSONObject(j);
							Question qs2 = new Question();
							qs2.setAnalyze(zObj.getString("analyze"));
							qs2.setOptionanswer(zObj.getString("optionanswer"));
							qs2.setQuestionname(zObj.getString("questionname"));
							qs2.setQuestionid(zObj.getString("questionid"));
							qs2.setQuestiontypeid(zObj.getString("questiontypeid"));
							qs2.setDifficulty(zObj.getString("difficulty"));
							JSONArray anslist = zObj.getJSONArray("optiondescription");
							ArrayList<String> answers = new ArrayList<String>();
							for (int k = 0; k < anslist.length(); k++) {
								// substring(1, length) drops the first character before trimming.
								// An empty entry makes substring throw
								// StringIndexOutOfBoundsException, which the JSONException handler
								// does not catch.
								answers.add(anslist.getString(k).substring(1, anslist.getString(k).length()).trim());
							}
							qs2.setQuestiondescription(answers);
							zList.add(qs2);
						}
						qs.setZonghes(zList);
					} else {
						qs.setAnalyze(qobj.getString("analyze"));
						qs.setOptionanswer(qobj.getString("optionanswer"));
						qs.setQuestionname(qobj.getString("questionname"));
						// isNull is true both when the key is missing and when it holds JSON null,
						// so in either case the chapter, section and exam-property ids stay null.
						// When the key has a value, "chapterid" and "sectionid" must also be
						// present or getString throws.
						if(!qobj.isNull("exampropertyid")){
							qs.setExampropertyid(qobj.getString("exampropertyid"));
							qs.setChapterid(qobj.getString("chapterid"));
							qs.setSectionid(qobj.getString("sectionid"));
						}
						qs.setQuestionid(qobj.getString("questionid"));
						qs.setQuestiontypeid(qobj.getString("questiontypeid"));
						// Only non-composite questions read "iscollect" here, so the key is
						// required for them.
						qs.setIscollect(qobj.getString("iscollect"));
						qs.setDifficulty(qobj.getString("difficulty"));
						JSONArray anslist = qobj.getJSONArray("optiondescription");
						ArrayList<String> answers = new ArrayList<String>();
						for (int j = 0; j < anslist.length(); j++) {
							answers.add(anslist.getString(j).substring(1, anslist.getString(j).length()).trim());
						}
						qs.setQuestiondescription(answers);
					}
					list.add(qs);
				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached when "code" is not "1" or after a caught parse error; in the error case, the
		// list holds the questions completed before it.
		return list;
	}

	/** 正常考试题 */
	public static ArrayList<Question> getQestionList(String respose) {
		// Follows the same steps as getGodQuestionList, including the composite branch and the
		// option trimming; only the guard on the exam-property ids differs.
		ArrayList<Question> list = new ArrayList<Question>();
		try {
			JSONObject object = new JSONObject(respose);
			if (object.getString("code").equals("1")) {	
				JSONArray array = object.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject qobj = array.getJSONObject(i);
					Question qs = new Question();
					qs.setCode(i);
					if (qobj.getString("questiontypeid").equals("5")) {
						qs.setQuestionname(qobj.getString("questionname"));
						qs.setAnalyze(qobj.getString("analyze"));
						qs.setQuestionid(qobj.getString("questionid"));
						qs.setQuestiontypeid(qobj.getString("questiontypeid"));
						ArrayList<Question> zList = new ArrayList<Question>();
						JSONArray zongArray = qobj.getJSONArray("zongHe");
						for (int j = 0; j < zongArray.length(); j++) {
							JSONObject zObj = zongArray.getJSONObject(j);
							Question qs2 = new Question();
							qs2.setAnalyze(zObj.getString("analyze"));
							qs2.setOptionanswer(zObj.getString("optionanswer"));
							qs2.setQuestionname(zObj.getString("questionname"));
							qs2.setQuestionid(zObj.getString("questionid"));
							qs2.setQuestiontypeid(zObj.getString("questiontypeid"));
							qs2.setDifficulty(zObj.getString("difficulty"));
							JSONArray anslist = zObj.getJSONArray("optiondescription");
							ArrayList<String> answers = new ArrayList<String>();
							for (int k = 0; k < anslist.length(); k++) {
								answers.add(anslist.getString(k).substring(1, anslist.getString(k).length()).trim());
							}
							qs2.setQuestiondescription(answers);
							zList.add(qs2);
						}
						qs.setZonghes(zList);
					} else {
						qs.setAnalyze(qobj.getString("analyze"));
						qs.setOptionanswer(qobj.getString("optionanswer"));
						qs.setQuestionname(qobj.getString("questionname"));
						qs.setQuestionid(qobj.getString("questionid"));
						qs.setQuestiontypeid(qobj.getString("questiontypeid"));
						// has is true even when the key holds JSON null, unlike the isNull check
						// in getGodQuestionList. A present but null "exampropertyid" therefore
						// still enters this block and requires "chapterid" and "sectionid".
						if (qobj.has("exampropertyid")) {
							qs.setChapterid(qobj.getString("chapterid"));
							qs.setSectionid(qobj.getString("sectionid"));
							qs.setExampropertyid(qobj.getString("exampropertyid"));
						}
						
						qs.setDifficulty(qobj.getString("difficulty"));
						qs.setIscollect(qobj.getString("iscollect"));
						JSONArray anslist = qobj.getJSONArray("optiondescription");
						ArrayList<String> answers = new ArrayList<String>();
						for (int j = 0; j < anslist.length(); j++) {
							// Same first-character removal and trim as the other option loops,
							// with the same failure on an empty entry.
							answers.add(anslist.getString(j).substring(1, anslist.getString(j).length()).trim());
						}
						qs.setQuestiondescription(answers);
					}
					list.add(qs);
				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**收藏的题目*/
	public static ArrayList<Question> getCollectList(String respose) {
		// Collected entries carry only name, id, option answer and creation date. There is no type
		// branching, and code, options, difficulty and sub-questions stay unset.
		ArrayList<Question> list = new ArrayList<Question>();
		try {
			JSONObject obj = new JSONObject(respose);
			if (obj.getString("code").equals("1")) {
				JSONArray array = obj.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject cobj = array.getJSONObject(i);
					Question question = new Question();
					question.setQuestionname(cobj.getString("questionname"));
					question.setQuestionid(cobj.getString("questionid"));
					question.setOptionanswer(cobj.getString("optionanswer"));
					question.setCreatedate(cobj.getString("createdate"));
					list.add(question);
				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
/**
 * 解析单个题目
 */
	public static ArrayList<Question> getOneQuestion(String respose) {
		ArrayList<Question> list = new ArrayList<Question>();
		try {
			JSONObject object = new JSONObject(respose);
			if (object.getString("code").equals("1")) {
				// Here "data" must be an object whose key "0" holds the question, not an array. At
				// most one Question is returned, and it is added only after every field is read,
				// so any parse error yields an empty list.
				JSONObject qobj = object.getJSONObject("data").getJSONObject("0");
				Question qs = new Question();
				if (qobj.getString("questiontypeid").equals("5")) {
					qs.setQuestionname(qobj.getString("questionname"));
					qs.setAnalyze(qobj.getString("analyze"));
					qs.setQuestionid(qobj.getString("questionid"));
					qs.setQuestiontypeid(qobj.getString("questiontypeid"));
					ArrayList<Question> zList = new ArrayList<Question>();
					JSONArray zongArray = qobj.getJSONArray("zongHe");
					for (int j = 0; j < zongArray.length(); j++) {
						JSONObject zObj = zongArray.getJSONObject(j);
						Question qs2 = new Question();
						qs2.setAnalyze(zObj.getString("analyze"));
						qs2.setOptionanswer(zObj.getString("optionanswer"));
						qs2.setQuestionname(zObj.getString("questionname"));
						qs2.setQuestionid(zObj.getString("questionid"));
						qs2.setQuestiontypeid(zObj.getString("questiontypeid"));
						// Sub-questions here do not read "difficulty", unlike in the two list
						// parsers.
						JSONArray anslist = zObj.getJSONArray("optiondescription");
						ArrayList<String> answers = new ArrayList<String>();
						for (int k = 0; k < anslist.length(); k++) {
							answers.add(anslist.getString(k).substring(1, anslist.getString(k).length()).trim());
						}
						qs2.setQuestiondescription(answers);
						zList.add(qs2);
					}
					qs.setZonghes(zList);
				} else {
					qs.setAnalyze(qobj.getString("analyze"));
					qs.setOptionanswer(qobj.getString("optionanswer"));
					qs.setQuestionname(qobj.getString("questionname"));
					qs.setQuestionid(qobj.getString("questionid"));
					qs.setQuestiontypeid(qobj.getString("questiontypeid"));
					// The chapter, section and exam-property ids are read unconditionally here,
					// and "iscollect" is not read at all. A non-composite question missing any of
					// those three keys therefore throws, and the result is empty.
					qs.setChapterid(qobj.getString("chapterid"));
					qs.setSectionid(qobj.getString("sectionid"));
					qs.setExampropertyid(qobj.getString("exampropertyid"));
					qs.setDifficulty(qobj.getString("difficulty"));
					JSONArray anslist = qobj.getJSONArray("optiondescription");

					ArrayList<String> answers = new ArrayList<String>();
					for (int j = 0; j < anslist.length(); j++) {
						answers.add(anslist.getString(j).substring(1, anslist.getString(j).length()).trim());
					}
					qs.setQuestiondescription(answers);
				}
				list.add(qs);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static ArrayList<Question> getTest(String respose) {
		ArrayList<Question> list = new ArrayList<Question>();
		return list;
	}

	public String getUserChoose() {
		return userChoose;
	}

	public void setUserChoose(String userChoose) {
		this.userChoose = userChoose;
	}

	@Override
	public String toString() {
		// Lists most fields but leaves out iscorrect, code, createdate, userChoose, exampropertyid
		// and zonghes.
		return "Question [questionid=" + questionid + ", questionname=" + questionname + ", orderid=" + orderid
				+ ", examtypeid=" + examtypeid + ", questiontypeid=" + questiontypeid + ", fraction=" + fraction
				+ ", examtimename=" + examtimename + ", answer=" + answer + ", optionanswer=" + optionanswer
				+ ", recommend=" + recommend + ", analyze=" + analyze + ", diyuid=" + diyuid + ", xuekeid=" + xuekeid
				+ ", knowledgeid=" + knowledgeid + ", sectionid=" + sectionid + ", chapterid=" + chapterid
				+ ", mokuaiid=" + mokuaiid + ", zan=" + zan + ", bian=" + bian + ", difficulty=" + difficulty
				+ ", optiondescription=" + optiondescription + ", iscollect=" + iscollect + ", questiondescription="
				+ questiondescription + "]";
	}

}
