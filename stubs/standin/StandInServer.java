package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the app's server, which can't be had: a small HTTP server on this machine's
 * loopback. Each call posts one form field "p", the 3DES text of a JSON body; the server
 * decodes it, runs the endpoint named by the last part of the path ("/client/NAME.php") and
 * answers JSON in UTF-8 with "code" ("1" on success) and "detail". Its data comes from the JSON
 * files beside this class; what users do is kept in memory for the life of the server. Files
 * (images, videos) are served under /files/. Each area of the app registers its endpoints from
 * a class of its own.
 */
public class StandInServer {

	/** One endpoint: the decoded body in, the JSON reply out. */
	public interface Endpoint {
		JSONObject call(Call call) throws Exception;
	}

	/** A decoded request: the JSON of "p", the other form fields, uploaded files, the user. */
	public static class Call {
		public JSONObject p = new JSONObject();
		public final Map<String, String> form = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();
		public Users.User user;
	}

	private final static String secretKey = "peltera@tiku#2015$client";
	private final static String iv = "01234567";

	private final HttpServer http;
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	/** Files served under /files/NAME: shipped ones are read from the class path on demand. */
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	public final Users users;
	public final Store store;

	public StandInServer(int port) throws Exception {
		http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		users = new Users(this);
		store = new Store();
		// each area of the app registers its endpoints here
		new Feedback(this);
		Exams exams = new Exams(this);
		new Records(this);
		new Profile(this);
		new Points(this);
		new Videos(this);
		new Practice(this);
		new Papers(this, exams);
		new Account(this);
		http.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				e.printStackTrace();
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes("utf-8"));
			}
		});
		http.start();
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Registers the endpoint NAME, answered at /client/NAME.php. */
	public void on(String name, Endpoint endpoint) {
		endpoints.put(name, endpoint);
	}

	/** The text of a data file beside this class. */
	public static String resource(String name) throws IOException {
		InputStream in = StandInServer.class.getResourceAsStream(name);
		if (in == null) {
			throw new IOException("no stand-in file " + name);
		}
		return new String(readAll(in), "utf-8");
	}

	public static JSONObject reply(String code, String detail) throws Exception {
		return new JSONObject().put("code", code).put("detail", detail);
	}

	public static JSONObject ok(Object data) throws Exception {
		return reply("1", "成功").put("data", data == null ? new JSONArray() : data);
	}

	private void handle(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/files/")) {
			String name = path.substring("/files/".length());
			byte[] bytes = files.get(name);
			if (bytes == null) {
				InputStream in = StandInServer.class.getResourceAsStream("files/" + name);
				bytes = in == null ? null : readAll(in);
			}
			if (bytes == null) {
				send(exchange, 404, "text/plain", new byte[0]);
			} else {
				send(exchange, 200, name.endsWith(".png") ? "image/png" : "application/octet-stream", bytes);
			}
			return;
		}
		String name = path.substring(path.lastIndexOf('/') + 1).replace(".php", "");
		Endpoint endpoint = endpoints.get(name);
		if (endpoint == null) {
			send(exchange, 404, "text/plain", ("no endpoint " + name).getBytes("utf-8"));
			return;
		}
		Call call = new Call();
		byte[] body = readAll(exchange.getRequestBody());
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/form-data")) {
			Multipart.parse(body, type.substring(type.indexOf("boundary=") + 9), call);
		} else {
			for (String pair : new String(body, "utf-8").split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					call.form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "utf-8"));
				}
			}
		}
		if (call.form.get("p") != null) {
			call.p = new JSONObject(decode(call.form.get("p")));
		}
		call.user = users.bySession(call.p.optString("session_id", null));
		JSONObject answer = endpoint.call(call);
		send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes("utf-8"));
	}

	/** The JSON text of a "p" field. */
	public static String decode(String p) throws Exception {
		DESedeKeySpec spec = new DESedeKeySpec(secretKey.getBytes("utf-8"));
		Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("desede").generateSecret(spec),
				new IvParameterSpec(iv.getBytes("utf-8")));
		return new String(cipher.doFinal(java.util.Base64.getDecoder().decode(p)), "utf-8");
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int len; (len = in.read(b)) != -1;) {
			out.write(b, 0, len);
		}
		in.close();
		return out.toByteArray();
	}

	/** Starts the server alone: port from the first argument, else 8090. */
	public static void main(String[] args) throws Exception {
		StandInServer server = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("stand-in server on http://localhost:" + server.getPort());
	}
}
