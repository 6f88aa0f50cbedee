/*
 * Fetches customs-area monthly data. submitData adds four params and GETs them appended to the
 * fixed path, giving ?queryName=<encoded>&year=Y&month=M&havingName=<encoded>, then returns the
 * reply string.
 */
package com.brivivik.weimao.yuebao.net;

import android.content.Context;

import com.brivivik.weimao.wxapi.Util;

public class YuebaoCustoms extends HttpPost1{
	public YuebaoCustoms(Context ctx) {
		super(ctx);
	}
	
	/**
	 * queryName 和 havingName 先编码，year、month 原样加入
	 */
	public String submitData(String queryName, String year, String month, String havingName) {
		addParam("queryName", Util.paramEncode(queryName));
		addParam("year", year);
		addParam("month", month);
		// havingName is added last, so it ends the query string.
		addParam("havingName", Util.paramEncode(havingName));
		return getWithParams(getBaseWebPath());
	}
	
	@Override
	public String getBaseWebPath() {
		return "http://data.example/wghl-hgyb/wgsj/traCustoms/selectByquery";
	}
}
