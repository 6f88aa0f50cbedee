/*
 * Invoice-selection entry holding an order id, an integer time, the amount to invoice as a double,
 * and a selection tag that starts at 0. Values are stored exactly as given, with no range checks.
 */
package com.brivivik.weimao.model;

public class InvoiceOrder {

    //订单的选中状态
    int chooseTag = 0;

    public int getChooseTag() {
        return chooseTag;
    }

    public void setChooseTag(int chooseTag) {
        this.chooseTag = chooseTag;
    }

    //订单的时间
    int time;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    //订单号
    String orderid;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    //开票金额
    double userpay;


    public double getUserpay() {
        return userpay;
    }

    public void setUserpay(double userpay) {
        this.userpay = userpay;
    }
}
