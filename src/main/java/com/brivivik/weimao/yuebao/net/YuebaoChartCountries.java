/*
 * Fetches the country chart data. submitData adds four params, passing only countryName through
 * Util.paramEncode, then GETs them appended to getBaseWebPath and returns the reply.
 * setCreateChart must be called before submitData, because the path is read at that point and the
 * flag picks between the submit and select endpoints.
 */
package com.brivivik.weimao.yuebao.net;

import android.content.Context;

import com.brivivik.weimao.wxapi.Util;

public class YuebaoChartCountries extends HttpPost1{
	private boolean isCreateChart;
	public YuebaoChartCountries(Context ctx) {
		super(ctx);
	}
	
	/**
	 * 设置是否使用新创建的图表
	 * @param flag
	 */
	public void setCreateChart(boolean flag) {
		isCreateChart = flag;
	}

	/**
	 * countryName 为选中的国家 "A|B|"（空为全部），只对它编码
	 */
	public String submitData(String countryName, String eic, String year, String month) {
		addParam("eic", eic);
		addParam("countryName", Util.paramEncode(countryName));
		addParam("year", year);
		addParam("month", month);
		// The params are appended in the order added, giving e.g.
		// ?eic=E&countryName=<encoded>&year=Y&month=M.
		return getWithParams(getBaseWebPath());
	}

	@Override
	public String getBaseWebPath() {
		String url = "http://data.example/wghl-hgyb";
		// The flag starts false, so unless setCreateChart(true) was called the select endpoint is
		// used.
		if(isCreateChart) {
			url += "/wgsj/comCountry/submitByYearAndMonthAndCountry";
		} else {
			url += "/wgsj/comCountry/selectByYearAndMonthAndCountry";
		}
		return url;
	}
}
