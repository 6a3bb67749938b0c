/*
 * Each public method lists the fields of one request as alternating key and value strings for
 * post. post starts a JSONObject with the stored user's session_id and adds the pairs in order.
 * The returned object is the request body the caller sends.
 */
package com.peltera.utils;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

import com.peltera.been.QestionType;

/**
 * Builds the JSON body of each request; every body carries the signed-in user's session_id.
 */
public class DownLoadPost {

	private final Context context;

	public DownLoadPost(Context context) {
		this.context = context;
	}

	private JSONObject post(String... keyValues) {
		JSONObject json = new JSONObject();
		try {
			// session_id goes in first, so a pair whose key is "session_id" replaces it.
			json.put("session_id", SystemUtils.getUserInfor(context).getSession_id());
			// i + 1 < length stops at the last full pair, so an odd trailing key is dropped; five
			// arguments give two pairs. A null value leaves its key out, because org.json removes
			// a key put with null.
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				json.put(keyValues[i], keyValues[i + 1]);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public JSONObject getChapter(QestionType type) {
		return post("qtype", type.getQtype(), "sectionid", type.getSectionid(), "question_from",
				type.getQuestion_from(), "question_end", type.getQuestion_end(), "question_size",
				type.getQuestion_size());
	}

	public JSONObject getChapterTest(String course) {
		return post("course", course);
	}

	public JSONObject getCourse(String course) {
		return post("course", course);
	}

	public JSONObject getKnowledge(String knowledgeid) {
		return post("knowledgeid", knowledgeid);
	}

	public JSONObject getAccumulate(String questionid) {
		return post("questionid", questionid);
	}

	public JSONObject getErrorPost(String questionid) {
		return post("act", "error", "questionid", questionid);
	}

	public JSONObject getcollectPost(String questionid) {
		return post("act", "collect", "questionid", questionid);
	}

	public JSONObject gettestPost(String testpaperid) {
		return post("testpaperid", testpaperid);
	}

	public JSONObject getErrCourr(String text, String questionid, String questionType) {
		return post("content", text, "questionid", questionid, "type", questionType);
	}
}
