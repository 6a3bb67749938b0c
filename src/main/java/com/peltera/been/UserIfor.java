/*
 * Holds one user's profile strings, read from and written back to the same JSON envelope: an
 * object with "code" "1" and a "data" array whose first element carries the fields. getUserInfor
 * fills an instance from a response, and toString rebuilds that envelope so a stored string can be
 * parsed again with getUserInfor. All fields stay strings exactly as the JSON gives them.
 */
package com.peltera.been;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserIfor {
	private String session_id;
	private String nickname;
	private String email;
	private String logo_small;
	private String user_jifen;
	private String issign;
	private String course;
	private String subject;
	private String isvalidate;
	private String district;// 分区
	private String gender;// 性别
	private String daojishi;
	/**
	 * Filled from and written to the JSON key "user_pingfen", which does not match the field name.
	 */
	private String userPinfen;
	private String courseid;
	private String message;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getCourseid() {
		return courseid;
	}

	public void setCourseid(String courseid) {
		this.courseid = courseid;
	}

	public String getUserPinfen() {
		return userPinfen;
	}

	public void setUserPinfen(String userPinfen) {
		this.userPinfen = userPinfen;
	}

	public String getDaojishi() {
		return daojishi;
	}

	public void setDaojishi(String daojishi) {
		this.daojishi = daojishi;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getIsvalidate() {
		return isvalidate;
	}

	public void setIsvalidate(String isvalidate) {
		this.isvalidate = isvalidate;
	}

	public String getCourse() {
		return course;
	}

	public void setCourse(String course) {
		this.course = course;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSession_id() {
		return session_id;
	}

	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLogo_small() {
		return logo_small;
	}

	public void setLogo_small(String logo_small) {
		this.logo_small = logo_small;
	}

	public String getUser_jifen() {
		return user_jifen;
	}

	public void setUser_jifen(String user_jifen) {
		this.user_jifen = user_jifen;
	}

	public String getIssign() {
		return issign;
	}

	public void setIssign(String issign) {
		this.issign = issign;
	}

	/**
	 * Always returns a new instance, never null. If "code" is not "1", every field stays null; if
	 * parsing throws, the fields set before the failing key keep their values and the rest stay
	 * null. Only the first element of "data" is read, so an empty array throws and leaves all
	 * fields null.
	 */
	public static UserIfor getUserInfor(String response) {
		UserIfor userIfor = new UserIfor();
		try {
			JSONObject object = new JSONObject(response);
			if (object.getString("code").equals("1")) {
				JSONArray array = object.getJSONArray("data");
				JSONObject json = array.getJSONObject(0);
				// These thirteen keys are required. courseid and message below are optional and
				// are set only when present and not JSON null, which isNull checks.
				userIfor.setCourse(json.getString("course"));
				userIfor.setEmail(json.getString("email"));
				userIfor.setIssign(json.getString("issign"));
				userIfor.setIsvalidate(json.getString("isvalidate"));
				userIfor.setLogo_small(json.getString("logo_small"));
				userIfor.setNickname(json.getString("nickname"));
				userIfor.setSession_id(json.getString("session_id"));
				userIfor.setSubject(json.getString("subject"));
				userIfor.setUser_jifen(json.getString("user_jifen"));
				userIfor.setGender(json.getString("gender"));
				userIfor.setDistrict(json.getString("district"));
				userIfor.setDaojishi(json.getString("daojishi"));
				userIfor.setUserPinfen(json.getString("user_pingfen"));
				if(!json.isNull("courseid")){
					userIfor.setCourseid(json.getString("courseid"));
				}
				if(!json.isNull("message")){
					userIfor.setMessage(json.getString("message"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userIfor;
	}

	@Override
	public String toString() {
		JSONObject obj = null;
		try {
			obj = new JSONObject();
			JSONObject arraobj = new JSONObject();
			// org.json's put drops a key whose value is null, so unset fields are left out of the
			// output. Parsing that output with getUserInfor then stops at the first missing
			// required key.
			arraobj.put("session_id", this.session_id);
			arraobj.put("nickname", this.nickname);
			arraobj.put("course", this.course);
			arraobj.put("district", this.district);
			arraobj.put("email", this.email);
			arraobj.put("gender", this.gender);
			arraobj.put("issign", this.issign);
			arraobj.put("isvalidate", this.isvalidate);
			arraobj.put("subject", this.subject);
			arraobj.put("user_jifen", this.user_jifen);
			arraobj.put("logo_small", this.logo_small);
			arraobj.put("daojishi", this.daojishi);
			arraobj.put("user_pingfen", this.userPinfen);
			arraobj.put("courseid", this.courseid);
			arraobj.put("message", this.message);
			JSONArray array = new JSONArray();
			// The single profile object goes at index 0, the index getUserInfor reads.
			array.put(0, arraobj);
			obj.put("code", "1");
			obj.put("data", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// obj is created before anything that can throw, so even after a caught JSONException this
		// returns the envelope built so far.
		return obj.toString();
	}
}
