/*
 * Queries the enterprise payment quota for an order. It posts the order id, then copies canpay,
 * the company id and name, the amount to pay and the current items value from the reply into a
 * CompanyPay.
 */
package com.brivivik.weimao.net;

import android.content.Context;

import com.brivivik.weimao.model.CompanyPay;

import org.json.JSONObject;

/**
 * 
 * 获取企业剩余信用以及企业名称
 */
public class GetCompanyCredit extends HttpPost {

	Context context;

	public GetCompanyCredit(Context context) {
		super(context);
		this.context = context;
	}

	public CompanyPay getCompanyCredit(String orderid) {
		// A CompanyPay is always returned, never null. On failure, or when data lacks canpay, it
		// stays as newly constructed.
		CompanyPay companyPay = new CompanyPay();
		addParam("orderid", orderid);
		boolean isok = doSubmit();

		if (isok) {
			try {
				JSONObject jsonObject = new JSONObject(getServerReply());
				jsonObject = jsonObject.getJSONObject("data");
				if (jsonObject.has("canpay")) {
					String canpay = jsonObject.getString("canpay");
					// canpay 1 becomes true and any other number false. If a later field is
					// missing, canpay is already set but the rest stay unset.
					int isCanpay = Integer.parseInt(canpay);
					companyPay.setCanpay(isCanpay == 1 ? true : false);
					JSONObject jsonObject2 = jsonObject.getJSONObject("company");
					String companyid = jsonObject2.getString("id");
					String companyName = jsonObject2.getString("name");
					String needpayNum = jsonObject.getString("paytotal");
					String totalNum = jsonObject2.getString("nowitems");
					companyPay.setCompanyid(companyid);
					companyPay.setCompanyName(companyName);
					companyPay.setNeedpayNum(needpayNum);
					companyPay.setTotalNum(totalNum);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return companyPay;
	}

	@Override
	public String getBaseWebPath() {

		return super.getBaseWebPath() + "/Enterprisepay/getNowEnterPayQuota";
	}
}
