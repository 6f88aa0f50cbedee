// Part of the stand-in for the app's back-end (stubs/server): the HTTP server (JDK com.sun.net.httpserver) and its path table.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
	private final HttpServer http;
	private final ExecutorService pool;
	/** Paths are matched without case and without trailing slashes. */
	private final Map<String, Route> routes = new ConcurrentHashMap<>();
	public final Store store;
	/** Data dir: system property stubserver.data, default stubs/server/data. */
	public final java.io.File dataDir;

	private StubServer(int port) throws IOException {
		dataDir = new java.io.File(System.getProperty("stubserver.data", "stubs/server/data"));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stubserver");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::serve);
		store = new Store(this);
	}

	/** Starts a server on 127.0.0.1:port (0 = any free port) with all routes. */
	public static StubServer start(int port) {
		try {
			StubServer s = new StubServer(port);
			AppRoutes.register(s);
			TradeRoutes.register(s);
			s.http.start();
			log("stub server listening on http://127.0.0.1:" + s.port());
			return s;
		} catch (IOException e) {
			throw new IllegalStateException("stub server cannot listen on port " + port, e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** Registers a path; a path ending in "/*" serves every path below it. */
	public void route(String path, Route r) {
		routes.put(key(path), r);
	}

	private Route find(String path) {
		Route r = routes.get(key(path));
		for (String p = key(path); r == null && p.lastIndexOf('/') > 0; ) {
			p = p.substring(0, p.lastIndexOf('/'));
			r = routes.get(p + "/*");
		}
		return r;
	}

	/**
	 * Calls another route in-process (as the given user, may be null) and returns its result: the value that
	 * would be sent as "data", or a Raw. Throws the route's Refusal.
	 */
	public Object call(String path, Map<String, String> params, User user) throws Refusal {
		Route r = find(path);
		if (r == null)
			throw new Refusal(1, "no such path: " + path);
		return r.handle(new Request(this, path, new LinkedHashMap<>(params), user == null ? null : user.token, "127.0.0.1:" + port()));
	}

	public static void main(String[] args) {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
	}

	static void log(String s) {
		System.out.println("[stubserver] " + s);
		System.out.flush();
	}

	private static String key(String path) {
		String p = path;
		int q = p.indexOf('?');
		if (q >= 0)
			p = p.substring(0, q);
		while (p.length() > 1 && p.endsWith("/"))
			p = p.substring(0, p.length() - 1);
		return p.toLowerCase(java.util.Locale.ROOT);
	}

	private void serve(HttpExchange ex) throws IOException {
		int code;
		byte[] body;
		String type = "application/json; charset=utf-8";
		int status = 200;
		String path = ex.getRequestURI().getPath();
		while (path.length() > 1 && path.endsWith("/"))
			path = path.substring(0, path.length() - 1);
		Map<String, String> params = new LinkedHashMap<>();
		try {
			decode(ex.getRequestURI().getRawQuery(), params);
			byte[] in = ex.getRequestBody().readAllBytes();
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			String text = new String(in, StandardCharsets.UTF_8).trim();
			if (text.startsWith("<xml")) {
				// a provider's XML notify (WeChat style): <xml><name>value</name>...</xml>
				java.util.regex.Matcher m = java.util.regex.Pattern.compile("<(\\w+)>(?:<!\\[CDATA\\[)?(.*?)(?:\\]\\]>)?</\\1>").matcher(text.substring(5));
				while (m.find())
					params.put(m.group(1), m.group(2));
			} else if (in.length > 0 && (ct == null || ct.contains("urlencoded")))
				decode(text, params);
		} catch (RuntimeException e) {
			// a malformed escape: keep what was decoded
		}
		String token = ex.getRequestHeaders().getFirst("WMUTOKEN");
		if (token == null || token.isEmpty())
			token = params.get("token");
		if (token != null && token.isEmpty())
			token = null;
		String host = ex.getRequestHeaders().getFirst("Host");
		Request q = new Request(this, path, params, token, host == null ? "127.0.0.1:" + port() : host);
		Route r = find(path);
		String message;
		if (r == null) {
			status = 404;
			code = 1;
			message = "no such path";
			body = wrap(1, "no such path: " + path, null);
		} else {
			try {
				Object result;
				synchronized (store) {
					result = r.handle(q);
				}
				if (result instanceof Raw) {
					Raw raw = (Raw) result;
					body = raw.bytes;
					type = raw.type;
					status = raw.status;
					code = 0;
					message = "raw";
				} else {
					code = 0;
					message = "ok";
					body = wrap(0, "ok", result);
				}
			} catch (Refusal e) {
				code = e.code;
				message = e.getMessage();
				body = wrap(e.code, e.getMessage(), null);
			} catch (RuntimeException e) {
				System.err.println("[stubserver] " + path + " failed:");
				e.printStackTrace();
				status = 500;
				code = 1;
				message = "server error: " + e;
				body = wrap(1, "服务器错误", null);
			}
		}
		log(ex.getRequestMethod() + " " + path + " " + maskParams(params) + (token != null ? " token=" + token.substring(0, Math.min(8, token.length())) + "…" : "")
				+ " -> " + status + " code=" + code + " " + message);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	private static byte[] wrap(int code, String message, Object data) {
		return Json.write(Json.obj("code", code, "message", message, "data", data)).getBytes(StandardCharsets.UTF_8);
	}

	private static String maskParams(Map<String, String> params) {
		Map<String, String> m = new LinkedHashMap<>(params);
		for (String k : m.keySet())
			if (k.toLowerCase(java.util.Locale.ROOT).contains("pwd") || k.toLowerCase(java.util.Locale.ROOT).contains("pass"))
				m.put(k, "***");
		return m.toString();
	}

	private static void decode(String s, Map<String, String> into) {
		if (s == null || s.isEmpty())
			return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}
}
