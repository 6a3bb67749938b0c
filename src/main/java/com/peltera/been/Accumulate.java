/*
 * Holds one entry of practice history, favourites or a video listing, parsed from server JSON.
 * Each of the three static parsers reads the top-level "data" array and fills a different subset
 * of fields. getAccumulates fills question, knowledge and video fields. getcollect fills chapter
 * fields plus a nested list of Section objects. getvideolist fills chapter fields and a video
 * count. If a JSONException occurs, each parser returns the entries it built before the error,
 * which may be an empty list.
 */
package com.peltera.been;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 做题积累
 *
 */

public class Accumulate {
	private String acctype;
	private String createdate;
	private String questionid;
	private String knowledgename;
	private String videoid;
	private String knowledgeid;
	private String questionname;
	private String videotitle;
	private String chapterid;
	private String chaptername;
	private String ptime;
	private String videocode;
	private String sectionid;
	/**
	 * Sections of a chapter; only getcollect sets this, so entries from the other parsers leave it
	 * null.
	 */
	private ArrayList<Section> list;
	private int code;
	
	
	
	
	
		public String getVideocode() {
		return videocode;
	}

	public void setVideocode(String videocode) {
		this.videocode = videocode;
	}

	public String getSectionid() {
		return sectionid;
	}

	public void setSectionid(String sectionid) {
		this.sectionid = sectionid;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getCreatedate() {
		return createdate;
	}

	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	public String getAcctype() {
		return acctype;
	}

	public void setAcctype(String acctype) {
		this.acctype = acctype;
	}

	public String getQuestionid() {
		return questionid;
	}

	public void setQuestionid(String questionid) {
		this.questionid = questionid;
	}

	public String getVideoid() {
		return videoid;
	}

	public void setVideoid(String videoid) {
		this.videoid = videoid;
	}

	public String getKnowledgeid() {
		return knowledgeid;
	}

	public void setKnowledgeid(String knowledgeid) {
		this.knowledgeid = knowledgeid;
	}

	public String getQuestionname() {
		return questionname;
	}

	public void setQuestionname(String questionname) {
		this.questionname = questionname;
	}

	public String getKnowledgename() {
		return knowledgename;
	}

	public void setKnowledgename(String knowledgename) {
		this.knowledgename = knowledgename;
	}

	public String getVideotitle() {
		return videotitle;
	}

	public void setVideotitle(String videotitle) {
		this.videotitle = videotitle;
	}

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

	public String getPtime() {
		return ptime;
	}

	public void setPtime(String ptime) {
		this.ptime = ptime;
	}

	public ArrayList<Section> getList() {
		return list;
	}

	public void setList(ArrayList<Section> list) {
		this.list = list;
	}

	/**
	 * Parses each element of "data" into an Accumulate with eight string fields. getString throws
	 * when a key is missing, so one incomplete element stops the loop. For example, if the second
	 * of three elements lacks "videotitle", the result holds only the first entry.
	 */
	public static ArrayList<Accumulate> getAccumulates(String respose)
	{
		ArrayList<Accumulate> list=new ArrayList<Accumulate>();
		
		try {
			JSONObject object=new JSONObject(respose);
			JSONArray array=object.getJSONArray("data");
			for(int i=0;i<array.length();i++)
			{
				JSONObject jsonObject=array.getJSONObject(i);
				Accumulate acc=new Accumulate();
				acc.setAcctype(jsonObject.getString("acctype"));
				acc.setCreatedate(jsonObject.getString("createdate"));
				acc.setQuestionname(jsonObject.getString("questionname"));
				acc.setKnowledgename(jsonObject.getString("knowledgename"));
				acc.setQuestionid(jsonObject.getString("questionid"));
				acc.setKnowledgeid(jsonObject.getString("knowledgeid"));
				acc.setVideoid(jsonObject.getString("videoid"));
				acc.setVideotitle(jsonObject.getString("videotitle"));
				list.add(acc);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reached only after a JSONException; returns whatever the loop had added, or an empty
		// list if the response or its "data" array could not be read.
		return list;
	}
	
	/**
	 * 收藏列表
	 */
	public static ArrayList<Accumulate> getcollect(String respose)
	{
		// Builds one Accumulate per chapter, each with its own fresh Section list, so chapters
		// never share a list.
		ArrayList<Accumulate> list=new ArrayList<Accumulate>();
		try {
			JSONObject object=new JSONObject(respose);
			JSONArray array=object.getJSONArray("data");
			for(int i=0;i<array.length();i++)
			{
				JSONObject object2=array.getJSONObject(i);
				Accumulate accumulate=new Accumulate();
				accumulate.setChapterid(object2.getString("chapterid"));
				accumulate.setChaptername(object2.getString("chaptername"));
				JSONArray sArray=object2.getJSONArray("section");
				ArrayList<Section> sList=new ArrayList<Section>();
				for(int j=0;j<sArray.length();j++)
				{
					Section section=new Section();
					JSONObject object3=sArray.getJSONObject(j);
					// Each section keeps the chapterid found in its own JSON object, not the value
					// copied from the enclosing chapter.
					section.setChapterid(object3.getString("chapterid"));
					section.setSectionid(object3.getString("sectionid"));
					section.setSectionname(object3.getString("sectionname"));
					sList.add(section);
				}
				// The list is attached only after all sections of this chapter have parsed. A
				// failure inside the inner loop drops this chapter but keeps the earlier ones.
				accumulate.setList(sList);
				list.add(accumulate);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	/**
	 * 视频列表
	 */
	public static ArrayList<Accumulate> getvideolist(String respose)
	{
		// Produces one entry per chapter, holding only chapterid, chaptername and the count read
		// below.
		ArrayList<Accumulate> list=new ArrayList<Accumulate>();
		try {
			JSONObject object=new JSONObject(respose);
			JSONArray array=object.getJSONArray("data");
			for(int i=0;i<array.length();i++)
			{
				JSONObject object2=array.getJSONObject(i);
				Accumulate accumulate=new Accumulate();
				accumulate.setChapterid(object2.getString("chapterid"));
				accumulate.setChaptername(object2.getString("chaptername"));
				// The "videocount" value is stored through setVideocode, so getVideocode returns
				// that count for entries from this parser.
				accumulate.setVideocode(object2.getString("videocount"));
				
			
				list.add(accumulate);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
