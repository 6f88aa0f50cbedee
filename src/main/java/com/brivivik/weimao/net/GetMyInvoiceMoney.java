/*
 * Fetches the amount the account can invoice with a parameterless submit and turns the reply's
 * data.amount into a double rounded to two decimals.
 */
package com.brivivik.weimao.net;

import android.content.Context;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * 获取发票金额
 * 
 * 
 */
public class GetMyInvoiceMoney extends HttpPost {

	Context context;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public GetMyInvoiceMoney(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 获取可开发票的金额 金额只保留两位小数
	 * 
	 * @return 金额，失败时为-1
	 */
	public double getAmount() {
		// -1 marks failure and is kept when the submit fails or the reply has no data.amount.
		double money = -1;
		boolean isok = doSubmit();
		if (isok) {
			try {
				JSONObject jsonObject = new JSONObject(getServerReply());
				JSONObject dataObjet = jsonObject.getJSONObject("data");
				money = dataObjet.getDouble("amount");

				BigDecimal b = new BigDecimal(money);
				// Rounds half-up at scale 2; for example, 3.14159 becomes 3.14.
				money = b.setScale(2, BigDecimal.ROUND_HALF_UP)
						.doubleValue();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return money;
	}



	@Override
	public String getBaseWebPath() {
		return super.getBaseWebPath() + "/invoice/getamount";
	}

}
