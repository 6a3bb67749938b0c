package standin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the server's knowledge-point area (考点): a course's chapters and sections
 * ("kaodiansj"), the points of a section with whether this user has read each ("knowledgeList")
 * and one point with its questions ("knowleDaietl"), which records the point as read. The points
 * are the "knowledge" arrays of the sections in course.json; a point's "questions" are ids of
 * questions of the same course. Collecting a point goes through "collectQ" (ctype 2).
 */
public class Points {

	public static final String kaodiansj = "kaodiansj";
	public static final String knowledgeList = "knowledgeList";
	public static final String knowleDaietl = "knowleDaietl";

	private final Store store;

	Points(StandInServer server) throws Exception {
		store = server.store;
		server.on(kaodiansj, call -> {
			if (call.user == null) {
				return StandInServer.reply("0", "请先登录");
			}
			String courseid = server.users.courseId(call.p.optString("course"));
			JSONArray data = new JSONArray();
			for (JSONObject chapter : Store.each(store.chapters(courseid))) {
				JSONArray sections = new JSONArray();
				for (JSONObject section : Store.each(chapter.getJSONArray("sections"))) {
					sections.put(new JSONObject().put("chapterid", chapter.getString("chapterid"))
							.put("chaptername", chapter.getString("chaptername"))
							.put("sectionid", section.getString("sectionid"))
							.put("sectionname", section.getString("sectionname")));
				}
				data.put(new JSONObject().put("chapterid", chapter.getString("chapterid"))
						.put("chaptername", chapter.getString("chaptername")).put("section", sections));
			}
			return StandInServer.ok(data);
		});
		server.on(knowledgeList, call -> {
			if (call.user == null) {
				return StandInServer.reply("0", "请先登录");
			}
			JSONObject section = store.section(call.p.optString("sectionid"));
			if (section == null) {
				return StandInServer.reply("0", "没有该节");
			}
			JSONArray data = new JSONArray();
			for (JSONObject point : Store.each(section.optJSONArray("knowledge"))) {
				data.put(head(point, section)
						.put("isread", store.has(call.user, "read", point.getString("knowledgeid"), null) ? "1" : "0"));
			}
			return StandInServer.ok(data);
		});
		server.on(knowleDaietl, call -> {
			if (call.user == null) {
				return StandInServer.reply("0", "请先登录");
			}
			String id = call.p.optString("knowledgeid");
			JSONObject[] found = find(id);
			if (found == null) {
				return StandInServer.reply("0", "没有该考点");
			}
			JSONObject point = found[0];
			JSONObject knowledge = head(point, found[1])
					.put("knowledgecontent", point.getString("knowledgecontent"))
					.put("recommend", point.optString("recommend"))
					.put("iscollect", store.has(call.user, "collect", id, "2") ? "1" : "0");
			JSONArray questions = new JSONArray();
			JSONArray ids = point.optJSONArray("questions");
			for (int i = 0; ids != null && i < ids.length(); i++) {
				JSONObject question = store.question(ids.getString(i), call.user);
				if (question != null) {
					questions.put(question);
				}
			}
			if (!store.has(call.user, "read", id, null)) {
				store.add(call.user, "read", id, "1");
			}
			return StandInServer.ok(new JSONObject().put("knowledge", knowledge).put("questions", questions));
		});
	}

	/** The keys every reply gives of a point. */
	private static JSONObject head(JSONObject point, JSONObject section) throws Exception {
		return new JSONObject().put("chapterid", section.getString("chapterid"))
				.put("sectionid", section.getString("sectionid"))
				.put("knowledgeid", point.getString("knowledgeid"))
				.put("knowledgename", point.getString("knowledgename"));
	}

	/** A point and its section (with chapterid), or null. */
	private JSONObject[] find(String knowledgeid) throws Exception {
		for (java.util.Iterator<String> keys = store.courses.keys(); keys.hasNext();) {
			for (JSONObject chapter : Store.each(store.chapters(keys.next()))) {
				for (JSONObject section : Store.each(chapter.getJSONArray("sections"))) {
					for (JSONObject point : Store.each(section.optJSONArray("knowledge"))) {
						if (point.getString("knowledgeid").equals(knowledgeid)) {
							return new JSONObject[] { point, store.section(section.getString("sectionid")) };
						}
					}
				}
			}
		}
		return null;
	}
}
