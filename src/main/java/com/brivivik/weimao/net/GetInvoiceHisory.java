/*
 * Loads the user's invoice history and maps each entry to an Invoice with amount, title, status,
 * type and apply time. getHistory returns the raw reply, or null on failure, and resolveData
 * parses it into the caller's list.
 */
package com.brivivik.weimao.net;

import android.content.Context;

import com.brivivik.weimao.model.Invoice;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
* <p>Title:GetInvoiceHisory.java</p>
* <p>Description: 获取发票历史信息的接口</p>
 */
public class GetInvoiceHisory extends HttpPost{
	
	Context context;
	
	public GetInvoiceHisory(Context context) {
		super(context);
		this.context = context;
	}
	
	public JSONObject getHistory(){
		JSONObject job = null;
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
	
	/**
	 * Appends without clearing the list. A malformed entry ends the loop, and the entries added
	 * before it are kept.
	 */
	public void resolveData(JSONObject job , List<Invoice> list){
		try{
			JSONObject data =  job.getJSONObject("data");
			JSONArray jsonArray = data.getJSONArray("list");
			for(int i=0 ; i<jsonArray.length(); i++){
				JSONObject job1 = jsonArray.optJSONObject(i);
				Invoice invoce = new Invoice();
				String id = job1.getString("invoiceid");
				String money = job1.getString("invoiceamount");
				String title = job1.getString("companytitle");
				int status = job1.getInt("status");
				int type = job1.getInt("invoicetype");
				String time = job1.getString("applytime");
				// Tracking company and number are read only for status 1. For other statuses they
				// are not read, and their absence does not fail parsing.
				if(status == 1){
					String express = job1.getString("trackingcompany");
					String expressNum = job1.getString("trackingnumber");
					invoce.setExpress(express);
					invoce.setExpressNum(expressNum);
				}
				// The amount string is parsed as a double and reformatted with the default-locale
				// number format at no more than two fraction digits. In a locale that groups with
				// commas, "1234.567" becomes "1,234.57". A non-numeric amount throws and ends the
				// loop.
				DecimalFormat df = (DecimalFormat)NumberFormat.getInstance(); 
				df.setMaximumFractionDigits(2);
				invoce.setCreatetime(time);
				invoce.setId(id);
				invoce.setMoney(df.format(Double.parseDouble(money)));
				invoce.setStatus(status);
				invoce.setTitle(title);
				invoce.setType(type);
				list.add(invoce);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	@Override
	public String getBaseWebPath() {
		
		return super.getBaseWebPath() + "/invoice/invoicehistory";
	}

}
