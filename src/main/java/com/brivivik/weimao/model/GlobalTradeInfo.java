/*
 * Holds one commodity line of trade amounts: code, name, quantity with its unit, and money with
 * its unit and currency. Every value is kept as the text it was set to, so nothing here parses or
 * converts numbers.
 */
package com.brivivik.weimao.model;

/**
 * 描述：  每个贸易金额详情
 */
public class GlobalTradeInfo {
    String commudityCode;//商品编码
    String commundityName;//商品名称
    String moneyUnit;//金额单位
    String tradeNum;//数量
    /**
     * The only field with a default; it starts empty instead of null, so appending it to the
     * quantity adds nothing before it is set.
     */
    String tradeUnit ="";//数量单位
    String money;//商品金额
    String currency;//商品币种

    public String getCommudityCode() {
        return commudityCode;
    }
    public String getCommundityName() {
        return commundityName;
    }

    public void setCommundityName(String commundityName) {
        this.commundityName = commundityName;
    }

    public void setCommudityCode(String commudityCode) {
        this.commudityCode = commudityCode;
    }

    public String getMoneyUnit() {
        return moneyUnit;
    }

    public void setMoneyUnit(String moneyUnit) {
        this.moneyUnit = moneyUnit;
    }

    public String getTradeNum() {
        return tradeNum;
    }

    public void setTradeNum(String tradeNum) {
        this.tradeNum = tradeNum;
    }

    public String getTradeUnit() {
        return tradeUnit;
    }

    public void setTradeUnit(String tradeUnit) {
        this.tradeUnit = tradeUnit;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
