/*
 * The outer class has no members. Its nested DataBean pairs a search-result name with a checked
 * flag, and only the flag can change after construction.
 */
package com.brivivik.weimao.yuebao.model;

/**
 * 月报搜索结果（名称列表）
 */
public class GoodsDetail {

    /** 一个名称及其勾选状态 */
    public static class DataBean {
        private String data;
        private boolean check;

        /**
         * Both values must be given here, because the name has no setter.
         */
        public DataBean(String data, boolean check) {
            this.data = data;
            this.check = check;
        }

        public String getData() {
            return data;
        }

        public boolean isCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}
