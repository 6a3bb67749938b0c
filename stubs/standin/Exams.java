package standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the server's exam area, with its papers in exams.json and their questions in
 * course.json. "papers" are the timed papers sat in the answering screen (papertype "0" mock,
 * "1" past; every paper has a price in points and is handed out only to a user with a "buy"
 * record of it in the Store, which the purchase endpoint adds): testquestion, paperanswer.
 * "gold" are the online exams of an exam type (starthours/endhours from the server's start;
 * banners files/gold{id}_{1,2,3}.png): paperlist, ordercount, ordertestpaper, testcount,
 * questionlist, updatequestion. Answers are graded here against the questions' answers;
 * sign-ups and submissions are kept in memory.
 */
public class Exams {

	public static final String testquestion = "testquestion";
	public static final String paperanswer = "paperanswer";
	public static final String paperlist = "paperlist";
	public static final String ordercount = "ordercount";
	public static final String ordertestpaper = "ordertestpaper";
	public static final String testcount = "testcount";
	public static final String questionlist = "questionlist";
	public static final String updatequestion = "updatequestion";

	/** One submitted paper: who, which paper, the score and the seconds taken (0 if not sent). */
	public static class Submission {
		public final Users.User user;
		public final String testpaperid;
		public final int score;
		public final long dotime;

		Submission(Users.User user, String testpaperid, int score, long dotime) {
			this.user = user;
			this.testpaperid = testpaperid;
			this.score = score;
			this.dotime = dotime;
		}
	}

	public final JSONArray papers;
	public final JSONArray gold;
	public final List<Submission> submissions = new CopyOnWriteArrayList<Submission>();
	/** Per gold paper id the users signed up. */
	public final Map<String, Set<Users.User>> orders = new ConcurrentHashMap<String, Set<Users.User>>();
	private final StandInServer server;
	private final long started = System.currentTimeMillis() / 1000;

	Exams(final StandInServer server) throws Exception {
		this.server = server;
		JSONObject file = new JSONObject(StandInServer.resource("exams.json"));
		papers = file.getJSONArray("papers");
		gold = file.getJSONArray("gold");
		server.on(testquestion, call -> {
			JSONObject paper = find(papers, call.p.optString("testpaperid"));
			if (call.user == null) {
				return StandInServer.reply("0", "请先登录");
			}
			if (paper == null) {
				return StandInServer.reply("0", "试卷不存在");
			}
			if (!paid(call.user, paper)) {
				return StandInServer.reply("0", "请先兑换该试卷");
			}
			return StandInServer.ok(questions(paper, call.user));
		});
		server.on(paperanswer, call -> {
			JSONArray data = call.p.optJSONArray("data");
			JSONObject first = data == null ? null : data.optJSONObject(0);
			JSONObject paper = find(papers, first == null ? null : first.optString("testpaperid"));
			if (call.user == null) {
				return StandInServer.reply("0", "请先登录");
			}
			int score = paper == null ? 0 : score(paper, data, call.user);
			if (paper != null) {
				submissions.add(new Submission(call.user, paper.getString("testpaperid"), score, 0));
			}
			return StandInServer.reply("1", "交卷成功，得分" + score + "分").put("data", new JSONObject()
					.put("score", String.valueOf(score))
					.put("totalfraction", paper == null ? "0" : paper.getString("totalfraction")));
		});
		server.on(paperlist, call -> {
			JSONArray list = new JSONArray();
			for (JSONObject paper : Store.each(gold)) {
				if (paper.getString("examtypeid").equals(call.p.optString("examtypeid"))) {
					list.put(goldItem(paper));
				}
			}
			return StandInServer.ok(list);
		});
		server.on(ordercount, call -> {
			JSONObject paper = find(gold, call.p.optString("testpaperid"));
			if (paper == null) {
				return StandInServer.reply("0", "考试不存在");
			}
			return StandInServer.ok(countOf(paper));
		});
		server.on(ordertestpaper, call -> {
			JSONObject paper = find(gold, call.p.optString("testpaperid"));
			if (call.user == null) {
				return StandInServer.reply("0", "请先登录");
			}
			if (paper == null) {
				return StandInServer.reply("0", "考试不存在");
			}
			if (now() > end(paper)) {
				return StandInServer.reply("0", "活动已结束");
			}
			if (!signedUp(paper).add(call.user)) {
				return StandInServer.reply("0", "您已报名");
			}
			return StandInServer.reply("1", "报名成功").put("data", countOf(paper));
		});
		server.on(testcount, call -> {
			JSONObject paper = find(gold, call.p.optString("testpaperid"));
			if (paper == null) {
				return StandInServer.reply("0", "考试不存在");
			}
			Set<Users.User> sat = new HashSet<Users.User>();
			for (Submission s : of(paper)) {
				sat.add(s.user);
			}
			int online = 0;
			for (Users.User user : server.users.all) {
				online += user.session != null ? 1 : 0;
			}
			return StandInServer.ok(new JSONArray().put(new JSONObject()
					.put("personcount", String.valueOf(sat.size()))
					.put("onlinecount", String.valueOf(online))));
		});
		server.on(questionlist, call -> {
			JSONObject paper = find(gold, call.p.optString("testpaperid"));
			if (paper == null) {
				return StandInServer.reply("0", "考试不存在");
			}
			if (now() < start(paper)) {
				return StandInServer.reply("0", "考试尚未开放");
			}
			if (now() > end(paper)) {
				return StandInServer.reply("0", "活动已结束");
			}
			return StandInServer.ok(questions(paper, call.user));
		});
		server.on(updatequestion, call -> {
			JSONObject paper = find(gold, call.p.optString("testpaperid"));
			if (call.user == null) {
				return StandInServer.reply("0", "请先登录");
			}
			if (paper == null) {
				return StandInServer.reply("0", "考试不存在");
			}
			if (now() > end(paper)) {
				return StandInServer.reply("0", "活动已结束");
			}
			Submission mine = new Submission(call.user, paper.getString("testpaperid"),
					score(paper, call.p.optJSONArray("data"), call.user), call.p.optLong("dotime"));
			submissions.add(mine);
			return StandInServer.reply("1", "提交成功，得分" + mine.score + "分").put("data",
					new JSONArray().put(result(paper, mine)));
		});
	}

	/**
	 * Score, rank, best and lowest score and average seconds of a gold paper after this
	 * submission. Each user counts with their best submission (higher score, then less time);
	 * the rank is one more than the users whose best is ahead of this one.
	 */
	private JSONObject result(JSONObject paper, Submission mine) throws Exception {
		Map<Users.User, Submission> best = new ConcurrentHashMap<Users.User, Submission>();
		int max = 0, min = Integer.MAX_VALUE;
		long time = 0;
		List<Submission> all = of(paper);
		for (Submission s : all) {
			Submission b = best.get(s.user);
			if (b == null || ahead(s, b)) {
				best.put(s.user, s);
			}
			max = Math.max(max, s.score);
			min = Math.min(min, s.score);
			time += s.dotime;
		}
		int rank = 1;
		for (Submission b : best.values()) {
			if (b.user != mine.user && ahead(b, mine)) {
				rank++;
			}
		}
		return new JSONObject().put("totalpoint", String.valueOf(mine.score))
				.put("paiming", String.valueOf(rank)).put("maxpoint", String.valueOf(max))
				.put("minpoint", String.valueOf(min))
				.put("avgdotime", String.format("%.1f", (double) time / all.size()));
	}

	private static boolean ahead(Submission a, Submission b) {
		return a.score > b.score || a.score == b.score && a.dotime < b.dotime;
	}

	/**
	 * The points of the answers that match their question's answer (letters in any order); each
	 * question of the paper is worth totalfraction / count. Each answer is kept in the Store as
	 * kind "answer" ("1" right, "0" wrong). Answers to questions not on the paper count nothing.
	 */
	private int score(JSONObject paper, JSONArray answers, Users.User user) throws Exception {
		JSONArray ids = paper.getJSONArray("questions");
		int each = ids.length() == 0 ? 0 : Integer.parseInt(paper.getString("totalfraction")) / ids.length();
		Set<String> counted = new HashSet<String>();
		int score = 0;
		for (JSONObject answer : Store.each(answers)) {
			String id = answer.optString("questionid");
			if (!onPaper(ids, id) || !counted.add(id)) {
				continue;
			}
			JSONObject q = server.store.question(id, user);
			boolean right = letters(q.getString("optionanswer")).equals(letters(answer.optString("answer")));
			server.store.add(user, "answer", id, right ? "1" : "0");
			score += right ? each : 0;
		}
		return score;
	}

	private static boolean onPaper(JSONArray ids, String id) {
		for (int i = 0; i < ids.length(); i++) {
			if (ids.optString(i).equals(id)) {
				return true;
			}
		}
		return false;
	}

	private static Set<Character> letters(String answer) {
		Set<Character> set = new HashSet<Character>();
		for (char c : answer.toUpperCase().toCharArray()) {
			if (Character.isLetter(c)) {
				set.add(c);
			}
		}
		return set;
	}

	/** The paper's questions as the app reads them (from course.json). */
	private JSONArray questions(JSONObject paper, Users.User user) throws Exception {
		JSONArray list = new JSONArray();
		JSONArray ids = paper.getJSONArray("questions");
		for (int i = 0; i < ids.length(); i++) {
			list.put(server.store.question(ids.getString(i), user));
		}
		return list;
	}

	/** Whether the user bought the paper: a "buy" record of it. Every paper is priced. */
	public boolean paid(Users.User user, JSONObject paper) throws Exception {
		return server.store.has(user, "buy", paper.getString("testpaperid"), null);
	}

	/** A gold paper in the shape Pagertest.paers reads, with the keys that come with starttime. */
	private JSONObject goldItem(JSONObject paper) throws Exception {
		String id = paper.getString("testpaperid");
		return new JSONObject().put("testpaperid", id).put("papername", paper.getString("papername"))
				.put("paperdescription", paper.getString("description"))
				.put("examtimename", paper.getString("examtimename")).put("jifen", "0")
				.put("needtime", paper.getString("time")).put("totalfraction", paper.getString("totalfraction"))
				.put("xuekeid", paper.getString("courseid")).put("ispay", "1")
				.put("starttime", String.valueOf(start(paper))).put("endtime", String.valueOf(end(paper)))
				.put("isInvalid", now() > end(paper) ? "1" : "0")
				.put("testpaperimg1", "files/gold" + id + "_1.png")
				.put("testpaperimg2", "files/gold" + id + "_2.png")
				.put("testpaperimg3", "files/gold" + id + "_3.png")
				.put("shareurl", "http://localhost:" + server.getPort() + "/files/gold.html?id=" + id)
				.put("gradeurl", "http://localhost:" + server.getPort() + "/files/gold.html?grade=" + id)
				.put("sharecontent", paper.getString("sharecontent"));
	}

	private JSONArray countOf(JSONObject paper) throws Exception {
		return new JSONArray().put(new JSONObject().put("ordercount",
				String.valueOf(signedUp(paper).size())));
	}

	private Set<Users.User> signedUp(JSONObject paper) throws Exception {
		String id = paper.getString("testpaperid");
		orders.putIfAbsent(id, ConcurrentHashMap.<Users.User>newKeySet());
		return orders.get(id);
	}

	private List<Submission> of(JSONObject paper) throws Exception {
		List<Submission> list = new ArrayList<Submission>();
		for (Submission s : submissions) {
			if (s.testpaperid.equals(paper.getString("testpaperid"))) {
				list.add(s);
			}
		}
		return list;
	}

	private long start(JSONObject paper) throws Exception {
		return started + paper.getLong("starthours") * 3600;
	}

	private long end(JSONObject paper) throws Exception {
		return started + paper.getLong("endhours") * 3600;
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** The paper of that id in the list, or null. */
	public static JSONObject find(JSONArray list, String testpaperid) throws Exception {
		for (JSONObject paper : Store.each(list)) {
			if (paper.getString("testpaperid").equals(testpaperid)) {
				return paper;
			}
		}
		return null;
	}
}
