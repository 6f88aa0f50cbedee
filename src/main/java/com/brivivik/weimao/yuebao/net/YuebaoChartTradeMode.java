/*
 * Fetches trade-mode chart data. submitData adds eic, the encoded typeName, year and month in that
 * order, then GETs them appended to the fixed path and returns the server reply string.
 */
package com.brivivik.weimao.yuebao.net;

import android.content.Context;

import com.brivivik.weimao.wxapi.Util;

public class YuebaoChartTradeMode extends HttpPost1{
	public YuebaoChartTradeMode(Context ctx) {
		super(ctx);
	}

	/**
	 * typeName 为企业性质（国有企业、私营企业、外商投资企业、其他），只对它编码
	 */
	public String submitData(String eic, String typeName, String year, String month) {
		addParam("eic", eic);
		// Only typeName passes through Util.paramEncode; eic, year and month go into the query
		// exactly as given.
		addParam("typeName", Util.paramEncode(typeName));
		addParam("year", year);
		addParam("month", month);
		return getWithParams(getBaseWebPath());
	}

	@Override
	public String getBaseWebPath() {
		return "http://data.example/wghl-hgyb/wgsj/tradeMode/selectByquery";
	}
}
