/*
 * Stand-in for the company's web server, which can't be had here: a small working replacement,
 * JDK classes only, with the endpoints that the app calls. It stores what it is sent, prints
 * what it stores and answers from what it stored.
 * Run: java stubs/server/CompanyWebServer.java PORT (tests start it in-process on a free port).
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CompanyWebServer {

	/** Purchases by companyID + "/" + sqlLiteID. */
	public final Map<String, Map<String, String>> purchases = new ConcurrentHashMap<>();
	/** isActive by companyID. */
	public final Map<String, String> subscriptions = new ConcurrentHashMap<>();
	/** Each userEmailJson, in the order received. */
	public final List<String> userStats = new CopyOnWriteArrayList<>();
	private final HttpServer httpServer;

	private CompanyWebServer(int port) throws IOException {
		httpServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		httpServer.createContext("/paypal/google_ipn.php", exchange -> {
			Map<String, String> form = readForm(exchange);
			purchases.put(form.get("companyID") + "/" + form.get("sqlLiteID"), form);
			System.out.println("stored purchase " + form);
			reply(exchange, "OK");
		});
		httpServer.createContext("/paypal/google_ipn_status.php", exchange -> {
			Map<String, String> form = readForm(exchange);
			boolean stored = purchases.containsKey(form.get("companyID") + "/" + form.get("sqlLiteID"));
			reply(exchange, "{\"sync_status\":" + (stored ? 1 : 0) + "}");
		});
		httpServer.createContext("/webServices/updateCompanySubscriptionGoogle.php", exchange -> {
			Map<String, String> form = readForm(exchange);
			subscriptions.put(form.get("companyID"), form.get("isActive"));
			System.out.println("stored subscription " + form);
			reply(exchange, "OK");
		});
		httpServer.createContext("/webServices/storeUserStats.php", exchange -> {
			String userEmailJson = readForm(exchange).get("userEmailJson");
			userStats.add(userEmailJson);
			System.out.println("stored user stats " + userEmailJson);
			reply(exchange, "OK");
		});
		httpServer.start();
	}

	public static CompanyWebServer start(int port) throws IOException {
		return new CompanyWebServer(port);
	}

	public static void main(String[] args) throws IOException {
		CompanyWebServer server = start(Integer.parseInt(args[0]));
		System.out.println("company web server on http://127.0.0.1:" + server.getPort());
	}

	public int getPort() {
		return httpServer.getAddress().getPort();
	}

	public void stop() {
		httpServer.stop(0);
	}

	private static Map<String, String> readForm(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] nameValue = pair.split("=", 2);
			if (nameValue.length == 2) {
				form.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
						URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8));
			}
		}
		return form;
	}

	private static void reply(HttpExchange exchange, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

}
