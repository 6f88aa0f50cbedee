/*
 * Broadcast receiver that, on every intent it receives, creates a WeChat API instance without an
 * app ID and then registers Constants.APP_ID with it.
 */
package com.brivivik.weimao.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * @ClassName: AppRegister
 * @Description: 向微信注册应用
 */
public class AppRegister extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final IWXAPI msgApis = WXAPIFactory.createWXAPI(context, null);
        msgApis.registerApp(Constants.APP_ID);
    }
}
