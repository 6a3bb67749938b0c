package standin;

import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the server's account area: the password reset by text message ("sendcode",
 * "checkcode", "updatepwd"), the user's course ("setCourse"), the daily sign-in ("qiandao") and
 * the practice range of a scanned section ("sreecenInfor"). The text-message gateway can't be
 * had: the code is written to this server's log (System.out) instead of being sent, and kept in
 * {@link #codes}. Settings come from account.json: the exam date a user starts with (home
 * countdown) and the points a daily sign-in gives.
 */
public class Account {

	public static final String sendcode = "sendcode";
	public static final String checkcode = "checkcode";
	public static final String updatepwd = "updatepwd";
	public static final String setCourse = "setCourse";
	public static final String qiandao = "qiandao";
	public static final String sreecenInfor = "sreecenInfor";

	/** The last code made per phone, as the text message would carry it. */
	public static Map<String, String> codes = new ConcurrentHashMap<String, String>();
	/** Phones whose code was checked and that may set a new password once. */
	private final Set<String> checked = ConcurrentHashMap.newKeySet();
	private final SecureRandom random = new SecureRandom();

	Account(final StandInServer server) throws Exception {
		codes = new ConcurrentHashMap<String, String>();
		JSONObject settings = new JSONObject(StandInServer.resource("account.json"));
		String examdate = String.valueOf(new java.text.SimpleDateFormat("yyyy-MM-dd")
				.parse(settings.getString("examdate")).getTime() / 1000);
		final int signpoints = settings.getInt("signpoints");
		for (Users.User user : server.users.all) {
			if (user.daojishi.isEmpty()) {
				user.daojishi = examdate;
			}
		}
		server.on(sendcode, call -> {
			String phone = call.p.optString("phone");
			if (server.users.byPhone(phone) == null) {
				return StandInServer.reply("0", "该手机号尚未注册");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone, code);
			checked.remove(phone);
			System.out.println("[stand-in text-message gateway] code for " + phone + ": " + code);
			return StandInServer.reply("1", "验证码已发送");
		});
		server.on(checkcode, call -> {
			String phone = call.p.optString("phone");
			String code = codes.get(phone);
			if (code == null || !code.equals(call.p.optString("code"))) {
				return StandInServer.reply("0", "验证码错误");
			}
			codes.remove(phone);
			checked.add(phone);
			return StandInServer.reply("1", "验证成功");
		});
		server.on(updatepwd, call -> {
			String phone = call.p.optString("phone");
			String password = call.p.optString("password");
			Users.User user = server.users.byPhone(phone);
			if (user == null || !checked.remove(phone)) {
				return StandInServer.reply("0", "请先验证手机号");
			}
			if (password.isEmpty()) {
				return StandInServer.reply("0", "请输入密码");
			}
			user.password = password;
			return StandInServer.reply("1", "密码修改成功");
		});
		server.on(setCourse, call -> {
			if (call.user == null) {
				return StandInServer.reply("0", "请先登录");
			}
			String course = call.p.optString("course");
			String courseid = server.users.courseId(course);
			if (courseid == null) {
				return StandInServer.reply("4", "该课程尚未开发");
			}
			call.user.course = course;
			call.user.courseid = courseid;
			call.user.subject = subjectOf(server.users.subjects, course);
			return call.user.toReply();
		});
		server.on(qiandao, call -> {
			if (call.user == null) {
				return StandInServer.reply("0", "请先登录");
			}
			if (call.user.signDate.equals(Users.today())) {
				return StandInServer.reply("0", "今天已经签到过了");
			}
			call.user.signDate = Users.today();
			call.user.points += signpoints;
			JSONObject data = new JSONObject().put("user_jifen", String.valueOf(call.user.points));
			return StandInServer.reply("1", "签到成功，积分+" + signpoints).put("data", new JSONArray().put(data));
		});
		server.on(sreecenInfor, call -> {
			if (call.user == null) {
				return StandInServer.reply("0", "请先登录");
			}
			JSONObject section = server.store.section(call.p.optString("sectionid"));
			if (section == null) {
				return StandInServer.reply("0", "没有这个小节");
			}
			// from: how many of the section's questions this user has answered (where the
			// practice goes on); a section done to the end starts again from 0. end: its total.
			JSONArray questions = section.getJSONArray("questions");
			int done = 0;
			for (JSONObject q : Store.each(questions)) {
				if (server.store.has(call.user, "answer", q.getString("questionid"), null)) {
					done++;
				}
			}
			int from = done < questions.length() ? done : 0;
			return StandInServer.ok(new JSONArray().put(new JSONObject().put("from", String.valueOf(from))
					.put("end", String.valueOf(questions.length()))));
		});
	}

	/** The exam type a course name belongs to, or "". */
	private static String subjectOf(JSONArray subjects, String course) throws Exception {
		for (JSONObject subject : Store.each(subjects)) {
			for (JSONObject c : Store.each(subject.getJSONArray("courses"))) {
				if (c.getString("name").equals(course)) {
					return subject.getString("name");
				}
			}
		}
		return "";
	}
}
