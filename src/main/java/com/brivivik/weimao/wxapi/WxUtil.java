/*
 * Keeps one lazily created WxUtil whose constructor builds the static IWXAPI and registers the app
 * ID. callOAuth then sends a WeChat login request through that API.
 */
package com.brivivik.weimao.wxapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * @ClassName: WxUtil
 * @Description: 向微信注册应用
 */
public class WxUtil {
    public static WxUtil util;

    public static IWXAPI iwxapi;

    public static WxUtil getInstance(Context context) {
        if (util == null) {
            util = new WxUtil(context);
        }
        return util;
    }

    /**
     * Each call to this public constructor replaces the static iwxapi, including calls made
     * outside getInstance.
     */
    public WxUtil(Context context) {
        iwxapi = WXAPIFactory.createWXAPI(context, Constants.APP_ID, true);
        iwxapi.registerApp(Constants.APP_ID);
    }

    /**
     * Needs iwxapi to be set, so create an instance first; the request asks for user-info scope
     * and carries a fixed state string.
     */
    public void callOAuth() {

        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "weimaooauth";
        iwxapi.sendReq(req);
    }
}
