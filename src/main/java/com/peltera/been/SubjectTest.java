/*
 * Parses a JSON response whose "data" array holds chapters into SubjectTest objects. Each one
 * keeps the chapter id, name, chapter_count and chapter_totalcount strings, plus a list of
 * SubjectSection entries taken from the chapter's "section" array. No top-level "code" field is
 * checked, so any object with a "data" array is parsed.
 */
package com.peltera.been;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubjectTest {
	private String chapterid;
	private String chaptername;
	/**
	 * Counts are kept as the strings the JSON gives; no numeric parsing is done here.
	 */
	private String chapter_count;
	private String chapter_totalcount;
	private ArrayList<SubjectSection> sections;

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

	public String getChapter_count() {
		return chapter_count;
	}

	public void setChapter_count(String chapter_count) {
		this.chapter_count = chapter_count;
	}

	public String getChapter_totalcount() {
		return chapter_totalcount;
	}

	public void setChapter_totalcount(String chapter_totalcount) {
		this.chapter_totalcount = chapter_totalcount;
	}

	public ArrayList<SubjectSection> getSections() {
		return sections;
	}

	public void setSections(ArrayList<SubjectSection> sections) {
		this.sections = sections;
	}
	
	/**
	 * Every listed key is read with getString, so a chapter or section missing one throws. The
	 * exception is printed and the chapters completed before it are returned, with the failing
	 * chapter left out. An empty "data" array gives an empty list.
	 */
	public static ArrayList<SubjectTest> getSubjectTests(String response){
		ArrayList<SubjectTest> list=new ArrayList<SubjectTest>();
		try {
			JSONObject object=new JSONObject(response);
			JSONArray array=object.getJSONArray("data");
			for(int i=0;i<array.length();i++){
				JSONObject obj=array.getJSONObject(i);
				JSONArray array2=obj.getJSONArray("section");
				SubjectTest test=new SubjectTest();
				test.setChapter_count(obj.getString("chapter_count"));
				test.setChapter_totalcount(obj.getString("chapter_totalcount"));
				test.setChapterid(obj.getString("chapterid"));
				test.setChaptername(obj.getString("chaptername"));
				ArrayList<SubjectSection> sections=new ArrayList<SubjectSection>();
				for(int j=0;j<array2.length();j++){
					JSONObject obj2=array2.getJSONObject(j);
					SubjectSection section=new SubjectSection();
					section.setChapterid(obj2.getString("chapterid"));
					section.setChaptername(obj2.getString("chaptername"));
					section.setSection_count(obj2.getString("section_count"));
					section.setSection_totalcount(obj2.getString("section_totalcount"));
					section.setSectionid(obj2.getString("sectionid"));
					section.setSectionname(obj2.getString("sectionname"));
					sections.add(section);
				}
				test.setSections(sections);
				list.add(test);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
