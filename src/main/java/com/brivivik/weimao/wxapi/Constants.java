/*
 * Holds the WeChat app ID and app secret used by the registration and login code in this package.
 */
package com.brivivik.weimao.wxapi;

public class Constants {
    public static final String APP_ID ="WECHAT_APP_ID_PLACEHOLDER";  //唯一应用标识
    public static final String AppSecret="WECHAT_APP_SECRET_PLACEHOLDER";
}
