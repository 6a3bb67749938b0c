package com.peltera.been;

/**
 * A section of the chapter practice list with the user's count of done questions.
 */
public class SubjectSection extends Section {

	private String section_count;
	private String section_totalcount;

	public String getSection_count() {
		return section_count;
	}

	public void setSection_count(String section_count) {
		this.section_count = section_count;
	}

	public String getSection_totalcount() {
		return section_totalcount;
	}

	public void setSection_totalcount(String section_totalcount) {
		this.section_totalcount = section_totalcount;
	}
}
