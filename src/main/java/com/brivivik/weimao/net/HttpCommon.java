/*
 * Runs one blocking HTTP request per call through HttpURLConnection. It builds the address from
 * getBaseWebPath plus the encoded parameters, sends the stored token as the WMUTOKEN header, and
 * records the reply text, the unwrapped data and an Errors value on the instance. Subclasses add
 * parameters and then reach httpRequest through doSubmit or doGet. Each request clears the
 * parameter list so the instance can be reused, and it overwrites the reply fields. A 401, whether
 * as the HTTP status or as the wrapper code, fires the login callback on the main thread.
 */
package com.brivivik.weimao.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brivivik.weimao.util.UserToken;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 网络请求基类：参数、令牌头、服务器根地址、回复包装检查和错误处理。
 * 请求是同步的，调用者在 AsyncTask 中执行。
 */
public abstract class HttpCommon {

	/** 登录失效时的回调，在主线程执行 */
	public interface CallBackLogin {
		void needLogin();
	}

	/** 参数名值对 */
	public static class Param {
		private final String name;
		private final String value;

		public Param(String name, String value) {
			this.name = name;
			// A null value becomes an empty string, so URLEncoder.encode never receives null.
			this.value = value == null ? "" : value;
		}

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}
	}

	/** 默认服务器根地址（scheme://host，无结尾斜杠） */
	private static final String DEFAULT_ROOT = "https://app.service-host.example";
	/** 设置后替换所有地址的 scheme+host(+port)，保留路径和参数 */
	public static final String SERVER_PROPERTY = "weimao.server";
	/**
	 * In milliseconds, and used for both the connect timeout and the read timeout.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * Filled by addParam in call order and emptied at the start of each httpRequest. Duplicate
	 * names are kept and every one is sent.
	 */
	protected List<Param> params = new ArrayList<Param>();
	/**
	 * When null, getBaseWebPath falls back to the default root. Subclasses append their endpoint
	 * path to whatever this returns.
	 */
	private String baseWebPath;
	private String serverReply = "";
	private Object data;
	private Errors error;
	private CallBackLogin callBackLogin;

	public HttpCommon(Context context) {
	}

	public void addParam(String name, String value) {
		params.add(new Param(name, value));
	}

	public String getBaseWebPath() {
		return baseWebPath != null ? baseWebPath : DEFAULT_ROOT;
	}

	public void setBaseWebPath(String path) {
		baseWebPath = path;
	}

	public void setCallBackLogin(CallBackLogin callBackLogin) {
		this.callBackLogin = callBackLogin;
	}

	public String getServerReply() {
		return serverReply;
	}

	/** 回复中的 data（JSONObject、JSONArray、其他值或 null） */
	public Object getData() {
		return data;
	}

	public Errors getError() {
		return error;
	}

	public void setError(Errors error) {
		this.error = error;
	}

	/** 按 weimao.server 替换地址的根，未设置时原样返回 */
	protected static String serverUrl(String url) {
		// The property is read on every call, so a new value applies from the next request without
		// rebuilding any object.
		String root = System.getProperty(SERVER_PROPERTY);
		if (root == null || root.length() == 0)
			return url;
		if (root.endsWith("/"))
			root = root.substring(0, root.length() - 1);
		int s = url.indexOf("://");
		if (s < 0)
			return url;
		int p = url.indexOf('/', s + 3);
		int q = url.indexOf('?', s + 3);
		// The kept tail starts at whichever of / or ? comes first after the host, so a query with
		// no path still survives the swap.
		if (p < 0 || (q >= 0 && q < p))
			p = q;
		return p < 0 ? root : root + url.substring(p);
	}

	/** 参数编码为 a=1&b=2 (UTF-8) */
	protected String encodeParams() {
		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 0; i < params.size(); i++) {
				if (i > 0)
					sb.append("&");
				// Names and values are both encoded, so an & or = inside a value cannot split a
				// pair. For example, (a,"1") and (b,"x y") give a=1&b=x+y.
				sb.append(URLEncoder.encode(params.get(i).getName(), "UTF-8")).append("=")
						.append(URLEncoder.encode(params.get(i).getValue(), "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/** 地址后加查询参数：无 ? 时加 ?，否则加 &（结尾为 ? 或 & 时不加） */
	protected String urlWithParams(String url) {
		if (params.size() == 0)
			return url;
		// Example with a=1: path gives path?a=1, path?k=v gives path?k=v&a=1, and path? gives
		// path?a=1.
		if (url.indexOf('?') < 0)
			url += "?";
		else if (!url.endsWith("?") && !url.endsWith("&"))
			url += "&";
		return url + encodeParams();
	}

	/**
	 * 发送请求。check 为 true 时检查回复包装 {"code","message","data"}。请求后清空参数。
	 */
	protected boolean httpRequest(String method, String url, String body, boolean check) {
		// Reset first, so a failed call never leaves the previous call's reply, data or error
		// visible.
		serverReply = "";
		data = null;
		error = null;
		// The url and body were already built from params as arguments before this method runs, so
		// clearing here loses nothing and leaves the instance ready for new parameters.
		params.clear();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method);
			conn.setRequestProperty("Accept-Charset", "UTF-8");
			// Without a stored token the header is left out entirely rather than sent empty.
			String token = UserToken.getToken();
			if (token != null)
				conn.setRequestProperty("WMUTOKEN", token);
			// Only POST passes a body; GET passes null and never opens the output stream.
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.getOutputStream().write(body.getBytes("UTF-8"));
				conn.getOutputStream().close();
			}
			int status = conn.getResponseCode();
			// Statuses of 400 and above carry their body on the error stream, which may be null.
			// Reading from there lets checkReply still see a JSON error wrapper.
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (in != null) {
				byte[] buf = new byte[4096];
				// All bytes are collected before the UTF-8 decode, so a multi-byte character split
				// across 4096-byte reads stays intact.
				for (int n; (n = in.read(buf)) > 0;)
					out.write(buf, 0, n);
				in.close();
			}
			serverReply = out.toString("UTF-8");
			if (check)
				return checkReply(status);
			// An unchecked call accepts only status 200; the body is still kept in serverReply for
			// the caller.
			if (status != HttpURLConnection.HTTP_OK) {
				error = Errors.SERVER_RESPONSE_ERROR;
				return false;
			}
			return true;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			error = Errors.URL_ERROR;
		} catch (Exception e) {
			e.printStackTrace();
			error = Errors.NETWORK_NOT_CONNECT_ERROR;
		} finally {
			// The disconnect runs on every path, including the early return from checkReply.
			if (conn != null)
				conn.disconnect();
		}
		return false;
	}

	/** 检查回复包装；无 code 的顶层对象（如版本信息）视为成功 */
	private boolean checkReply(int status) {
		JSONObject job = null;
		try {
			// nextValue accepts any JSON value, but only a top-level object counts as a wrapper.
			// An array, a string or an unparsable reply leaves job null.
			Object o = new JSONTokener(serverReply).nextValue();
			if (o instanceof JSONObject)
				job = (JSONObject) o;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Failure cases: no object at all, or an object without code on a non-200 status. Within
		// these, a 401 means the login expired, any other non-200 is a server error, and a 200
		// with a non-object body is a format error.
		if (job == null || (!job.has("code") && status != HttpURLConnection.HTTP_OK)) {
			if (status == HttpURLConnection.HTTP_UNAUTHORIZED)
				return loginExpired();
			error = status != HttpURLConnection.HTTP_OK ? Errors.SERVER_RESPONSE_ERROR : Errors.SERVER_REPLY_FORMAT_ERROR;
			return false;
		}
		// An object without code on a 200 reply is accepted as it is. data stays null and the
		// caller reads serverReply instead.
		if (!job.has("code"))
			return true;
		// data is stored before the code is judged, so callers can inspect it even when the call
		// fails. JSON null becomes Java null.
		Object d = job.opt("data");
		data = d == JSONObject.NULL ? null : d;
		// A missing or non-numeric code becomes -1 and falls to the default failure branch.
		int code = job.optInt("code", -1);
		switch (code) {
		case 0:
			return true;
		// A 401 inside the wrapper is handled like an HTTP 401, even when the HTTP status was 200.
		case 401:
			return loginExpired();
		case 12:
			error = Errors.SERVER_REPLY_PASSWORDERROR;
			return false;
		case 13:
			error = Errors.SERVER_REPLY_USERNAMEERROR;
			return false;
		default:
			error = Errors.OPERATION_FAILURE;
			error.setMessage(job.optString("message", ""));
			return false;
		}
	}

	private boolean loginExpired() {
		error = Errors.USER_AUTHOR_ERROR;
		// Copied into a final local for the anonymous Runnable. The callback is posted to the main
		// looper because requests run off the main thread, and the caller gets false at once
		// without waiting for it.
		final CallBackLogin cb = callBackLogin;
		if (cb != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					cb.needLogin();
				}
			});
		}
		return false;
	}
}
