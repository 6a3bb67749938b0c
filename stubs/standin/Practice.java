package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the server's practice area: the questions of a section for chapter practice
 * ("subjectQuestion", in order from question_from to question_end, or question_size of them at
 * random), the submitted answers ("updataQestionList", recorded per user; a right answer earns
 * one point and the user's score is the percentage of right answers over all they answered),
 * collections of questions, knowledge points and videos ("collectQ", act add/del with ctype 1/2/3)
 * and the error reports users send on a question ("error_correction"). The question images are
 * the files under files/.
 */
public class Practice {

	public static final String subjectQuestion = "subjectQuestion";
	public static final String updataQestionList = "updataQestionList";
	public static final String collectQ = "collectQ";
	public static final String error_correction = "error_correction";

	/** An error report as received: who sent it, on which question, of which kind, what it says. */
	public static class ErrorReport {
		public final String phone, questionid, type, content;

		ErrorReport(String phone, String questionid, String type, String content) {
			this.phone = phone;
			this.questionid = questionid;
			this.type = type;
			this.content = content;
		}
	}

	/** The error reports the latest started server received. */
	public static List<ErrorReport> errorReports = new CopyOnWriteArrayList<ErrorReport>();

	Practice(final StandInServer server) throws Exception {
		errorReports = new CopyOnWriteArrayList<ErrorReport>();
		final Store store = server.store;
		server.on(subjectQuestion, call -> {
			JSONObject section = store.section(call.p.optString("sectionid"));
			if (section == null) {
				return StandInServer.reply("0", "没有该章节");
			}
			List<JSONObject> questions = Store.each(section.getJSONArray("questions"));
			List<JSONObject> chosen;
			if ("2".equals(call.p.optString("qtype"))) {
				chosen = new ArrayList<JSONObject>(questions);
				Collections.shuffle(chosen);
				chosen = chosen.subList(0, Math.min(chosen.size(), number(call.p, "question_size", 10)));
			} else {
				int end = Math.min(questions.size(), number(call.p, "question_end", questions.size()));
				int from = Math.min(end, number(call.p, "question_from", 0));
				chosen = questions.subList(from, end);
			}
			JSONArray data = new JSONArray();
			for (JSONObject q : chosen) {
				data.put(store.question(q.getString("questionid"), call.user));
			}
			return StandInServer.ok(data);
		});
		server.on(updataQestionList, call -> {
			if (call.user == null) {
				return StandInServer.reply("0", "请先登录");
			}
			int right = 0;
			for (JSONObject answer : Store.each(call.p.optJSONArray("data"))) {
				String iscorrect = answer.getString("iscorrect");
				store.add(call.user, "answer", answer.getString("questionid"), iscorrect);
				if ("1".equals(iscorrect)) {
					right++;
				}
			}
			List<Store.Record> answers = store.of(call.user, "answer");
			int allRight = 0;
			for (Store.Record r : answers) {
				if ("1".equals(r.value)) {
					allRight++;
				}
			}
			call.user.points += right;
			call.user.pingfen = answers.isEmpty() ? 0 : Math.round(allRight * 100f / answers.size());
			return StandInServer.reply("1", "提交成功，奖励积分" + right)
					.put("data", new JSONObject().put("user_pingfen", String.valueOf(call.user.pingfen))
							.put("user_jifen", String.valueOf(call.user.points)));
		});
		server.on(collectQ, call -> {
			if (call.user == null) {
				return StandInServer.reply("0", "请先登录");
			}
			String cid = call.p.optString("cid");
			String ctype = call.p.optString("ctype");
			if (cid.length() == 0 || ctype.length() == 0) {
				return StandInServer.reply("0", "参数错误");
			}
			if ("del".equals(call.p.optString("act"))) {
				store.remove(call.user, "collect", cid, ctype);
				return StandInServer.reply("1", "删除成功");
			}
			if (!store.has(call.user, "collect", cid, ctype)) {
				store.add(call.user, "collect", cid, ctype);
			}
			return StandInServer.reply("1", "收藏成功");
		});
		server.on(error_correction, call -> {
			String content = call.p.optString("content").trim();
			if (content.length() == 0) {
				return StandInServer.reply("0", "请填写内容");
			}
			errorReports.add(new ErrorReport(call.user == null ? null : call.user.phone,
					call.p.optString("questionid"), call.p.optString("type"), content));
			return StandInServer.reply("1", "提交成功");
		});
	}

	/** A whole number the app sends as a string, or the default when absent or not a number. */
	private static int number(JSONObject p, String key, int def) {
		try {
			return Integer.parseInt(p.optString(key).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
