/*
 * Lists the user's valid coupons or redeems a promo code, each call choosing its own endpoint
 * before submitting. resolveData turns a coupon-list reply into Coupon objects.
 */
package com.brivivik.weimao.net;

import android.content.Context;

import com.brivivik.weimao.model.Coupon;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>Title:GetMyCoupon.java</p>
 * <p>Description: 获取我的优惠券</p>
 */
public class GetMyCoupon extends HttpPost {

	Context context;
	public GetMyCoupon(Context context) {
		super(context);
		this.context = context;
	}
	
	public JSONObject getCoupon(){
		
		JSONObject job = null;
		this.setBaseWebPath("https://app.tradeservice.example/Coupon/validitylist");
		// Returns null when the submit fails or the reply is not valid JSON.
		if(doSubmit()){
			try{
				job = new JSONObject(getServerReply());
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return job;
	}
	
	/**
	 * 
	 * @param code 优惠码的key
	 */
	public JSONObject codeGetCoupon(String code){
		
		JSONObject job = null;
		// After the endpoint switch, the promo code is sent as promocode, and the raw reply is
		// returned for the caller to inspect.
		this.setBaseWebPath("https://app.tradeservice.example/Coupon/getcouponbypromocode");
		this.addParam("promocode", code);
		if(doSubmit()){
			try{
				job = new JSONObject(getServerReply());
			}catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		return job;
	}
	
	
	/**
	 * Clears the list first, then adds one coupon per entry. A malformed entry ends the loop, and
	 * the coupons added before it are kept.
	 */
	public void resolveData(JSONObject job , List<Coupon> list){
		try{
			if(list.size()>0){
				list.clear();
			}
			JSONObject data =  job.getJSONObject("data");
			JSONArray jsonArray = data.getJSONArray("list");
			for(int i=0 ; i<jsonArray.length(); i++){
				JSONObject job1 = jsonArray.optJSONObject(i);
				String id = job1.getString("couponid");
				String value = job1.getString("couponvalue");
				String beginDate = job1.getString("begindate");
				String endDate = job1.getString("enddate");
				String condition = job1.getString("description");
				
				Coupon cou = new Coupon();
				cou.setBeginDate(beginDate);
				cou.setEndDate(endDate);
				cou.setId(id);
				cou.setCondition(condition);
				// The value string is read exactly as a BigDecimal and rounded half-up to two
				// places before conversion to double, so "5.005" becomes 5.01 and "10" becomes
				// 10.0.
				BigDecimal b = new BigDecimal(value);
				cou.setValue(b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
				list.add(cou);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

}
