package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in's course content (course.json: per course its chapters, their sections, each
 * section's questions and knowledge points) and what users do with it, kept in memory: answers,
 * collections, points read and videos watched, each with its time. Every area reads and records
 * through here.
 */
public class Store {

	/** One thing a user did: kind is "answer", "collect", "read" or "watch". */
	public static class Record {
		public final Users.User user;
		public final String kind;
		/** The question, point or video id. */
		public final String id;
		/** For answers "1" right / "0" wrong; for collections the ctype ("1" question, "2" point, "3" video). */
		public final String value;
		/** When it happened, epoch ms (not final: a test may move a record back in time). */
		public long time = System.currentTimeMillis();

		public Record(Users.User user, String kind, String id, String value) {
			this.user = user;
			this.kind = kind;
			this.id = id;
			this.value = value;
		}
	}

	public final JSONObject courses;
	/** Per sectionid its videos (videos.json), which the video, collection and record areas read. */
	public final JSONObject videos;
	public final List<Record> records = Collections.synchronizedList(new ArrayList<Record>());

	Store() throws Exception {
		courses = new JSONObject(StandInServer.resource("course.json"));
		videos = new JSONObject(StandInServer.resource("videos.json"));
	}

	/** The chapters of a course id (empty when the course has no content). */
	public JSONArray chapters(String courseid) throws Exception {
		JSONObject course = courses.optJSONObject(String.valueOf(courseid));
		return course == null ? new JSONArray() : course.getJSONArray("chapters");
	}

	/** A section object (with its chapterid/chaptername added), or null. */
	public JSONObject section(String sectionid) throws Exception {
		for (JSONObject chapter : each(allChapters())) {
			for (JSONObject section : each(chapter.getJSONArray("sections"))) {
				if (section.getString("sectionid").equals(sectionid)) {
					return section.put("chapterid", chapter.getString("chapterid"))
							.put("chaptername", chapter.getString("chaptername"));
				}
			}
		}
		return null;
	}

	/** A question as the app reads it, with its chapter and section and the user's iscollect. */
	public JSONObject question(String questionid, Users.User user) throws Exception {
		for (JSONObject chapter : each(allChapters())) {
			for (JSONObject section : each(chapter.getJSONArray("sections"))) {
				for (JSONObject q : each(section.getJSONArray("questions"))) {
					if (q.getString("questionid").equals(questionid)) {
						return new JSONObject(q.toString()).put("chapterid", chapter.getString("chapterid"))
								.put("sectionid", section.getString("sectionid"))
								.put("iscollect", has(user, "collect", questionid, "1") ? "1" : "0");
					}
				}
			}
		}
		return null;
	}

	/** The user's records of a kind, newest last. */
	public List<Record> of(Users.User user, String kind) {
		List<Record> list = new ArrayList<Record>();
		synchronized (records) {
			for (Record r : records) {
				if (r.user == user && r.kind.equals(kind)) {
					list.add(r);
				}
			}
		}
		return list;
	}

	/** Whether the user has a record of this kind for the id (and value, unless null). */
	public boolean has(Users.User user, String kind, String id, String value) {
		for (Record r : of(user, kind)) {
			if (r.id.equals(id) && (value == null || value.equals(r.value))) {
				return true;
			}
		}
		return false;
	}

	public void add(Users.User user, String kind, String id, String value) {
		records.add(new Record(user, kind, id, value));
	}

	/** Removes the user's records of this kind for the id (and value, unless null). */
	public void remove(Users.User user, String kind, String id, String value) {
		synchronized (records) {
			for (java.util.Iterator<Record> it = records.iterator(); it.hasNext();) {
				Record r = it.next();
				if (r.user == user && r.kind.equals(kind) && r.id.equals(id)
						&& (value == null || value.equals(r.value))) {
					it.remove();
				}
			}
		}
	}

	JSONArray allChapters() throws Exception {
		JSONArray all = new JSONArray();
		for (java.util.Iterator<String> keys = courses.keys(); keys.hasNext();) {
			for (JSONObject chapter : each(courses.getJSONObject(keys.next()).getJSONArray("chapters"))) {
				all.put(chapter);
			}
		}
		return all;
	}

	/** The objects of a JSON array, for a for-each loop. */
	public static List<JSONObject> each(JSONArray array) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}
}
