package standin;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the server's video course: the videos of each section (videos.json, keyed by
 * sectionid, in the chapters and sections of course.json). "vdieolist" lists a course's chapters
 * that have videos with their counts, "vdieoChapter" a chapter's videos by section,
 * "videoDaitle" one video (and records that the user watched it), "aboutvdieo" the other videos
 * of its section. Covers are served from files/, and each video's stream, which a cloud service
 * gave the app, is a placeholder file at /files/video-CC_VIDEOID.mp4.
 */
public class Videos {

	public static final String vdieolist = "vdieolist";
	public static final String vdieoChapter = "vdieoChapter";
	public static final String videoDaitle = "videoDaitle";
	public static final String aboutvdieo = "aboutvdieo";

	private final StandInServer server;
	/** Per sectionid its videos. */
	private final JSONObject videos;

	Videos(StandInServer server) throws Exception {
		this.server = server;
		videos = server.store.videos;
		for (java.util.Iterator<String> keys = videos.keys(); keys.hasNext();) {
			for (JSONObject v : Store.each(videos.getJSONArray(keys.next()))) {
				server.files.put("video-" + v.getString("cc_videoid") + ".mp4",
						("stand-in video " + v.getString("cc_videoid")).getBytes("utf-8"));
			}
		}
		// The app sends the course's name (the label of the home screen), without a session.
		server.on(vdieolist, call -> {
			String courseid = server.users.courseId(call.p.optString("course"));
			JSONArray data = new JSONArray();
			for (JSONObject chapter : Store.each(courseid == null ? null : server.store.chapters(courseid))) {
				int count = 0;
				for (JSONObject section : Store.each(chapter.getJSONArray("sections"))) {
					count += sectionVideos(section.getString("sectionid")).length();
				}
				if (count > 0) {
					data.put(new JSONObject().put("chapterid", chapter.getString("chapterid"))
							.put("chaptername", chapter.getString("chaptername"))
							.put("videocount", String.valueOf(count)));
				}
			}
			return StandInServer.ok(data);
		});
		server.on(vdieoChapter, call -> {
			JSONArray data = new JSONArray();
			for (JSONObject chapter : Store.each(server.store.allChapters())) {
				if (!chapter.getString("chapterid").equals(call.p.optString("chapterid"))) {
					continue;
				}
				for (JSONObject section : Store.each(chapter.getJSONArray("sections"))) {
					JSONArray list = new JSONArray();
					for (JSONObject v : Store.each(sectionVideos(section.getString("sectionid")))) {
						list.put(video(v, section, chapter, call.user));
					}
					if (list.length() > 0) {
						data.put(new JSONObject().put("sectionid", section.getString("sectionid"))
								.put("sectionname", section.getString("sectionname")).put("video", list));
					}
				}
			}
			return StandInServer.ok(data);
		});
		server.on(videoDaitle, call -> {
			JSONObject v = find(call.p.optString("videoid"), call.user);
			if (v == null) {
				return StandInServer.reply("0", "视频不存在").put("data", new JSONArray());
			}
			if (call.user != null) {
				server.store.add(call.user, "watch", v.getString("videoid"), null);
			}
			return StandInServer.ok(new JSONArray().put(v));
		});
		server.on(aboutvdieo, call -> {
			JSONArray data = new JSONArray();
			JSONObject section = server.store.section(call.p.optString("sectionid"));
			if (section != null) {
				for (JSONObject v : Store.each(sectionVideos(section.getString("sectionid")))) {
					if (!v.getString("videoid").equals(call.p.optString("videoid"))) {
						data.put(video(v, section, null, call.user));
					}
				}
			}
			return StandInServer.ok(data);
		});
	}

	private JSONArray sectionVideos(String sectionid) {
		JSONArray list = videos.optJSONArray(sectionid);
		return list == null ? new JSONArray() : list;
	}

	/** The video with its chapter and section, or null. */
	private JSONObject find(String videoid, Users.User user) throws Exception {
		for (JSONObject chapter : Store.each(server.store.allChapters())) {
			for (JSONObject section : Store.each(chapter.getJSONArray("sections"))) {
				for (JSONObject v : Store.each(sectionVideos(section.getString("sectionid")))) {
					if (v.getString("videoid").equals(videoid)) {
						return video(v, section, chapter, user);
					}
				}
			}
		}
		return null;
	}

	/** A video as the app reads it: cover as a full URL, description as content, the user's iscollect. */
	private JSONObject video(JSONObject v, JSONObject section, JSONObject chapter, Users.User user) throws Exception {
		String videoid = v.getString("videoid");
		return new JSONObject().put("videoid", videoid).put("cc_videoid", v.getString("cc_videoid"))
				.put("title", v.getString("title")).put("teacher", v.getString("teacher"))
				.put("duration", v.getString("duration")).put("content", v.getString("content"))
				.put("createdate", v.getString("createdate"))
				.put("imgurl", "http://localhost:" + server.getPort() + "/files/" + v.getString("cover"))
				.put("sectionid", section.getString("sectionid"))
				.put("chapterid", chapter == null ? section.getString("chapterid") : chapter.getString("chapterid"))
				.put("iscollect", server.store.has(user, "collect", videoid, "3") ? "1" : "0");
	}
}
