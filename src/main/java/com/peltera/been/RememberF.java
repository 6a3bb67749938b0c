/*
 * Turns a JSON response into a list of chapters. Each chapter carries its id and name and a list
 * of Section objects built from its "section" array. Parsing only happens when the top-level
 * "code" string equals "1"; any other code yields an empty list. The setters are plain holders
 * that getValues fills in.
 */
package com.peltera.been;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RememberF {
	private String chapterid;
	private String chaptername;
	private ArrayList<Section> sections;
	public String getChapterid() {
		return chapterid;
	}
	public void setChapterid(String chapterid) {
		this.chapterid = chapterid;
	}
	public String getChaptername() {
		return chaptername;
	}
	public void setChaptername(String chaptername) {
		this.chaptername = chaptername;
	}
	public ArrayList<Section> getSections() {
		return sections;
	}
	public void setSections(ArrayList<Section> sections) {
		this.sections = sections;
	}
	
	/**
	 * Any JSONException, from malformed text or a missing key, is printed and the chapters already
	 * added are returned. A failure in the third chapter still returns the first two; the chapter
	 * being built is dropped.
	 */
	public static ArrayList<RememberF> getValues(String respose){
		ArrayList<RememberF> list = new ArrayList<RememberF>();
		try {
			JSONObject object = new JSONObject(respose);
			if(object.getString("code").equals("1")){
				JSONArray array = object.getJSONArray("data");
				for(int i=0;i<array.length();i++){
					JSONObject rememObj = array.getJSONObject(i);
					JSONArray array2 = rememObj.getJSONArray("section");
					RememberF f = new RememberF();
					f.setChapterid(rememObj.getString("chapterid"));
					f.setChaptername(rememObj.getString("chaptername"));
					ArrayList<Section> sections = new ArrayList<Section>();
					for(int j=0;j<array2.length();j++){
						JSONObject sectionObj = array2.getJSONObject(j);
						Section section = new Section();
						section.setChapterid(sectionObj.getString("chapterid"));
						section.setChaptername(sectionObj.getString("chaptername"));
						section.setSectionid(sectionObj.getString("sectionid"));
						section.setSectionname(sectionObj.getString("sectionname"));
						sections.add(section);
					}
					f.setSections(sections);
					list.add(f);
					
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
