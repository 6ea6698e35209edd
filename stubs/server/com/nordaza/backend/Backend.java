/*
 * Stand-in for the app's backend and the Mtop gateway (the real servers can't be had here):
 * a small JDK HTTP server on this machine. Every answer is looked up in backend.json by the
 * request's own parameters; the users' chosen books and the created orders (always unpaid)
 * are kept in memory.
 */
package com.nordaza.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Backend {
	static final Path DIR = Path.of("stubs/server");
	/** The data every answer comes from; tests may change it. */
	public final JsonObject data;
	/** Orders by id, as created by the pay path. */
	public final Map<String, JsonObject> orders = new ConcurrentHashMap<>();
	private final Map<String, JsonArray> userBooks = new ConcurrentHashMap<>();
	private final HttpServer server;

	private Backend(int port) throws IOException {
		data = JsonParser.parseString(Files.readString(DIR.resolve("backend.json"))).getAsJsonObject();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.createContext("/gw", new MtopGateway(data.getAsJsonObject("mtopSecrets")));
		server.start();
	}

	public static Backend start(int port) throws IOException {
		return new Backend(port);
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(1);
		if (path.startsWith("img/")) {
			Path file = DIR.resolve(path.substring(4)).normalize();
			if (file.startsWith(DIR) && Files.isRegularFile(file)) {
				send(ex, 200, "image/png", Files.readAllBytes(file));
			} else {
				send(ex, 404, "text/plain", new byte[0]);
			}
			return;
		}
		JsonElement answer = answer(path, query(ex));
		JsonObject body = new JsonObject();
		body.addProperty("code", answer == null ? 404 : 200);
		if (answer != null && !answer.isJsonNull()) {
			body.add("data", answer);
		}
		send(ex, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** The data part of the answer, JsonNull for a plain success, null when nothing matches. */
	private synchronized JsonElement answer(String path, Map<String, String> q) {
		switch (path) {
		case "banner/list":
			return data.get("banners");
		case "count/query":
			return wrap(lookup("counts", q.get("bookId")));
		case "count/read":
			return wrap(lookup("readCounts", q.get("bookId")));
		case "count/readbook":
			return wrap(lookup("readbookCounts", q.get("appid")));
		case "module/display":
			JsonElement display = lookup("moduleDisplay", q.get("moduleId"));
			if (display == null) {
				return null;
			}
			JsonObject module = new JsonObject();
			module.add("display", display);
			return module;
		case "user/msg":
			return lookup("students", q.get("userId"));
		case "book/list":
			JsonArray textbooks = new JsonArray();
			for (JsonElement book : data.getAsJsonArray("books")) {
				if (!isListenBook(book)) {
					textbooks.add(book);
				}
			}
			return textbooks;
		case "book/mine":
			JsonArray mine = new JsonArray();
			for (JsonElement id : books(q.get("userId"))) {
				mine.add(book(id.getAsString()));
			}
			return mine;
		case "book/choose":
			JsonElement chosen = book(q.get("bookId"));
			if (chosen == null || isListenBook(chosen) || q.get("userId") == null) {
				return null;
			}
			JsonArray ids = books(q.get("userId"));
			for (int i = ids.size() - 1; i >= 0; i--) {
				if (!isListenBook(book(ids.get(i).getAsString()))) {
					ids.remove(i);
				}
			}
			ids.add(chosen.getAsJsonObject().get("id"));
			return JsonNull.INSTANCE;
		case "book/units":
			return lookup("units", q.get("bookId"));
		case "wxpayxqd/index":
			if (q.get("userId") == null || q.get("appid") == null) {
				return null;
			}
			JsonObject order = data.getAsJsonObject("wxOrder").deepCopy();
			String orderId = "XQD" + (orders.size() + 1);
			order.addProperty("order_id", orderId);
			order.addProperty("prepayid", "wx" + orderId);
			order.addProperty("noncestr", Long.toHexString(System.nanoTime()));
			order.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			order.addProperty("appid_module", q.get("appid"));
			order.addProperty("user_id", q.get("userId"));
			order.addProperty("order_status", 0);
			orders.put(orderId, order);
			return order;
		case "order/query":
			return q.get("orderId") == null ? null : orders.get(q.get("orderId"));
		default:
			return null;
		}
	}

	private JsonElement lookup(String table, String key) {
		JsonObject t = data.getAsJsonObject(table);
		return key == null || t == null ? null : t.get(key);
	}

	private static JsonElement wrap(JsonElement countAll) {
		if (countAll == null) {
			return null;
		}
		JsonObject o = new JsonObject();
		o.add("countAll", countAll);
		return o;
	}

	private JsonArray books(String userId) {
		JsonElement start = lookup("userBooks", userId);
		return userBooks.computeIfAbsent(userId == null ? "" : userId,
				k -> start == null ? new JsonArray() : start.getAsJsonArray().deepCopy());
	}

	private JsonElement book(String id) {
		for (JsonElement book : data.getAsJsonArray("books")) {
			if (book.getAsJsonObject().get("id").getAsString().equals(id)) {
				return book;
			}
		}
		return null;
	}

	private static boolean isListenBook(JsonElement book) {
		return "4".equals(book.getAsJsonObject().get("type").getAsString());
	}
}
