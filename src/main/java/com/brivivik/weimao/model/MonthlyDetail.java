/*
 * Holds one month's trade figures: import and export quantities with their unit, import and export
 * money with its currency, and a rise value for each money figure. All of them, including the year
 * and month, are strings kept exactly as set. Nothing here computes the rise values from the money
 * amounts, and nothing checks that the month and year fit together.
 */
package com.brivivik.weimao.model;

public class MonthlyDetail {

    //月份
    String month;
    //年份
    String year;

    //进口量
    String importQuantity;
    //出口量
    String exportQuantity;
    //所用单位
    String productUnit;

    //进口金额
    String importMoney;
    //出口金额
    String exportMoney;
    //所用币种
    String moneyUnit;

    //进口上升程度
    String importMoneyup;
    //出口上升程度
    String exportMoneyup;

    /**
     * Each accessor only stores or returns the string as given, with no parsing, unit conversion
     * or null check. Every field stays null until its setter runs, because none has a default.
     */
    public String getExportQuantity() {
        return exportQuantity;
    }

    public void setExportQuantity(String exportQuantity) {
        this.exportQuantity = exportQuantity;
    }

    public String getProductUnit() {
        return productUnit;
    }

    public void setProductUnit(String productUnit) {
        this.productUnit = productUnit;
    }

    public String getImportQuantity() {
        return importQuantity;
    }

    public void setImportQuantity(String importQuantity) {
        this.importQuantity = importQuantity;
    }



    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getImportMoneyup() {
        return importMoneyup;
    }

    public void setImportMoneyup(String importMoneyup) {
        this.importMoneyup = importMoneyup;
    }

    public String getExportMoneyup() {
        return exportMoneyup;
    }

    public void setExportMoneyup(String exportMoneyup) {
        this.exportMoneyup = exportMoneyup;
    }

    public String getImportMoney() {
        return importMoney;
    }

    public void setImportMoney(String importMoney) {
        this.importMoney = importMoney;
    }

    public String getExportMoney() {
        return exportMoney;
    }

    public void setExportMoney(String exportMoney) {
        this.exportMoney = exportMoney;
    }

    public String getMoneyUnit() {
        return moneyUnit;
    }

    public void setMoneyUnit(String moneyUnit) {
        this.moneyUnit = moneyUnit;
    }
}
