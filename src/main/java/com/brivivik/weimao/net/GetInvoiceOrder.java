/*
 * Fetches the orders that can be invoiced and turns each into an InvoiceOrder holding order id,
 * time and amount paid. getOrder returns the raw reply, or null on failure, and resolveData fills
 * the list.
 */
package com.brivivik.weimao.net;

import android.content.Context;

import com.brivivik.weimao.model.InvoiceOrder;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
* <p>Title:GetInvoiceOrder</p>
* <p>Description: 获取开具发票的订单列表</p>
 */
public class GetInvoiceOrder extends HttpPost{
	
	Context context;
	public GetInvoiceOrder(Context context) {
		super(context);
		this.context = context;
	}
	public JSONObject getOrder(){
		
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
	 * Clears the list first, so it holds only this reply's orders. If parsing fails partway, the
	 * orders added before the failure stay.
	 */
	public void resolveData(JSONObject job , List<InvoiceOrder> list){
		try{
			if(list.size()>0){
				list.clear();
			}
			JSONObject data =  job.getJSONObject("data");
			JSONArray jsonArray = data.getJSONArray("list");
			for(int i=0 ; i<jsonArray.length(); i++){
				JSONObject job1 = jsonArray.optJSONObject(i);
				InvoiceOrder invoce = new InvoiceOrder();
				double userpay = job1.getDouble("userpay");
				int time = job1.getInt("time");
				String orderid = job1.getString("orderid");
				invoce.setOrderid(orderid);
				invoce.setTime(time);
				invoce.setUserpay(userpay);
				list.add(invoce);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public String getBaseWebPath() {
		
		return super.getBaseWebPath() + "/invoice/getorder";
	}

}
