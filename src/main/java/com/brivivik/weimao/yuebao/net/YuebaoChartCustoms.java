/*
 * Builds a GET query for the customs chart from four values, runs it through the inherited request
 * calls and returns the server reply. The flag from setCreateChart is read by getBaseWebPath
 * inside submitData, so it must be set before submitData to pick the submit or select path.
 */
package com.brivivik.weimao.yuebao.net;

import android.content.Context;

import com.brivivik.weimao.wxapi.Util;

public class YuebaoChartCustoms extends HttpPost1{
	/**
	 * False by default, which gives the select path.
	 */
	private boolean isCreateChart;
	public YuebaoChartCustoms(Context ctx) {
		super(ctx);
	}
	
	/**
	 * 设置是否使用新创建的图表
	 * @param flag
	 */
	public void setCreateChart(boolean flag) {
		isCreateChart = flag;
	}

	public String submitData(String eic, String customsName, String year, String month) {
		addParam("eic", eic);
		addParam("customsName", Util.paramEncode(customsName));
		addParam("year", year);
		addParam("month", month);
		
		StringBuilder sb = new StringBuilder();
    	
    	// The loop below joins every entry in params, including any added before this call, e.g.
    	// eic=E1, year=2020 gives ?eic=E1&year=2020.
    	if(params.size() > 0)
    		sb.append("?"); 
    
    	for(int i=0; i<params.size(); i++) {
    		sb.append(params.get(i).getName()).append("=").append(params.get(i).getValue());
			if(i < (params.size()-1)){
				sb.append("&");
			}
		}
		setAction(this.getBaseWebPath()+sb.toString());
		
		doGet();
		// Cleared after the request so the next submitData starts with no leftover entries.
		params.clear();
		return getServerReply();
	}

	@Override
	public String getBaseWebPath() {
		String url = "http://data.example/wghl-hgyb";
		if(isCreateChart) {
			url += "/wgsj/traCustoms/submitByYearAndMonthAndCustom";
		} else {
			url += "/wgsj/traCustoms/selectByYearAndMonthAndCustom";
		}
		return url;
	}
}
