/*
 * Sends a goods-category chart query as a GET request with six parameters and returns the reply
 * text. The create-chart flag chooses both the endpoint in getBaseWebPath and the encoder for the
 * category: the local UTF-8 URL encoder when creating, Util.paramEncode otherwise. Set the flag
 * before submitData.
 */
package com.brivivik.weimao.yuebao.net;

import android.content.Context;

import com.brivivik.weimao.wxapi.Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class YuebaoChartGoods extends HttpPost1{
	Context context;
	private boolean isCreateChart;
	public YuebaoChartGoods(Context ctx) {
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

	public String submitData(String type, String eic, String tid, String year, String month, String region) {
		if(isCreateChart) {
			addParam("goodsCategory", paramEncode(type));
		} else {
			addParam("goodsCategory", Util.paramEncode(type));
		}
		addParam("eic", eic);
		addParam("tid", tid);
		addParam("year", year);
		addParam("month", month);
		// A region equal to 全球 is sent as all. region must not be null, since equals is called on
		// it.
		addParam("countryOrAreaName", Util.paramEncode(region.equals("全球") ? "all" : region));
		
		StringBuilder sb = new StringBuilder();
    	
    	if(params.size() > 0)
    		sb.append("?"); 
    
    	// Each entry becomes name=value, joined by &, e.g. eic=E1 and tid=7 give ?eic=E1&tid=7.
    	for(int i=0; i<params.size(); i++) {
    		sb.append(params.get(i).getName()).append("=").append(params.get(i).getValue());
			if(i < (params.size()-1)){
				sb.append("&");
			}
		}
		
    	setAction(this.getBaseWebPath()+sb.toString());
		doGet();
		// Emptied after the request so entries from this call are not sent again next time.
		params.clear();
		return getServerReply();
	}
	
	/**
	 * Returns data URL-encoded as UTF-8. If that encoding were reported unsupported, the stack
	 * trace is printed and the input comes back unchanged.
	 */
	public String paramEncode(String data) {
    	try {
			data = URLEncoder.encode(data, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	return data;
    }
	
	@Override
	public String getBaseWebPath() {
		String url = "http://data.example/wghl-hgyb";
		if(isCreateChart) {
			url += "/wgsj/goods/submitByYearAndMonthCategory";
		} else {
			url += "/wgsj/goods/selectByYearAndMonthCategory";
		}
		return url;
	}
}
