/*
 * Fetches the monthly report for a type and id and maps each row to a MonthlyDetail. Each holds
 * import and export amounts, their growth figures, the money unit, the quantities with their unit,
 * and the year and month. getDetail returns the raw reply, or null on failure.
 */
package com.brivivik.weimao.net;

import android.content.Context;

import com.brivivik.weimao.model.MonthlyDetail;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
* <p>Title:GetMonthlyDetail.java</p>
* <p>Description:获取月报信息的接口 </p>
 */
public class GetMonthlyDetail extends HttpPost{
	
	Context context;
	public GetMonthlyDetail(Context context) {
		super(context);
		this.context = context;
	}
	
	public JSONObject getDetail(String type , String id){
		JSONObject job = null;
		addParam("type",type);
		addParam("id", id);
		boolean isok = doSubmit();
		if(isok){
			try{
				job = new JSONObject(getServerReply());
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return job;
	}
	
	public void resolveData(JSONObject job , List<MonthlyDetail> list){
		
		try{
			JSONObject data =  job.getJSONObject("data");
			JSONArray jsonArray = data.getJSONArray("list");
			// The list is cleared only after data.list has been found, so a reply without it
			// leaves the previous rows in place.
			list.clear();
			for(int i=0 ; i<jsonArray.length() ; i++){
				MonthlyDetail moth = new MonthlyDetail();
				JSONObject job1 = jsonArray.optJSONObject(i);
				String exportMoneyup = job1.getString("exportMoneyup");
				String importMoneyup = job1.getString("importMoneyup");
				String importMoney = job1.getString("importMoney");
				String exportMoney = job1.getString("exportMoney");
				String year = job1.getString("year");
				String month = job1.getString("month");
				String moneyUnit = job1.getString("moneyUnit");
				// Quantities default to "暂无" and the product unit to an empty string when a row
				// lacks them. The amount, growth, money-unit, year and month fields are required,
				// and a missing one ends parsing at that row.
				String exportQuantity = "暂无";
				String importQuantity = "暂无";
				String productUnit = "";
				if(job1.has("exportQuantity")){
					exportQuantity = job1.getString("exportQuantity");
				}
				if(job1.has("importQuantity")){
					importQuantity = job1.getString("importQuantity");
				}
				if(job1.has("productUnit")){
					productUnit = job1.getString("productUnit");
				}
				
				moth.setExportQuantity(exportQuantity);
				moth.setImportQuantity(importQuantity);
				moth.setProductUnit(productUnit);
				moth.setExportMoneyup(exportMoneyup);
				moth.setImportMoney(importMoney);
				moth.setExportMoney(exportMoney);
				moth.setImportMoneyup(importMoneyup);
				moth.setMoneyUnit(moneyUnit);
				moth.setMonth(month);
				moth.setYear(year);
				list.add(moth);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public String getBaseWebPath() {
		
		return super.getBaseWebPath()+"/monthly/getdetail";
	}
	
}
