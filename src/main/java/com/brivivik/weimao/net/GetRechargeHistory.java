/*
 * Fetches recharge records in two steps: getHistoty submits the request, and getList parses the
 * reply it left into RechargeHistory objects. getList is therefore only meaningful after
 * getHistoty has returned true.
 */
package com.brivivik.weimao.net;

import android.content.Context;

import com.brivivik.weimao.model.RechargeHistory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 充值记录
 *
 */
public class GetRechargeHistory extends HttpPost {

	Context context;

	public GetRechargeHistory(Context context) {
		super(context);
		this.context = context;
	}

	public boolean getHistoty() {
		//起始位置
		addParam("start", "0");
		//size,指获取多少条数据
		addParam("size", "1000");
		return doSubmit();
	}

	public List<RechargeHistory> getList() {
		// Each call returns a new list. If the reply can't be parsed, the list is empty or holds
		// the rows read before the failure.
		List<RechargeHistory> list = new ArrayList<RechargeHistory>();
		try {
			JSONObject jsonObject = new JSONObject(getServerReply());
			JSONObject dataObjet = jsonObject.getJSONObject("data");
			
			JSONArray jsonArray = dataObjet.getJSONArray("list");
			
			for(int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject2 = jsonArray.optJSONObject(i);
				RechargeHistory h =new RechargeHistory();
				String payTotal = jsonObject2.getString("paytotal");
				String time = jsonObject2.getString("createtime");
				String extramoney = jsonObject2.getString("freebalance");
				int from = jsonObject2.getInt("payplatform");

				h.setExtraMoney(extramoney);
				h.setFrom(from);
				h.setMoney(payTotal);
				h.setTime(time);
				
				list.add(h);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;

	}

	@Override
	public String getBaseWebPath() {
		return super.getBaseWebPath() + "/Balance/getChargeRecord";
	}
	
}
