/*
 * The outer class has no members. Its nested DataBean holds one row: a name, two float amounts and
 * two strings, readable only through getters and filled from outside because there is no
 * constructor or setter.
 */
package com.brivivik.weimao.yuebao.model;

/**
 * 关区月报条目（字段同 GoodsBean.DataBean）
 */
public class CustomsBean {

    public static class DataBean {
        private String goodName;
        private float ivalue;
        private float evalue;
        private String icospel;
        private String ecospl;

        public String getGoodName() {
            return goodName;
        }

        public float getIvalue() {
            return ivalue;
        }

        public float getEvalue() {
            return evalue;
        }

        public String getIcospel() {
            return icospel;
        }

        public String getEcospl() {
            return ecospl;
        }
    }
}
