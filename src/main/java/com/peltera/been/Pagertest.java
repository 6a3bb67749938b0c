/*
 * Holds one test paper's listing data as plain strings and turns a JSON response into a list of
 * these objects. The static paers method walks the response's "data" array, builds one instance
 * per element and fills it through the setters. The time, invalid flag, image, share and grade
 * fields are read only when an element has a "starttime" key, and stay null otherwise. A
 * JSONException is caught inside paers, so callers get back the papers parsed before the failure
 * instead of an exception.
 */
package com.peltera.been;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Pagertest {
	private String testpaperid;
	private String papername;

	private String description;

	private String xuekeid;

	private String needtime;

	private String examtimename;

	private String totalfraction;

	private String jifen;
	private String startTime;
	private String endTime;
	private String ispay;
	private String isInvalid;
	private String shareurl;
	private String gradeurl;
	private String testpaperimg1;
	public String getSharecontent() {
		return sharecontent;
	}

	public void setSharecontent(String sharecontent) {
		this.sharecontent = sharecontent;
	}

	private String testpaperimg2;
	private String testpaperimg3;

	public String getTestpaperimg1() {
		return testpaperimg1;
	}

	public void setTestpaperimg1(String testpaperimg1) {
		this.testpaperimg1 = testpaperimg1;
	}

	public String getTestpaperimg2() {
		return testpaperimg2;
	}

	public void setTestpaperimg2(String testpaperimg2) {
		this.testpaperimg2 = testpaperimg2;
	}

	public String getTestpaperimg3() {
		return testpaperimg3;
	}

	public void setTestpaperimg3(String testpaperimg3) {
		this.testpaperimg3 = testpaperimg3;
	}

	/**
	 * Declared here after its accessors; paers fills it only inside the "starttime" group.
	 */
	private String sharecontent;

	public String getGradeurl() {
		return gradeurl;
	}

	public void setGradeurl(String gradeurl) {
		this.gradeurl = gradeurl;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getIsInvalid() {
		return isInvalid;
	}

	public void setIsInvalid(String isInvalid) {
		this.isInvalid = isInvalid;
	}

	public String getIspay() {
		return ispay;
	}

	public void setIspay(String ispay) {
		this.ispay = ispay;
	}

	public String getTestpaperid() {
		return testpaperid;
	}

	public void setTestpaperid(String testpaperid) {
		this.testpaperid = testpaperid;
	}

	public String getPapername() {
		return papername;
	}

	public void setPapername(String papername) {
		this.papername = papername;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getXuekeid() {
		return xuekeid;
	}

	public void setXuekeid(String xuekeid) {
		this.xuekeid = xuekeid;
	}

	public String getNeedtime() {
		return needtime;
	}

	public void setNeedtime(String needtime) {
		this.needtime = needtime;
	}

	public String getExamtimename() {
		return examtimename;
	}

	public void setExamtimename(String examtimename) {
		this.examtimename = examtimename;
	}

	public String getTotalfraction() {
		return totalfraction;
	}

	public void setTotalfraction(String totalfraction) {
		this.totalfraction = totalfraction;
	}

	public String getJifen() {
		return jifen;
	}

	public void setJifen(String jifen) {
		this.jifen = jifen;
	}

	/**
	 * Unlike the Question parsers, this does not check a top-level "code" value; it reads "data"
	 * straight from the top-level object. Each element must carry all nine base keys, because
	 * getString throws on a missing key. For example, if the third element lacks "jifen", the loop
	 * stops there and the result holds only the first two papers.
	 */
	public static ArrayList<Pagertest> paers(String respose) {
		ArrayList<Pagertest> pagers = new ArrayList<Pagertest>();
		try {
			JSONArray array = new JSONObject(respose).getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				Pagertest pager = new Pagertest();
				JSONObject obj = array.getJSONObject(i);
				// The JSON key is "paperdescription", while the field and setter are named
				// description.
				pager.setDescription(obj.getString("paperdescription"));
				pager.setExamtimename(obj.getString("examtimename"));
				pager.setJifen(obj.getString("jifen"));
				pager.setNeedtime(obj.getString("needtime"));
				pager.setPapername(obj.getString("papername"));
				pager.setTestpaperid(obj.getString("testpaperid"));
				pager.setTotalfraction(obj.getString("totalfraction"));
				pager.setXuekeid(obj.getString("xuekeid"));
				pager.setIspay(obj.getString("ispay"));
						// The presence of "starttime" alone decides whether the eight keys after
						// it are read. If it is present but any of those keys is missing,
						// getString throws, the element is never added, and no later element is
						// parsed either.
						if(obj.has("starttime")){
						pager.setStartTime(obj.getString("starttime"));
						pager.setEndTime(obj.getString("endtime"));
						pager.setIsInvalid(obj.getString("isInvalid"));
						pager.setTestpaperimg1(obj.getString("testpaperimg1"));
						pager.setTestpaperimg2(obj.getString("testpaperimg2"));
						pager.setTestpaperimg3(obj.getString("testpaperimg3"));
						pager.setShareurl(obj.getString("shareurl"));
						pager.setGradeurl(obj.getString("gradeurl"));
						pager.setSharecontent(obj.getString("sharecontent"));
						}
				pagers.add(pager);
			}
			return pagers;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pagers;
	}
}
