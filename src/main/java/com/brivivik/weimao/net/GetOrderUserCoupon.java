/*
 * Fetches the coupons usable for one order. getCoupon posts the order id and returns the reply as
 * JSON or null. resolveData appends one Coupon per entry of data.list to the caller's list.
 */
package com.brivivik.weimao.net;

import android.content.Context;
import android.util.Log;

import com.brivivik.weimao.model.Coupon;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取订单可用的优惠券
 * 
 * 
 */
public class GetOrderUserCoupon extends HttpPost {
	Context context;

	public GetOrderUserCoupon(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 获取可用的优惠券
	 * @param orderid
	 * @return
	 */
	public JSONObject getCoupon(String orderid) {
		JSONObject jsonObject = null;
		addParam("orderid", orderid);

		// Writes the order id to the debug log on every call.
		Log.d("orderid",orderid+"---");
		boolean isok = doSubmit();
		if (isok) {
			try {
				jsonObject = new JSONObject(getServerReply());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return jsonObject;

	}

	/**
	 * A null object or a missing field ends in the catch. Coupons parsed before the failing entry
	 * stay in the list, which is appended to and never cleared.
	 */
	public void resolveData(JSONObject jsonObject, List<Coupon> list) {
		try {
			JSONObject dataObjet = jsonObject.getJSONObject("data");
			JSONArray jsonArray = dataObjet.getJSONArray("list");

			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject2 = jsonArray.optJSONObject(i);
				String id = jsonObject2.getString("couponid");
				String value = jsonObject2.getString("couponvalue");
				String beginDate = jsonObject2.getString("begindate");
				String endDate = jsonObject2.getString("enddate");
				String condition = jsonObject2.getString("description");

				Coupon coupon = new Coupon();
				coupon.setBeginDate(beginDate);
				coupon.setEndDate(endDate);
				coupon.setCondition(condition);
				coupon.setId(id);
				// couponvalue arrives as a string, so a non-numeric value throws here and stops
				// the loop.
				coupon.setValue(Double.parseDouble(value));

				list.add(coupon);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getBaseWebPath() {
		return "https://app.tradedata.example/Coupon/useablecoupon";
	}

}
