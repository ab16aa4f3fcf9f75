package com.dorvafen.server;

import com.dorvafen.sdk.util.Config;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the DorvaFen SDK's game server (not rebuilt), on this machine's loopback address.
 * It answers only what the SDK's Java code calls, at the paths of Config's URLs, computed from
 * each request: ORDERID a new order id; autoLoginUrl a uid (one per account) and a new token for
 * an account and password, an error code when either is empty; GOOGLE_BACKEND_URL code 0 for an
 * order id that it issued, an error code otherwise. Pages are not served.
 * By hand: java -cp target/classes com.dorvafen.server.SdkServer [port] (default: Config's port).
 */
public class SdkServer {
	private final HttpServer server;
	private final Set<String> orderIds = ConcurrentHashMap.newKeySet();
	private final Map<String, String> uids = new ConcurrentHashMap<String, String>();
	private final AtomicLong lastId = new AtomicLong(System.currentTimeMillis());

	private SdkServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		handle(Config.ORDERID, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String orderId = String.valueOf(lastId.incrementAndGet());
				orderIds.add(orderId);
				answer(exchange, "{\"orderId\":\"" + orderId + "\"}");
			}
		});
		handle(Config.autoLoginUrl, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				Map<String, String> form = form(exchange);
				String account = form.getOrDefault("account", "");
				if (account.isEmpty() || form.getOrDefault("password", "").isEmpty()) {
					answer(exchange, "{\"code\":-1,\"errorMsg\":\"account and password are required\"}");
					return;
				}
				String uid = uids.computeIfAbsent(account, a -> String.valueOf(lastId.incrementAndGet()));
				answer(exchange, "{\"code\":0,\"data\":{\"uid\":\"" + uid + "\",\"token\":\""
						+ UUID.randomUUID() + "\"}}");
			}
		});
		handle(Config.GOOGLE_BACKEND_URL, new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String orderId = form(exchange).get("orderId");
				if (orderId == null || !orderIds.contains(orderId))
					answer(exchange, "{\"code\":-1,\"errorMsg\":\"unknown order\"}");
				else
					answer(exchange, "{\"code\":0,\"errorMsg\":\"\",\"data\":{\"orderId\":\"" + orderId + "\"}}");
			}
		});
		server.start();
	}

	/** Starts a server on the port; 0 takes a free one. */
	public static SdkServer start(int port) throws IOException {
		return new SdkServer(port);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(String url, HttpHandler handler) {
		server.createContext(URI.create(url).getPath(), handler);
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return form;
	}

	private static void answer(HttpExchange exchange, String json) throws IOException {
		byte[] body = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : URI.create(Config.SERVER).getPort();
		System.out.println("SdkServer on http://127.0.0.1:" + start(port).port());
	}
}
