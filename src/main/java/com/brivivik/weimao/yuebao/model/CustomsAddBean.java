/*
 * Pairs a name fixed at construction with a checked flag that can be flipped later, so a list can
 * track its selection in place.
 */
package com.brivivik.weimao.yuebao.model;

/**
 * 可勾选的名称
 */
public class CustomsAddBean {
    private boolean check;
    private String name;

    public CustomsAddBean(boolean check, String name) {
        this.check = check;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
