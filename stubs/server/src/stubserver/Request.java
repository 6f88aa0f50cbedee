// Part of the stand-in for the app's back-end (stubs/server): one incoming request (path, merged query+form params, user).
package stubserver;

import java.util.Map;

public class Request {
	/** Path without trailing slashes, e.g. /Ads/getWeimao. */
	public final String path;
	/** Query and form params merged (form wins), UTF-8 decoded. */
	public final Map<String, String> params;
	public final StubServer server;
	private final String token;
	/** Host (and port) the client addressed, e.g. 127.0.0.1:8086. */
	public final String host;

	Request(StubServer server, String path, Map<String, String> params, String token, String host) {
		this.host = host;
		this.server = server;
		this.path = path;
		this.params = params;
		this.token = token;
	}

	/** The server root as the client sees it, e.g. http://127.0.0.1:8086 (for URLs handed out). */
	public String root() {
		return "http://" + host;
	}

	public String param(String name) {
		return params.get(name);
	}

	/** The param, or def when absent or blank. */
	public String param(String name, String def) {
		String v = params.get(name);
		return v == null || v.trim().isEmpty() ? def : v.trim();
	}

	/** A required param: refused (code 1) when absent or blank. */
	public String need(String name) throws Refusal {
		String v = params.get(name);
		if (v == null || v.trim().isEmpty())
			throw new Refusal(1, "缺少参数 " + name);
		return v.trim();
	}

	/** The user of a valid token, null when none. */
	public User user() {
		return token == null ? null : server.store.userByToken(token);
	}

	public User needUser() throws Refusal {
		User u = user();
		if (u == null)
			throw new Refusal(401, "登录已过期，请重新登录");
		return u;
	}
}
