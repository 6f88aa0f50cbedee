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
		addParam("typeName", Util.paramEncode(typeName));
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
		return "http://data.example/wghl-hgyb/wgsj/tradeMode/selectByquery";
	}
}
