package standin;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the server's chapter-practice list and paper shop: the chapters and sections of a
 * course with how many of each section's questions this user has answered ("subjectTest",
 * counted from the Store's answer records), the mock and past papers of a course with whether
 * this user bought each ("testlist", the papers of Exams), and buying a paper for points
 * ("exchang"): the price comes off the user's points when they are enough, else it is refused.
 * A purchase is a "buy" record of the paper in the Store (value the price); whether a paper is
 * bought is answered by Exams, which also checks it before handing out a paper's questions.
 * Nobody has bought anything when the server starts.
 */
public class Papers {

	public static final String subjectTest = "subjectTest";
	public static final String testlist = "testlist";
	public static final String exchang = "exchang";

	private final StandInServer server;
	private final Exams exams;

	Papers(StandInServer server, Exams exams) {
		this.server = server;
		this.exams = exams;
		server.on(subjectTest, call -> StandInServer.ok(chapters(call)));
		server.on(testlist, call -> StandInServer.ok(list(call)));
		server.on(exchang, this::buy);
	}

	/** The course's chapters (by course name) and sections, counted for the caller. */
	private JSONArray chapters(StandInServer.Call call) throws Exception {
		Set<String> done = new HashSet<String>();
		for (Store.Record r : server.store.of(call.user, "answer")) {
			done.add(r.id);
		}
		JSONArray data = new JSONArray();
		String courseid = server.users.courseId(call.p.optString("course"));
		for (JSONObject chapter : Store.each(server.store.chapters(courseid))) {
			String chapterid = chapter.getString("chapterid");
			String chaptername = chapter.getString("chaptername");
			int count = 0, total = 0;
			JSONArray sections = new JSONArray();
			for (JSONObject section : Store.each(chapter.getJSONArray("sections"))) {
				int sectionCount = 0;
				JSONArray questions = section.getJSONArray("questions");
				for (JSONObject q : Store.each(questions)) {
					if (done.contains(q.getString("questionid"))) {
						sectionCount++;
					}
				}
				count += sectionCount;
				total += questions.length();
				sections.put(new JSONObject().put("chapterid", chapterid).put("chaptername", chaptername)
						.put("section_count", String.valueOf(sectionCount))
						.put("section_totalcount", String.valueOf(questions.length()))
						.put("sectionid", section.getString("sectionid"))
						.put("sectionname", section.getString("sectionname")));
			}
			data.put(new JSONObject().put("chapterid", chapterid).put("chaptername", chaptername)
					.put("chapter_count", String.valueOf(count)).put("chapter_totalcount", String.valueOf(total))
					.put("section", sections));
		}
		return data;
	}

	/** The papers of the course (the caller's course when none is sent) and papertype. */
	private JSONArray list(StandInServer.Call call) throws Exception {
		String courseid = call.p.optString("courseid");
		if ((courseid.length() == 0 || courseid.equals("null")) && call.user != null) {
			courseid = call.user.courseid;
		}
		String papertype = call.p.optString("papertype");
		JSONArray data = new JSONArray();
		for (JSONObject paper : Store.each(exams.papers)) {
			if (paper.getString("courseid").equals(courseid) && paper.getString("papertype").equals(papertype)) {
				String id = paper.getString("testpaperid");
				data.put(new JSONObject().put("paperdescription", paper.optString("description"))
						.put("examtimename", paper.getString("examtimename")).put("jifen", paper.getString("price"))
						.put("needtime", paper.getString("time")).put("papername", paper.getString("papername"))
						.put("testpaperid", id).put("totalfraction", paper.optString("totalfraction", "100"))
						.put("xuekeid", courseid).put("ispay", exams.paid(call.user, paper) ? "1" : "0"));
			}
		}
		return data;
	}

	private JSONObject buy(StandInServer.Call call) throws Exception {
		Users.User user = call.user;
		if (user == null) {
			return StandInServer.reply("0", "请先登录");
		}
		String id = call.p.optString("testpaperid");
		JSONObject paper = Exams.find(exams.papers, id);
		if (paper == null) {
			return StandInServer.reply("0", "没有这份试卷");
		}
		int price = Integer.parseInt(paper.getString("price"));
		synchronized (this) {
			if (exams.paid(user, paper)) {
				return StandInServer.reply("0", "您已购买过这份试卷");
			}
			if (user.points < price) {
				return StandInServer.reply("0", "积分不足：需要" + price + "积分，您现有" + user.points + "积分");
			}
			user.points -= price;
			server.store.add(user, "buy", id, String.valueOf(price));
		}
		return StandInServer.reply("1", "兑换成功，扣除" + price + "积分");
	}
}
