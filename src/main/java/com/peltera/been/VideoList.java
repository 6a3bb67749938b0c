/*
 * Groups videos by section. Each element of the response's "data" array becomes a VideoList with a
 * section id and name and the Video objects from its "video" array. Parsing happens only when the
 * top-level "code" equals "1"; otherwise the list is empty.
 */
package com.peltera.been;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoList {
	private String sectionid;
	private String sectionname;
	private ArrayList<Video> videos;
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
	public ArrayList<Video> getVideos() {
		return videos;
	}
	public void setVideos(ArrayList<Video> videos) {
		this.videos = videos;
	}
	
	/**
	 * Every video key, iscollect and teacher included, is read with getString and so is required;
	 * createdate is never read. A JSONException is printed and the sections finished before it are
	 * returned, with the partly built one dropped.
	 */
	public static ArrayList<VideoList> getVideoLists(String respose){
		ArrayList<VideoList> list = new ArrayList<VideoList>();
		try {
			JSONObject obj = new JSONObject(respose);
			if(obj.getString("code").equals("1")){
				JSONArray listArray = obj.getJSONArray("data");
				for(int i=0;i<listArray.length();i++){
					JSONObject lobj = listArray.getJSONObject(i);
					VideoList videoList = new VideoList();
					videoList.setSectionid(lobj.getString("sectionid"));
					videoList.setSectionname(lobj.getString("sectionname"));
					JSONArray videoA = lobj.getJSONArray("video");
					ArrayList<Video> videos = new ArrayList<Video>();
					// Videos are built inline from the same keys Video.getVideo reads, rather than
					// by calling it.
					for(int j=0;j<videoA.length();j++){
						JSONObject vobj = videoA.getJSONObject(j);
						Video video = new Video();
						video.setCc_videoid(vobj.getString("cc_videoid"));
						video.setChapterid(vobj.getString("chapterid"));
						video.setContent(vobj.getString("content"));
						video.setDuration(vobj.getString("duration"));
						video.setImgurl(vobj.getString("imgurl"));
						video.setIscollect(vobj.getString("iscollect"));
						video.setSectionid(vobj.getString("sectionid"));
						video.setTitle(vobj.getString("title"));
						video.setVideoid(vobj.getString("videoid"));
						video.setTeacher(vobj.getString("teacher"));
						videos.add(video);
					}
					videoList.setVideos(videos);
					list.add(videoList);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
		
	}
	
}
