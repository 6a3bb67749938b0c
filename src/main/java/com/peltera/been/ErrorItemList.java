/*
 * Summarises wrong answers per chapter. getErrors turns a response whose "code" is "1" into a list
 * of chapter id, name, ptime and questioncount strings. For any other code, or an unreadable
 * response, it returns an empty list.
 */
package com.peltera.been;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ErrorItemList {
	private String chaptername;
	private String ptime;
	private String questioncount;
	
	public String getQuestioncount() {
		return questioncount;
	}
	public void setQuestioncount(String questioncount) {
		this.questioncount = questioncount;
	}
	public String getChapterid() {
		return chapterid;
	}
	public void setChapterid(String chapterid) {
		this.chapterid = chapterid;
	}
	public String getPtime() {
		return ptime;
	}
	public void setPtime(String ptime) {
		this.ptime = ptime;
	}
	public String getChaptername() {
		return chaptername;
	}
	public void setChaptername(String chaptername) {
		this.chaptername = chaptername;
	}
	private String chapterid;
	
	public static  ArrayList<ErrorItemList> getErrors(String response) 
	{
		ArrayList<ErrorItemList> list=new ArrayList<ErrorItemList>();
		try {
			JSONObject object=new JSONObject(response);
			if(object.getString("code").equals("1"))
			{
				JSONArray array=object.getJSONArray("data");
				for(int i=0;i<array.length();i++)
				{
					JSONObject object2=array.getJSONObject(i);
					ErrorItemList error=new ErrorItemList();
					// All four keys are required. A missing one throws, and parsing stops with
					// only the earlier chapters in the returned list.
					error.setChapterid(object2.getString("chapterid"));
					error.setChaptername(object2.getString("chaptername"));
					error.setPtime(object2.getString("ptime"));
					error.setQuestioncount(object2.getString("questioncount"));
					list.add(error);
				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Shared exit for a code other than "1" and for the JSONException path.
		return list;
		
	}
}
