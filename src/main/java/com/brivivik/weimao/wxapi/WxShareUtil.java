/*
 * Shares a web page link to WeChat through the SDK. It creates an API client for the app id and
 * registers it, and if WeChat is not installed it shows a short toast and returns without sending.
 * Otherwise it wraps the url in a webpage message that uses the same text as both title and
 * description, and sends it to a chat session when flag is 0 or to the timeline for any other
 * value.
 */
package com.brivivik.weimao.wxapi;

import android.content.Context;
import android.widget.Toast;

import com.brivivik.weimao.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 分享网页到微信。结果由 WXEntryActivity 提示。
 */
public class WxShareUtil {
	/**
	 * @param flag 0 好友会话，1 朋友圈
	 */
	public static void ShareTWeixin(Context context, int flag, String url, String text) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, Constants.APP_ID, true);
		api.registerApp(Constants.APP_ID);
		if (!api.isWXAppInstalled()) {
			Toast.makeText(context, context.getResources().getString(R.string.weixin_not_exit), Toast.LENGTH_SHORT).show();
			return;
		}
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = text;
		msg.description = text;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The millisecond clock after the prefix makes the transaction strings differ for requests
		// sent in different milliseconds.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}
}
