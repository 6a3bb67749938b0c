package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the server's feedback area: the suggestions users send ("suggest"), kept in
 * memory, and the notices the app lists ("message"), read from messages.json and listed newest
 * first. Whether a notice was read is kept by the app on the phone, so the server only lists.
 */
public class Feedback {

	public static final String suggest = "suggest";
	public static final String message = "message";

	/** A suggestion as received: who sent it and what it says. */
	public static class Suggestion {
		public final String phone, content;

		Suggestion(String phone, String content) {
			this.phone = phone;
			this.content = content;
		}
	}

	/** The suggestions the latest started server received. */
	public static List<Suggestion> suggestions = new CopyOnWriteArrayList<Suggestion>();

	Feedback(StandInServer server) throws Exception {
		suggestions = new CopyOnWriteArrayList<Suggestion>();
		final JSONArray notices = messages();
		server.on(suggest, call -> {
			if (call.user == null) {
				return StandInServer.reply("0", "请先登录");
			}
			String content = call.p.optString("content").trim();
			if (content.length() == 0) {
				return StandInServer.reply("0", "请填写内容");
			}
			suggestions.add(new Suggestion(call.user.phone, content));
			return StandInServer.reply("1", "提交成功");
		});
		server.on(message, call -> StandInServer.ok(notices));
	}

	/**
	 * The notices of messages.json in the reply shape: pushdate in unix seconds from its "date"
	 * (yyyy-MM-dd HH:mm), newest first.
	 */
	private static JSONArray messages() throws Exception {
		JSONArray file = new JSONArray(StandInServer.resource("messages.json"));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < file.length(); i++) {
			JSONObject notice = file.getJSONObject(i);
			list.add(new JSONObject().put("pushid", notice.getString("id"))
					.put("title", notice.getString("title")).put("pushtext", notice.getString("text"))
					.put("push_url", notice.optString("url"))
					.put("pushdate", String.valueOf(format.parse(notice.getString("date")).getTime() / 1000)));
		}
		Collections.sort(list, (a, b) -> Long.compare(b.optLong("pushdate"), a.optLong("pushdate")));
		return new JSONArray(list);
	}
}
