/*
 * Describes a video by its id strings, title, duration, content, image URL, teacher, creation date
 * and a collect flag, and parses these from the "data" array of a JSON response. getVideo
 * collapses the whole array into one Video. getVideos builds one Video per element and tolerates
 * some absent keys. Neither method checks a top-level "code" field.
 */
package com.peltera.been;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Video {
	private String videoid;
	private String cc_videoid;
	private String title;
	private String duration;
	private String content;
	private String imgurl;
	private String chapterid;
	private String sectionid;
	private String iscollect;
	private String teacher;
	private String createdate;
	
	public String getCreatedate() {
		return createdate;
	}
	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}
	public String getTeacher() {
		return teacher;
	}
	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}
	public String getVideoid() {
		return videoid;
	}
	public void setVideoid(String videoid) {
		this.videoid = videoid;
	}
	public String getCc_videoid() {
		return cc_videoid;
	}
	public void setCc_videoid(String cc_videoid) {
		this.cc_videoid = cc_videoid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDuration() {
		return duration;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public String getChapterid() {
		return chapterid;
	}
	public void setChapterid(String chapterid) {
		this.chapterid = chapterid;
	}
	public String getSectionid() {
		return sectionid;
	}
	public void setSectionid(String sectionid) {
		this.sectionid = sectionid;
	}
	public String getIscollect() {
		return iscollect;
	}
	public void setIscollect(String iscollect) {
		this.iscollect = iscollect;
	}
	
	/**
	 * The same Video is overwritten on every pass, so the result holds the last element's values:
	 * with two elements whose videoid is "a" then "b", videoid ends up "b". An empty array returns
	 * a Video with all fields null, and createdate is never read here.
	 */
	public static Video getVideo(String respose){
		Video video = new Video();
		try {
			JSONObject obj = new JSONObject(respose);
			JSONArray array = obj.getJSONArray("data");
			for(int i=0;i<array.length();i++){
				JSONObject vobj = array.getJSONObject(i);
				
				video.setSectionid(vobj.getString("sectionid"));
				video.setCc_videoid(vobj.getString("cc_videoid"));
				video.setChapterid(vobj.getString("chapterid"));
				video.setContent(vobj.getString("content"));
				video.setDuration(vobj.getString("duration"));
				video.setImgurl(vobj.getString("imgurl"));
				// Here iscollect and teacher are required, so an element without them throws. The
				// caught exception leaves the Video with whatever fields were set before it,
				// including values from earlier elements.
				video.setIscollect(vobj.getString("iscollect"));
				video.setTitle(vobj.getString("title"));
				video.setVideoid(vobj.getString("videoid"));
				video.setTeacher(vobj.getString("teacher"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return video;
	}

	/**
	 * Each element yields its own Video. A JSONException is printed and the videos added before
	 * the failing element are returned.
	 */
	public static ArrayList<Video> getVideos(String respose){
		ArrayList<Video> videos = new ArrayList<Video>();
		try {
			JSONObject obj = new JSONObject(respose);
			JSONArray array = obj.getJSONArray("data");
			for(int i=0;i<array.length();i++){
				JSONObject vobj = array.getJSONObject(i);
				Video video = new Video();
				video.setSectionid(vobj.getString("sectionid"));
				video.setCc_videoid(vobj.getString("cc_videoid"));
				video.setChapterid(vobj.getString("chapterid"));
				video.setContent(vobj.getString("content"));
				video.setDuration(vobj.getString("duration"));
				video.setImgurl(vobj.getString("imgurl"));
				video.setTitle(vobj.getString("title"));
				// iscollect, teacher and createdate are optional: has() guards them, and an absent
				// one leaves its field null. Every other key is required.
				if(vobj.has("iscollect")){
					video.setIscollect(vobj.getString("iscollect"));
				}
				video.setVideoid(vobj.getString("videoid"));
				if(vobj.has("teacher")){
					video.setTeacher(vobj.getString("teacher"));
				}
				if(vobj.has("createdate")){
					video.setCreatedate(vobj.getString("createdate"));
				}
				videos.add(video);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return videos;
	}
}
