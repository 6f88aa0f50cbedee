/*
 * Cancels a customised order on the server. doCancel adds the order id as a parameter, calls the
 * inherited doSubmit, and parses the reply into a JSONObject.
 */
package com.brivivik.weimao.net;

import android.content.Context;

import org.json.JSONObject;

/**
 * 取消定制订单
 */
public class CancelCustomOrder extends HttpPost {

    Context context;

    public CancelCustomOrder(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Returns null when the submit reports failure or the reply cannot be parsed; exceptions are
     * printed, not rethrown.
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
        return super.getBaseWebPath() + "/CustomizingInquiry/cancelorder";
    }
}
