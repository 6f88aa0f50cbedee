/*
 * Cancels an unpaid order. doCancel sends the order id, submits, and returns the parsed reply.
 */
package com.brivivik.weimao.net;

import android.content.Context;

import org.json.JSONObject;

/**
 * 取消未支付订单
 */
public class CancelOrder extends HttpPost {

    Context context;

    public CancelOrder(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Null comes back on a failed submit or an unparseable reply, so callers must null-check.
     */
    public JSONObject doCancel(String orderid) {
        JSONObject jsonObject = null;
        try {
            addParam("orderid", orderid);
            boolean isok = doSubmit();
            if (isok) {
                jsonObject = new JSONObject(getServerReply());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;

    }

    @Override
    public String getBaseWebPath() {
        // Returns a fixed absolute address instead of extending the superclass base path.
        return "https://app.service-host.example/Order/delunpayorder";
    }
}
