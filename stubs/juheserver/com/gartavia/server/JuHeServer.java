// Stand-in for the JuHe server (see README), for the tests and the start command: answers init,
// login, order and h5loading for the apps that its starter registers, and keeps the loading reports
// and orders for a test to read.
package com.gartavia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class JuHeServer {
	private final HttpServer http;
	private final Map<String, String> secrets = new HashMap<>();
	private final Map<String, String> serverIds = new HashMap<>();
	private final Map<String, String> userIds = new HashMap<>();
	private final Map<String, String> tokens = new HashMap<>();
	private final List<Map<String, String>> loadingReports = new ArrayList<>();
	private final List<Map<String, String>> orders = new ArrayList<>();

	/** Serves on 127.0.0.1 at the port, under any path that ends in the call name. */
	public JuHeServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public synchronized void register(String appId, String appSecret) {
		secrets.put(appId, appSecret);
	}

	public void stop() {
		http.stop(0);
	}

	public synchronized String serverIdOf(String packageId) {
		return serverIds.get(packageId);
	}

	public synchronized String userIdOf(String channelUserId) {
		return userIds.get(channelUserId);
	}

	/** The token of the JuHe user's last login. */
	public synchronized String tokenOf(String juheUserId) {
		return tokens.get(juheUserId);
	}

	public synchronized List<Map<String, String>> loadingReports() {
		return new ArrayList<>(loadingReports);
	}

	public synchronized List<Map<String, String>> orders() {
		return new ArrayList<>(orders);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> fields = new TreeMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		String reply;
		try {
			reply = answer(path.substring(path.lastIndexOf('/') + 1), fields).toString();
		} catch (JSONException e) {
			throw new IOException(e);
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private synchronized JSONObject answer(String call, Map<String, String> fields) throws JSONException {
		String secret = secrets.get(fields.get("appid"));
		if (secret == null) {
			return refusal(1, "unknown app");
		}
		String sign = fields.remove("sign");
		StringBuilder signed = new StringBuilder();
		for (String value : fields.values()) {
			signed.append(value);
		}
		if (!md5(signed.append(secret).toString()).equals(sign)) {
			return refusal(2, "wrong sign");
		}
		JSONObject data = new JSONObject();
		switch (call) {
			case "init":
				data.put("serverid", serverIds.computeIfAbsent(fields.get("package_id"),
						k -> String.valueOf(serverIds.size() + 1)));
				break;
			case "login":
				String userId = userIds.computeIfAbsent(fields.get("channel_userid"),
						k -> String.valueOf(100001 + userIds.size()));
				String token = UUID.randomUUID().toString().replace("-", "");
				tokens.put(userId, token);
				data.put("juhe_userid", userId).put("juhe_token", token);
				break;
			case "order":
				if (!tokens.containsKey(fields.get("juhe_userid"))) {
					return refusal(3, "unknown user");
				}
				fields.put("juhe_order_id", "JH" + System.currentTimeMillis() + (orders.size() + 1));
				orders.add(fields);
				data.put("juhe_order_id", fields.get("juhe_order_id"));
				break;
			case "h5loading":
				loadingReports.add(fields);
				break;
			default:
				return refusal(4, "unknown call " + call);
		}
		return new JSONObject().put("code", 0).put("data", data);
	}

	private static JSONObject refusal(int code, String msg) throws JSONException {
		return new JSONObject().put("code", code).put("msg", msg);
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
