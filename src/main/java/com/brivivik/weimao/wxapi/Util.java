/*
 * Encodes text twice as UTF-8 URL form; null becomes an empty string.
 */
package com.brivivik.weimao.wxapi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Util {
	/**
	 * 中文参数编码两次(UTF-8)，服务端再解码一次。null 作空串。
	 */
	public static String paramEncode(String data) {
		if (data == null)
			return "";
		try {
			// Example: a space becomes + and then %2B.
			return URLEncoder.encode(URLEncoder.encode(data, "utf-8"), "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return data;
		}
	}
}
