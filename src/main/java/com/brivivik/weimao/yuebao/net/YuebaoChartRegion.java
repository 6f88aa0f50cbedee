/*
 * Sends a chart query for one country or area as a GET request and returns the reply text. The
 * flag from setCreateChart switches getBaseWebPath between the submit and get endpoints, and it is
 * read only when submitData builds the URL.
 */
package com.brivivik.weimao.yuebao.net;

import android.content.Context;

import com.brivivik.weimao.wxapi.Util;

public class YuebaoChartRegion extends HttpPost1{

	private boolean isCreateChart;
	Context context;
	public YuebaoChartRegion(Context ctx) {
		super(ctx);
		context=ctx;
	}
	
	/**
	 * 设置是否使用新创建的图表
	 * @param flag
	 */
	public void setCreateChart(boolean flag) {
		isCreateChart = flag;
	}

	public String submitData(String country, String eic, String year, String month, String tid) {
		addParam("eic_country_or_area", Util.paramEncode(country));
		addParam("eic", eic);
		addParam("year", year);
		addParam("month", month);
		addParam("tid", tid);
		
		StringBuilder sb = new StringBuilder();
    	
    	if(params.size() > 0)
    		sb.append("?"); 
    
    	// Builds ?name=value&name=value from all params in insertion order, so the country goes
    	// first, e.g. ?eic_country_or_area=X&eic=E1.
    	for(int i=0; i<params.size(); i++) {
    		sb.append(params.get(i).getName()).append("=").append(params.get(i).getValue());
			if(i < (params.size()-1)){
				sb.append("&");
			}
		}
		setAction(this.getBaseWebPath()+sb.toString());
		
		doGet();
		// Cleared after the request, otherwise the next call would resend these five entries.
		params.clear();
		return getServerReply();
	}
	
	@Override
	public String getBaseWebPath() {
		String url = "http://data.example/wghl-hgyb";
		if(isCreateChart) {
			url += "/wgsj/comDistrict/submitByYearAndMonthAndArea";
		} else {
			url += "/wgsj/comDistrict/getByYearAndMonthAndArea";
		}
		return url;
	}
}
