// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): no Alipay here; a billing service that never
// takes money. pay() answers at once, as Alipay does when the user cancels (resultStatus 6001).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	public PayTask(Activity activity) {
	}

	/** Blocking call (the app runs it off the main thread). Always unpaid: cancelled by the user. */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
