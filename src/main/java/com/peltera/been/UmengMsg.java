/*
 * Builds push-message records from a JSON response and tags each with a read flag looked up
 * through SystemUtils by its pushid. Messages are parsed only when the top-level "code" equals
 * "1". getMessages is an instance method, so a caller needs an UmengMsg object to reach it; the
 * Context is used only for the read lookup.
 */
package com.peltera.been;

import android.content.Context;

import com.peltera.utils.SystemUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UmengMsg {
	/**
	 * 0 when SystemUtils.getIsRead returned true for this pushid, 1 otherwise.
	 */
	private Integer isread;
	private String pushid;
	private String title;
	private String pushtext;
	private String pushurl;
	private String pushdata;
	public Integer getIsread() {
		return isread;
	}
	public void setIsread(Integer isread) {
		this.isread = isread;
	}
	public String getPushid() {
		return pushid;
	}
	public void setPushid(String pushid) {
		this.pushid = pushid;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPushtext() {
		return pushtext;
	}
	public void setPushtext(String pushtext) {
		this.pushtext = pushtext;
	}
	public String getPushurl() {
		return pushurl;
	}
	public void setPushurl(String pushurl) {
		this.pushurl = pushurl;
	}
	public String getPushdata() {
		return pushdata;
	}
	public void setPushdata(String pushdata) {
		this.pushdata = pushdata;
	}
	
	public ArrayList<UmengMsg> getMessages(Context context,String respose){
		ArrayList<UmengMsg> list = new ArrayList<UmengMsg>();
		try {
			JSONObject obj = new JSONObject(respose);
			if(obj.getString("code").equals("1")){
				JSONArray array = obj.getJSONArray("data");
				for(int i=0;i<array.length();i++){
					JSONObject object = array.getJSONObject(i);
					UmengMsg message = new UmengMsg();
					// The JSON key read here is "pushdate", and the URL below comes from
					// "push_url"; they land in the pushdata and pushurl fields.
					message.setPushdata(object.getString("pushdate"));
					message.setPushtext(object.getString("pushtext"));
					message.setPushurl(object.getString("push_url"));
					message.setTitle(object.getString("title"));
					//pushid设置isread状态
					message.setPushid(object.getString("pushid"));
					// The lookup reads the pushid set just above, so that setter must run first.
					if(SystemUtils.getIsRead(context,message.getPushid())){
						message.setIsread(0);
					}else message.setIsread(1);
					list.add(message);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
}
