package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in's accounts (users.json) and sessions, and the exam types with their courses
 * (courses.json). Sign-in answers the user in the shape the app stores (UserIfor).
 */
public class Users {

	public static final String login = "login";

	/** A user and what the stand-in keeps of them. */
	public static class User {
		public String userid, phone, password, nickname, gender, district, email, logo;
		public String subject = "", course = "", courseid, daojishi = "", message;
		public int points, pingfen;
		public String signDate = "";
		public String session;

		public JSONObject toReply() throws Exception {
			JSONObject json = new JSONObject().put("course", course).put("email", email)
					.put("issign", signDate.equals(Users.today()) ? "1" : "0").put("isvalidate", "1")
					.put("logo_small", logo).put("nickname", nickname).put("session_id", session)
					.put("subject", subject).put("user_jifen", String.valueOf(points))
					.put("gender", gender).put("district", district).put("daojishi", daojishi)
					.put("user_pingfen", String.valueOf(pingfen)).put("courseid", courseid)
					.put("message", message);
			return StandInServer.ok(new JSONArray().put(json));
		}
	}

	public final List<User> all = new ArrayList<User>();
	private final Map<String, User> sessions = new ConcurrentHashMap<String, User>();
	public final JSONArray subjects;

	Users(StandInServer server) throws Exception {
		JSONArray list = new JSONArray(StandInServer.resource("users.json"));
		for (int i = 0; i < list.length(); i++) {
			JSONObject json = list.getJSONObject(i);
			User user = new User();
			user.userid = json.getString("userid");
			user.phone = json.getString("phone");
			user.password = json.getString("password");
			user.nickname = json.getString("nickname");
			user.gender = json.getString("gender");
			user.district = json.getString("district");
			user.email = json.getString("email");
			user.logo = json.getString("logo");
			user.subject = json.getString("subject");
			user.course = json.getString("course");
			user.courseid = json.optString("courseid", null);
			all.add(user);
		}
		subjects = new JSONObject(StandInServer.resource("courses.json")).getJSONArray("subjects");
		server.on(login, call -> {
			User user = byPhone(call.p.optString("phone"));
			if (user == null || !user.password.equals(call.p.optString("password"))) {
				return StandInServer.reply("0", "用户名或密码错误");
			}
			return signIn(user);
		});
	}

	/** Opens a session for the user and answers the stored shape of the user. */
	public JSONObject signIn(User user) throws Exception {
		if (user.session == null) {
			user.session = UUID.randomUUID().toString();
			sessions.put(user.session, user);
		}
		return user.toReply();
	}

	public User byPhone(String phone) {
		for (User user : all) {
			if (user.phone.equals(phone)) {
				return user;
			}
		}
		return null;
	}

	public User bySession(String session) {
		return session == null ? null : sessions.get(session);
	}

	/** The courseid of a course name, or null. */
	public String courseId(String name) throws Exception {
		for (int i = 0; i < subjects.length(); i++) {
			JSONArray courses = subjects.getJSONObject(i).getJSONArray("courses");
			for (int j = 0; j < courses.length(); j++) {
				if (courses.getJSONObject(j).getString("name").equals(name)) {
					return courses.getJSONObject(j).getString("courseid");
				}
			}
		}
		return null;
	}

	static String today() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
	}
}
