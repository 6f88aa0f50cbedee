/*
 * Shared constant values: Handler what codes, broadcast action names, preference keys, trade query
 * and category strings, and app identifiers. The class holds only static finals and no logic.
 */
package com.brivivik.weimao.util;

public class ConstantUtil {

	/**
	 * 返回消息的what
	 * */
	public static final int RESULT_FINISH = 0x111;
	/**
	 * RESULT_FINISH and RESULT_REFRESH are 0x111 and 0x112. They are apart from the
	 * TRADE_CONDITION codes 0x101-0x104 and the INVOICE_ORDER codes 0x11-0x12, so one switch on a
	 * message's what can tell all of them apart.
	 */
	public static final int RESULT_REFRESH = 0x112;
	public static final String FLODER_MAIN_BANNER = "WM_Banner";
	/**
	 * 微信支付相关字段
	 * */
	/** 返回监听广播 */
	public static final String WEIXIN_PAY_ACTION = "wx_return";

	/** 历史记录key */
	public static final String HISTORY_COUNTRY = "share_country";
	public static final String HISTORY_COMMUDITY = "share_commudity";
	/**
	 * 商家查询类型
	 * */
	public static final String TRADE_ACTION_COMMUDITY = "commudity";
	/**
	 * Trade query type values; each string differs from the others, so a receiver can match on
	 * equals.
	 */
	public static final String TRADE_ACTION_COUNTRY = "country";
	public static final String TRADE_ACTION_AREA = "area";
	public static final String TRADE_ACTION_PORT = "post";
	/**
	 * 登录平台
	 * */
	/** 登录成功广播 */
	public static final String LOGIN_ACTION_WEIXIN = "weixin_login";
	/**
	 * Action names for successful login broadcasts, one per platform. FAIL_WEIXIN_LOGIN below is
	 * the matching failure action for WeChat.
	 */
	public static final String LOGIN_ACTION_WEIBO = "weibo_login";
	public static final String LOGIN_ACTION_QQ = "qq_login";
	
	/** 登录失败广播 */
	public static final String FAIL_WEIXIN_LOGIN = "weixin_login_error";
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

	/**
	 * 订单商业信息，投资信息，商贸合作
	 */
	public static final String TRADE_COMMERCE = "COMMERCE";// 订单商业信息
	public static final String TRADE_INVESTMENT = "INESTMENT";// 投资信息
	
	public static final String TRADE_ORDER_REFRESH = "order_Refresh";

	// 判断方法
	public static final int TRADE_CONDITION_FULL = 0x101;
	/**
	 * Consecutive codes 0x101 to 0x104 for the trade condition outcomes.
	 */
	public static final int TRADE_CONDITION_ONLY_ONE = 0x102;
	public static final int TRADE_CONDITION_HAS_DUPLICAT = 0x103;
	public static final int TRADE_CONDITION_DATA_UPDATE = 0x104;
	public static final String SHARE_UPDATE = "wm_update";
	/** 消息推送的ClientId */
	public static final String PUSH_CLIENTID = "push_clientid";
	public static final String F_KEY = "@#";
	public static final String SQIT_KEY = "abc";
	
	public static final int INVOICE_ORDER_OK=0x11;
	public static final int INVOICE_ORDER_UNENOUGH=0x12;
}
