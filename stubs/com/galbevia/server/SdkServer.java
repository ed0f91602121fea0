package com.galbevia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the GALBEVIA SDK server (a game's server, not rebuilt here): a small HTTP
 * server on 127.0.0.1. It reads the form field "data" (Base64 of the request's JSON) and
 * answers JSON encoded the same way, computed from the request; /Swop answers plain JSON.
 * It stands in for billing too: no order is paid unless a test's own call to markPaid
 * marks it paid. It also serves the update file, with HTTP Range.
 */
public class SdkServer {
	/** 网页支付结果查询的签名密钥，与 WebViewActivity 签名所用相同 */
	public String signKey = "YOUR_SIGN_KEY";
	/** "1"：下单后进入网页支付，其他：渠道支付 */
	public String swop = "0";
	/** 最新版本号 */
	public int latestVersion = 1;
	/** 公告，标题为 null 时没有公告 */
	public String announcementTitle;
	public String announcementContent;
	public String announcementUrl;
	/** 收到的请求：路径 + 空格 + 参数 */
	public final List<String> received = new ArrayList<String>();

	private HttpServer server;
	private String base;
	private final Map<String, String> userIds = new HashMap<String, String>();
	private final Set<String> paidOrders = new HashSet<String>();
	private int nextUserId = 10001;
	private int nextOrder = 1;
	private final byte[] updateFile = new byte[256 * 1024];

	public SdkServer() {
		for (int i = 0; i < updateFile.length; i++) {
			updateFile[i] = (byte) (i * 31 + (i >> 8));
		}
	}

	/**
	 * 在 127.0.0.1 的空闲端口启动，返回服务器地址
	 */
	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					dispatch(exchange);
				} catch (JSONException e) {
					send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
				}
				exchange.close();
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		return base;
	}

	public void stop() {
		server.stop(0);
	}

	/** 只由测试调用：标记订单已支付 */
	public synchronized void markPaid(String orderId) {
		paidOrders.add(orderId);
	}

	private void dispatch(HttpExchange exchange) throws IOException, JSONException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/update/")) {
			sendUpdateFile(exchange);
			return;
		}
		if (path.equals("/PayPage")) {
			String page = "<html><body>订单 " + exchange.getRequestURI().getQuery() + " 待支付</body></html>";
			send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
			return;
		}
		if (!exchange.getRequestMethod().equals("POST")) {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		Map<String, String> form = readForm(exchange);
		if (path.equals("/Swop")) {
			synchronized (this) {
				received.add(path + " " + form);
			}
			send(exchange, 200, "application/json", swop(form).toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		JSONObject request;
		try {
			request = new JSONObject(new String(Base64.getDecoder().decode(form.get("data")), StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			send(exchange, 400, "text/plain", "bad data".getBytes(StandardCharsets.UTF_8));
			return;
		}
		JSONObject answer;
		synchronized (this) {
			received.add(path + " " + request);
			answer = answer(path, request);
		}
		if (answer == null) {
			send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			return;
		}
		byte[] body = Base64.getEncoder().encode(answer.toString().getBytes(StandardCharsets.UTF_8));
		send(exchange, 200, "text/plain", body);
	}

	private JSONObject answer(String path, JSONObject request) throws JSONException {
		JSONObject answer = new JSONObject();
		if (path.equals("/Activate")) {
			String missing = missing(request, "gameid", "channel");
			answer.put("result", missing == null ? 1 : 0);
			if (missing != null) {
				answer.put("msg", "激活失败，缺少参数 " + missing);
			}
		} else if (path.equals("/Announcement")) {
			answer.put("result", announcementTitle == null ? 0 : 1);
			if (announcementTitle != null) {
				answer.put("type", "1");
				answer.put("title", announcementTitle);
				answer.put("content", announcementContent == null ? "" : announcementContent);
				answer.put("url", announcementUrl == null ? "" : announcementUrl);
			}
		} else if (path.equals("/Login")) {
			String missing = missing(request, "uid", "token");
			answer.put("result", missing == null ? 1 : 0);
			if (missing == null) {
				String uid = request.getString("uid");
				String userId = userIds.get(uid);
				if (userId == null) {
					userId = String.valueOf(nextUserId++);
					userIds.put(uid, userId);
				}
				answer.put("userid", userId);
				answer.put("uid", uid);
				answer.put("sessionid", UUID.randomUUID().toString());
			} else {
				answer.put("msg", "缺少参数 " + missing);
			}
		} else if (path.equals("/Pay")) {
			boolean ok = missing(request, "userid") == null && request.optLong("totalprice") > 0;
			answer.put("result", ok ? 1 : 0);
			if (ok) {
				String orderId = "GB" + System.currentTimeMillis() + (nextOrder++);
				answer.put("orderid", orderId);
				answer.put("url", base + "/PayPage?orderid=" + orderId);
				answer.put("swop", swop);
			}
		} else if (path.equals("/GameInfo")) {
			answer.put("result", missing(request, "roleid", "serverid") == null ? 1 : 0);
		} else if (path.equals("/Version")) {
			JSONObject data = new JSONObject();
			data.put("flag", request.optInt("version_code") < latestVersion ? 1 : 0);
			data.put("version_code", latestVersion);
			data.put("url", base + "/update/galbevia_demo_" + latestVersion + ".apk");
			answer.put("result", 1);
			answer.put("data", data);
		} else if (path.equals("/Inquire")) {
			answer.put("result", paidOrders.contains(request.optString("orderid")) ? 1 : 0);
		} else {
			return null;
		}
		return answer;
	}

	private synchronized JSONObject swop(Map<String, String> form) throws JSONException {
		String orderId = form.get("orderid");
		String sign = md5("" + form.get("gameid") + form.get("channel") + orderId + form.get("time") + signKey);
		JSONObject answer = new JSONObject();
		answer.put("result", sign.equals(form.get("sign")) && paidOrders.contains(orderId) ? 1 : 0);
		answer.put("orderid", orderId);
		return answer;
	}

	// 参数缺失（没有、null 或空串）时返回它的名字
	private static String missing(JSONObject request, String... names) {
		for (String name : names) {
			if (request.isNull(name) || request.optString(name).isEmpty()) {
				return name;
			}
		}
		return null;
	}

	private void sendUpdateFile(HttpExchange exchange) throws IOException {
		long start = 0;
		long end = updateFile.length - 1;
		int code = 200;
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range != null && range.startsWith("bytes=")) {
			String[] bounds = range.substring(6).split("-", 2);
			start = Long.parseLong(bounds[0]);
			if (bounds.length > 1 && !bounds[1].isEmpty()) {
				end = Math.min(Long.parseLong(bounds[1]), end);
			}
			code = 206;
			exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + updateFile.length);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		if (exchange.getRequestMethod().equals("HEAD")) {
			exchange.getResponseHeaders().set("Content-Length", String.valueOf(updateFile.length));
			exchange.sendResponseHeaders(code, -1);
			return;
		}
		exchange.sendResponseHeaders(code, end - start + 1);
		OutputStream out = exchange.getResponseBody();
		out.write(updateFile, (int) start, (int) (end - start + 1));
		out.close();
	}

	private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, len);
		}
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : bytes.toString("UTF-8").split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2) {
				form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
			}
		}
		return form;
	}

	private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
