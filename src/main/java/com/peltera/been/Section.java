/*
 * Plain data holder that pairs a section's id and name with the id and name of the chapter it
 * belongs to; all four values are strings, stay null until set, and SubjectSection adds counts on
 * top.
 */
package com.peltera.been;

/**
 * A section of a chapter.
 */
public class Section {

	private String chapterid;
	private String chaptername;
	private String sectionid;
	private String sectionname;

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

	public String getSectionid() {
		return sectionid;
	}

	public void setSectionid(String sectionid) {
		this.sectionid = sectionid;
	}

	public String getSectionname() {
		return sectionname;
	}

	public void setSectionname(String sectionname) {
		this.sectionname = sectionname;
	}
}
