/*
 * Builds an order string from a PayInfo and runs PayTask.pay on a new thread. The raw result is
 * posted to a main-looper handler, which pulls resultStatus out of it and maps it to a state and a
 * short message. Both go to whichever callback is set when the result arrives. There is one shared
 * instance holding the callback, so a later setPayBack replaces the listener for payments still in
 * progress.
 */
package com.brivivik.weimao.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.brivivik.weimao.model.PayInfo;

/**
 * 支付宝支付：由服务端 PayInfo 组订单串，后台线程调 PayTask，结果回主线程交给 OnPayCallBack。
 * 支付成功 state 为 0x1111，否则为 resultStatus。
 */
public class AliPayUtil {
	public static final int PAY_OK = 0x1111;

	public interface OnPayCallBack {
		void onPayResult(int state, String result);
	}

	private static AliPayUtil instance;
	private OnPayCallBack callBack;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// A part "resultStatus={6001}" gives "6001", state 6001 and the cancelled message; a
			// status that is not a number gives -1.
			String status = getValue((String) msg.obj, "resultStatus");
			int state;
			String text;
			if ("9000".equals(status)) {
				state = PAY_OK;
				text = "支付成功";
			} else {
				state = parseInt(status);
				if ("8000".equals(status))
					text = "支付结果确认中";
				else if ("6001".equals(status))
					text = "支付已取消";
				else if ("6002".equals(status))
					text = "网络连接出错";
				else
					text = "支付失败";
			}
			if (callBack != null)
				callBack.onPayResult(state, text);
		}
	};

	/**
	 * Lazily creates the single instance; it is synchronized so two threads cannot each create
	 * one.
	 */
	public static synchronized AliPayUtil getInstence() {
		if (instance == null)
			instance = new AliPayUtil();
		return instance;
	}

	public void setPayBack(OnPayCallBack callBack) {
		this.callBack = callBack;
	}

	public OnPayCallBack getPayBack() {
		return callBack;
	}

	/**
	 * @param what 结果消息的 what，原样带回
	 */
	public void aliPay(final Activity activity, final int what, PayInfo info) {
		final String orderInfo = "out_trade_no=\"" + info.getPayid() + "\"&subject=\"" + info.getSub()
				+ "\"&body=\"" + info.getBody() + "\"&total_fee=\"" + info.getPayMoney()
				+ "\"&notify_url=\"" + info.getUrl()
				+ "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&_input_charset=\"utf-8\"";
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(orderInfo, true);
				// The message crosses to the main thread, so the callback may touch views.
				handler.sendMessage(handler.obtainMessage(what, result));
			}
		}).start();
	}

	/** 取 key={value} 中的 value */
	private static String getValue(String result, String key) {
		if (result == null)
			return "";
		for (String part : result.split(";")) {
			if (part.startsWith(key + "={") && part.endsWith("}"))
				return part.substring(key.length() + 2, part.length() - 1);
		}
		return "";
	}

	private static int parseInt(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
