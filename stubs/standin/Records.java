package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the server's error book and daily accumulation, built from what the Store recorded
 * for the signed-in user. A question is in the error book while the user's latest answer to it is
 * wrong; its count is all its wrong answers, its time the last one. Accumulation lists the user's
 * answers, points read and videos watched (videos.json) of the course within a window of epoch
 * seconds.
 */
public class Records {

	private final Store store;
	/** The videos of each section (videos.json). */
	private final JSONObject videos;

	public Records(StandInServer server) throws Exception {
		store = server.store;
		videos = server.store.videos;
		server.on("errorlist", call -> {
			if (call.user == null) {
				return StandInServer.reply("0", "请先登录");
			}
			JSONArray data = new JSONArray();
			for (JSONObject chapter : Store.each(store.chapters(call.p.optString("courseid")))) {
				List<Wrong> wrong = wrong(call.user, chapter.getString("chapterid"));
				if (!wrong.isEmpty()) {
					long last = 0;
					for (Wrong w : wrong) {
						last = Math.max(last, w.last);
					}
					data.put(new JSONObject().put("chapterid", chapter.getString("chapterid"))
							.put("chaptername", chapter.getString("chaptername"))
							.put("ptime", String.valueOf(last / 1000))
							.put("questioncount", String.valueOf(wrong.size())));
				}
			}
			return StandInServer.ok(data);
		});
		server.on("errorQestion", call -> {
			if (call.user == null) {
				return StandInServer.reply("0", "请先登录");
			}
			JSONArray data = new JSONArray();
			for (Wrong w : page(wrong(call.user, call.p.optString("chapterid")), call.p)) {
				data.put(new JSONObject().put("errorcount", String.valueOf(w.count))
						.put("questionid", w.question.getString("questionid"))
						.put("questionname", w.question.getString("questionname"))
						.put("ptime", String.valueOf(w.last / 1000))
						.put("questiontypeid", w.question.getString("questiontypeid"))
						.put("sectionid", w.question.getString("sectionid")));
			}
			return StandInServer.ok(data);
		});
		// One question by id: act "error" (redo from the error book) or "collect" (from the collection).
		server.on("collectlistContents", call -> question(call));
		server.on("accumulate", call -> question(call));
		server.on("rjyl", call -> {
			if (call.user == null) {
				return StandInServer.reply("0", "请先登录");
			}
			long from = Long.parseLong(call.p.getString("fromtime"));
			long to = Long.parseLong(call.p.getString("endtime"));
			JSONObject course = store.courses.optJSONObject(call.p.optString("courseid"));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			List<Store.Record> records = new ArrayList<Store.Record>(store.records);
			Collections.reverse(records);
			for (Store.Record r : records) {
				long time = r.time / 1000;
				if (r.user != call.user || time < from || time > to || course == null) {
					continue;
				}
				JSONObject row = new JSONObject().put("createdate", String.valueOf(time)).put("questionname", "")
						.put("knowledgename", "").put("questionid", "").put("knowledgeid", "").put("videoid", "")
						.put("videotitle", "");
				JSONObject item;
				if (r.kind.equals("answer") && (item = find(course, "questionid", r.id)) != null) {
					rows.add(row.put("acctype", "1").put("questionid", r.id).put("questionname", item.getString("questionname")));
				} else if (r.kind.equals("read") && (item = find(course, "knowledgeid", r.id)) != null) {
					rows.add(row.put("acctype", "2").put("knowledgeid", r.id).put("knowledgename", item.getString("knowledgename")));
				} else if (r.kind.equals("watch") && (item = video(course, r.id)) != null) {
					rows.add(row.put("acctype", "3").put("videoid", r.id).put("videotitle", item.optString("title")));
				}
			}
			return StandInServer.ok(new JSONArray(page(rows, call.p)));
		});
	}

	/** A wrong question of the user: the question, its wrong answers and the time of the last. */
	private static class Wrong {
		JSONObject question;
		int count;
		long last;
		boolean wrongNow;
	}

	/** The chapter's questions whose latest answer is wrong, last error first. */
	private List<Wrong> wrong(Users.User user, String chapterid) throws Exception {
		Map<String, Wrong> byId = new LinkedHashMap<String, Wrong>();
		for (Store.Record r : store.of(user, "answer")) {
			Wrong w = byId.get(r.id);
			if (w == null) {
				w = new Wrong();
				w.question = store.question(r.id, user);
				byId.put(r.id, w);
			}
			w.wrongNow = r.value.equals("0");
			if (w.wrongNow) {
				w.count++;
				w.last = r.time;
			}
		}
		List<Wrong> list = new ArrayList<Wrong>();
		for (Wrong w : byId.values()) {
			if (w.wrongNow && w.question != null && w.question.getString("chapterid").equals(chapterid)) {
				list.add(w);
			}
		}
		Collections.sort(list, (a, b) -> Long.compare(b.last, a.last));
		return list;
	}

	private JSONObject question(StandInServer.Call call) throws Exception {
		JSONObject q = store.question(call.p.optString("questionid"), call.user);
		return q == null ? StandInServer.reply("0", "没有这道题") : StandInServer.ok(new JSONArray().put(q));
	}

	/** A video of the course's sections, or null. */
	private JSONObject video(JSONObject course, String videoid) throws Exception {
		for (java.util.Iterator<String> keys = videos.keys(); keys.hasNext();) {
			String sectionid = keys.next();
			JSONObject video = find(videos.get(sectionid), "videoid", videoid);
			if (video != null && find(course, "sectionid", sectionid) != null) {
				return video;
			}
		}
		return null;
	}

	/** Page pageno (from 1) of pagesize items. */
	private static <T> List<T> page(List<T> all, JSONObject p) {
		int size = Math.max(1, p.optInt("pagesize", 20));
		int from = Math.max(0, (p.optInt("pageno", 1) - 1) * size);
		return all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()));
	}

	/** The first object under a course (at any depth) whose key has this value, or null. */
	static JSONObject find(Object node, String key, String value) throws Exception {
		if (node instanceof JSONObject) {
			JSONObject o = (JSONObject) node;
			if (value.equals(o.optString(key, null))) {
				return o;
			}
			for (java.util.Iterator<String> keys = o.keys(); keys.hasNext();) {
				JSONObject found = find(o.get(keys.next()), key, value);
				if (found != null) {
					return found;
				}
			}
		} else if (node instanceof JSONArray) {
			JSONArray a = (JSONArray) node;
			for (int i = 0; i < a.length(); i++) {
				JSONObject found = find(a.get(i), key, value);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
