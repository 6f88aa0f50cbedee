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
		
		StringBuilder sb = new StringBuilder();
    	int size = params.size();
    	
    	if(size > 0)
    		sb.append("?"); 
    
    	for(int i=0; i<params.size(); i++) {
    		sb.append(params.get(i).getName()).append("=").append(params.get(i).getValue());
			if(i < (params.size()-1)){
				sb.append("&");
			}
		}
		String address=this.getBaseWebPath()+sb.toString();
		
    	setAction(address);
		doGet1();
		params.clear();
		return getServerReply();
	}

	@Override
	public String getBaseWebPath() {
		String url = "http://data.example/wghl-hgyb";
		if(isCreateChart) {
			url += "/wgsj/comCountry/submitByYearAndMonthAndCountry";
		} else {
			url += "/wgsj/comCountry/selectByYearAndMonthAndCountry";
		}
		return url;
	}
}
