/*
 * Checks whether the user belongs to a company. It submits, then returns true only when the
 * reply's data object contains an id key.
 */
package com.brivivik.weimao.net;

import android.content.Context;

import org.json.JSONObject;

public class GetCompanyVip extends HttpGet {

	Context context;

	public GetCompanyVip(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * A failed submit, a parse error or a missing data object all yield false.
	 */
	public boolean getCompanyVip() {
		boolean isok = doSubmit();
		boolean isCompany = false;
		if (isok) {
			try {
				JSONObject jsonObject = new JSONObject(getServerReply());
				jsonObject = jsonObject.getJSONObject("data");
				if (jsonObject.has("id")) {
					isCompany = true;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isCompany;
	}

	@Override
	public String getBaseWebPath() {

		return super.getBaseWebPath() + "/enterprisepay/getCompanyInfo";
	}

}
