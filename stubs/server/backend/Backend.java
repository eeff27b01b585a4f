/*
 * Stand-in for the app's back-end server (not part of this project; no registry serves it). It
 * answers the app's request envelope on 127.0.0.1 under every path prefix the app uses, whatever
 * host the request names: the test JVMs reach it through their proxy setting (-Dhttp.proxyHost,
 * -Dhttp.proxyPort). State lives in memory, loaded from seed.json beside this file; images are
 * the small placeholder files under img/.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend {

	/** One method of the envelope: its parameters in, the reply out. */
	interface Method {
		JSONObject call(JSONArray param) throws JSONException;
	}

	/** One request as the server decoded it. */
	public static class Call {
		public final String method;
		public final JSONArray param;

		Call(String method, JSONArray param) {
			this.method = method;
			this.param = param;
		}
	}

	private static final Pattern ACTION = Pattern
			.compile("^/(app|parkapp|portal|service|51tingba)/m/(CallAction|UploadAction)!(\\w+)\\.action$");

	private static final byte[] BUSY = "<html>busy</html>".getBytes(StandardCharsets.UTF_8);

	private static Backend instance;

	private final HttpServer server;
	private final Map<String, Method> methods = new HashMap<>();
	private final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
	private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final List<String> garbled = Collections.synchronizedList(new ArrayList<String>());
	JSONObject seed;
	private int lastId;
	private final Accounts accounts = new Accounts(this);
	private final Services services = new Services(this);
	private final Settings settings = new Settings(this);
	private final Parking parking = new Parking(this);

	private Backend(int port) throws IOException {
		reset();
		accounts.register(methods);
		services.register(methods);
		settings.register(methods);
		parking.register(methods);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the server once per JVM on the port of -Dserver.port (default 18081). */
	public static synchronized Backend start() {
		if (instance == null) {
			try {
				instance = new Backend(Integer.getInteger("server.port", 18081));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return instance;
	}

	public static void main(String[] args) throws Exception {
		if (args.length > 0) {
			System.setProperty("server.port", args[0]);
		}
		start();
		System.out.println("stand-in server on 127.0.0.1:" + Integer.getInteger("server.port", 18081));
		Thread.currentThread().join();
	}

	/** Drops every change and reloads the seed data. */
	public synchronized void reset() {
		try {
			seed = new JSONObject(new String(resource("seed.json"), StandardCharsets.UTF_8));
		} catch (JSONException | IOException e) {
			throw new IllegalStateException(e);
		}
		calls.clear();
		log.clear();
		uploads.clear();
		garbled.clear();
		accounts.clear();
		lastId = 1000;
	}

	interface Test {
		boolean test(JSONObject item) throws JSONException;
	}

	/** The records of a seed list that pass the test. */
	List<JSONObject> select(String list, Test test) throws JSONException {
		JSONArray items = seed.getJSONArray(list);
		List<JSONObject> selected = new ArrayList<>();
		for (int i = 0; i < items.length(); i++) {
			if (test.test(items.getJSONObject(i))) {
				selected.add(items.getJSONObject(i));
			}
		}
		return selected;
	}

	/** The live data, for a test that sets the server up (take the server's lock to change it). */
	public JSONObject data() {
		return seed;
	}

	/** A new id for a created record. */
	synchronized int nextId() {
		return ++lastId;
	}

	/** The first record of a seed list that passes the test, or null. */
	JSONObject first(String list, Test test) throws JSONException {
		List<JSONObject> found = select(list, test);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The stored user whose field key holds value, or null. */
	JSONObject findUser(String key, String value) throws JSONException {
		return first("users", user -> user.getString(key).equals(value));
	}

	/** The last SMS code the server printed for that phone, or null. */
	public String lastSmsCode(String phone) {
		String code = null;
		for (String line : log()) {
			if (line.startsWith("SMS to " + phone + ": ")) {
				code = line.substring(line.lastIndexOf(' ') + 1);
			}
		}
		return code;
	}

	/** A copy of the first record of a seed list (users, drivings, …) whose key holds value, or null. */
	public synchronized JSONObject record(String list, String key, String value) {
		try {
			JSONObject found = first(list, item -> item.optString(key).equals(value));
			return found == null ? null : new JSONObject(found.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}


	/**
	 * From now until the next reset, that method is answered with a body that is not JSON, or
	 * "downloadImg" with an empty image.
	 */
	public void garble(String method) {
		garbled.add(method);
	}

	/** The requests received so far, oldest first. */
	public List<Call> calls() {
		synchronized (calls) {
			return new ArrayList<>(calls);
		}
	}

	/** The lines the server printed, oldest first. */
	public List<String> log() {
		synchronized (log) {
			return new ArrayList<>(log);
		}
	}

	void print(String line) {
		log.add(line);
		System.out.println("[stand-in server] " + line);
	}

	static JSONObject reply(int status, String msg) throws JSONException {
		return new JSONObject().put("status", status).put("msg", msg);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			Matcher m = ACTION.matcher(exchange.getRequestURI().getPath());
			String query = exchange.getRequestURI().getRawQuery();
			if (!m.matches()) {
				send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else if (m.group(3).equals("uploadHeadImg")) {
				sendJson(exchange, uploadHeadImg(exchange));
			} else if (m.group(3).equals("downloadImg") && garbled.contains("downloadImg")) {
				send(exchange, 200, "image/jpeg", new byte[0]);
			} else if (m.group(3).equals("downloadImg")) {
				String path = rawParam(query, "path");
				downloadImg(exchange, path == null ? null : URLDecoder.decode(path, "UTF-8"));
			} else {
				String method;
				JSONArray param;
				JSONObject msg = new JSONObject(new String(Base64.getDecoder().decode(URLDecoder.decode(rawParam(query, "msg"), "UTF-8")),
						StandardCharsets.UTF_8));
				method = msg.getString("method");
				if (m.group(3).equals("post")) {
					String raw = rawParam(query, "param");
					param = new JSONArray(raw == null ? "[]" : URLDecoder.decode(raw, "UTF-8"));
				} else {
					param = msg.optJSONArray("param") == null ? new JSONArray() : msg.getJSONArray("param");
				}
				if (garbled.contains(method)) {
					calls.add(new Call(method, param));
					send(exchange, 200, "text/html", BUSY);
				} else {
					sendJson(exchange, dispatch(method, param));
				}
			}
		} catch (JSONException | IllegalArgumentException e) {
			send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	private JSONObject dispatch(String method, JSONArray param) throws JSONException {
		calls.add(new Call(method, param));
		Method handler = methods.get(method);
		if (handler == null) {
			return reply(-1, "unknown method: " + method);
		}
		synchronized (this) {
			return handler.call(param);
		}
	}

	private void downloadImg(HttpExchange exchange, String path) throws IOException, JSONException {
		calls.add(new Call("downloadImg", new JSONArray().put(path)));
		byte[] image;
		synchronized (this) {
			image = uploads.get(path);
			if (image == null && findUser("headUrl", String.valueOf(path)) != null) {
				path = "img/h/default.jpg";
			}
		}
		if (image == null && path != null && path.startsWith("img/") && !path.contains("..")) {
			try {
				image = resource(path);
			} catch (IOException e) {
				image = null;
			}
		}
		if (image == null) {
			send(exchange, 404, "text/plain", "no image".getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 200, "image/jpeg", image);
		}
	}

	/**
	 * The multipart upload of a head image (parts "file" and "id"): served from then on at that
	 * user's headUrl, which serves the default image until then.
	 */
	private synchronized JSONObject uploadHeadImg(HttpExchange exchange) throws IOException, JSONException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] body = readAll(exchange.getRequestBody());
		Map<String, byte[]> parts = new HashMap<>();
		if (type != null && type.contains("boundary=")) {
			byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.UTF_8);
			String text = new String(body, StandardCharsets.ISO_8859_1);
			String mark = new String(boundary, StandardCharsets.ISO_8859_1);
			for (String part : text.split(Pattern.quote(mark))) {
				int headerEnd = part.indexOf("\r\n\r\n");
				Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
				if (headerEnd > 0 && name.find() && name.start() < headerEnd) {
					String value = part.substring(headerEnd + 4, part.length() - 2);
					parts.put(name.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
				}
			}
		}
		calls.add(new Call("uploadHeadImg", new JSONArray().put(parts.containsKey("id") ? new String(parts.get("id"), StandardCharsets.UTF_8) : "")));
		JSONObject user = parts.containsKey("id") ? findUser("userId", new String(parts.get("id"), StandardCharsets.UTF_8)) : null;
		if (user == null || !parts.containsKey("file")) {
			return reply(-1, "上传失败");
		}
		uploads.put(user.getString("headUrl"), parts.get("file"));
		return reply(0, "头像上传成功");
	}

	private static String rawParam(String query, String name) {
		if (query == null) {
			return null;
		}
		for (String pair : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return pair.substring(name.length() + 1);
			}
		}
		return null;
	}

	private static byte[] resource(String name) throws IOException {
		InputStream in = Backend.class.getResourceAsStream(name);
		if (in == null) {
			throw new IOException("no resource " + name);
		}
		return readAll(in);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private static void sendJson(HttpExchange exchange, JSONObject body) throws IOException {
		send(exchange, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
