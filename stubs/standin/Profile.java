package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the server's profile, settings and collection area: edit the profile
 * ("editUserInfor"), upload the avatar ("upUserIcon", kept in server.files and served back under
 * /files/), the exam dates of an exam type ("examtime", BaseURL.EXESAMTIME, from profile.json) and the user's
 * chosen exam date ("daojishi"), the user's collection ("collectlist", from the Store's "collect"
 * records; Records answers one collected question, "collectlistContents").
 */
public class Profile {

	public static final String editUserInfor = "editUserInfor";
	public static final String upUserIcon = "upUserIcon";
	public static final String examtime = "examtime";
	public static final String daojishi = "daojishi";
	public static final String collectlist = "collectlist";

	private final StandInServer server;
	/** The videos of each section, as the video area keeps them. */
	private final JSONObject videos;

	Profile(StandInServer server) throws Exception {
		this.server = server;
		videos = server.store.videos;
		final JSONObject examdates = new JSONObject(StandInServer.resource("profile.json"))
				.getJSONObject("examdates");
		server.on(editUserInfor, call -> {
			if (call.user == null) {
				return StandInServer.reply("0", "请先登录");
			}
			if (!"edit".equals(call.p.optString("act"))) {
				return StandInServer.reply("0", "参数错误");
			}
			String nickname = call.p.optString("nickname").trim();
			if (nickname.length() == 0) {
				return StandInServer.reply("0", "昵称不能为空");
			}
			call.user.nickname = nickname;
			call.user.gender = call.p.optString("gender", call.user.gender);
			call.user.district = call.p.optString("district", call.user.district);
			return StandInServer.reply("1", "修改成功");
		});
		server.on(upUserIcon, call -> {
			if (call.user == null) {
				return StandInServer.reply("0", "请先登录");
			}
			byte[] image = call.files.get("img");
			if (image == null || image.length == 0) {
				return StandInServer.reply("0", "没有收到图片");
			}
			String name = "logo_" + call.user.userid + "_" + System.currentTimeMillis() + ".jpg";
			server.files.put(name, image);
			call.user.logo = "/files/" + name;
			return StandInServer.reply("1", "头像上传成功").put("data",
					new JSONObject().put("image", call.user.logo));
		});
		server.on(examtime, call -> {
			JSONArray dates = examdates.optJSONArray(call.p.optString("examtypeid"));
			if (dates == null) {
				return StandInServer.reply("0", "没有该考试的时间");
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			JSONArray data = new JSONArray();
			for (int i = 0; i < dates.length(); i++) {
				data.put(new JSONObject().put("examtypedate",
						String.valueOf(format.parse(dates.getString(i)).getTime() / 1000)));
			}
			return StandInServer.ok(data);
		});
		server.on(daojishi, call -> {
			if (call.user == null) {
				return StandInServer.reply("0", "请先登录");
			}
			String date = call.p.optString("daojishi");
			if (!date.matches("\\d+")) {
				return StandInServer.reply("0", "考试时间有误");
			}
			call.user.daojishi = date;
			return StandInServer.reply("1", "设置成功");
		});
		server.on(collectlist, call -> {
			if (call.user == null) {
				return StandInServer.reply("0", "请先登录");
			}
			return StandInServer.ok(collected(call.user, call.p.optString("act"),
					call.p.optString("courseid"), call.p.optInt("pageno", 1),
					call.p.optInt("pagesize", 20)));
		});
	}

	/**
	 * One page of what the user collected of a ctype ("1" questions, "2" knowledge points, "3"
	 * videos) in the course, newest first, in the shape the app's list of that tab reads.
	 */
	private JSONArray collected(Users.User user, String ctype, String courseid, int pageno,
			int pagesize) throws Exception {
		Map<String, Long> times = new LinkedHashMap<String, Long>();
		for (Store.Record r : server.store.of(user, "collect")) {
			if (r.value.equals(ctype)) {
				times.remove(r.id);
				times.put(r.id, r.time);
			}
		}
		List<String> ids = new ArrayList<String>(times.keySet());
		Collections.reverse(ids);
		Map<String, JSONObject> items = items(ctype, courseid);
		JSONArray page = new JSONArray();
		int skip = (Math.max(pageno, 1) - 1) * pagesize;
		for (String id : ids) {
			JSONObject item = items.get(id);
			if (item == null || skip-- > 0) {
				continue;
			}
			if (page.length() == pagesize) {
				break;
			}
			String createdate = String.valueOf(times.get(id) / 1000);
			if (ctype.equals("1")) {
				page.put(new JSONObject().put("questionid", id)
						.put("questionname", item.getString("questionname"))
						.put("optionanswer", item.getString("optionanswer")).put("createdate", createdate));
			} else if (ctype.equals("2")) {
				page.put(new JSONObject().put("knowledgeid", id)
						.put("knowledgename", item.getString("knowledgename"))
						.put("chapterid", item.getString("chapterid")).put("sectionid", item.getString("sectionid"))
						.put("isread", server.store.has(user, "read", id, null) ? "1" : "0")
						.put("createdate", createdate));
			} else {
				page.put(new JSONObject().put("videoid", id).put("cc_videoid", item.optString("cc_videoid"))
						.put("title", item.optString("title")).put("content", item.optString("content"))
						.put("duration", item.optString("duration"))
						.put("imgurl", "http://localhost:" + server.getPort() + "/files/" + item.optString("cover"))
						.put("teacher", item.optString("teacher"))
						.put("chapterid", item.getString("chapterid")).put("sectionid", item.getString("sectionid"))
						.put("iscollect", "1").put("createdate", createdate));
			}
		}
		return page;
	}

	/**
	 * The questions, knowledge points or videos (videos.json, per sectionid) of a course by id,
	 * each with its chapterid and sectionid.
	 */
	private Map<String, JSONObject> items(String ctype, String courseid) throws Exception {
		Map<String, JSONObject> items = new LinkedHashMap<String, JSONObject>();
		String key = ctype.equals("1") ? "questionid" : ctype.equals("2") ? "knowledgeid" : "videoid";
		for (JSONObject chapter : Store.each(server.store.chapters(courseid))) {
			for (JSONObject section : Store.each(chapter.getJSONArray("sections"))) {
				JSONArray list = ctype.equals("1") ? section.optJSONArray("questions")
						: ctype.equals("2") ? section.optJSONArray("knowledge")
						: videos.optJSONArray(section.getString("sectionid"));
				for (JSONObject item : Store.each(list)) {
					items.put(item.getString(key), new JSONObject(item.toString())
							.put("chapterid", chapter.getString("chapterid"))
							.put("sectionid", section.getString("sectionid")));
				}
			}
		}
		return items;
	}
}
