package com.brivivik.weimao.intface;

/**
 * 描述：
 * 发票选择的接口
 */
public interface InvoiceOrderInterFace {

    //@orderState 订单状态;
    //@payMoney 选中订单金额;
    void orderStateChange(int orderState,double payMoney);
}
