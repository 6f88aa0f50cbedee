/*
 * Parsed reply for the monthly chart: a reply code plus a list of rows. Each row has a name,
 * import and export amounts as floats, and import and export year-on-year figures kept as strings.
 * There are only getters, so the fields are filled from outside.
 */
package com.brivivik.weimao.yuebao.model;

import java.util.List;

/**
 * 月报图表回复：{"code":"000000","data":[{goodName, ivalue, evalue, icospel, ecospl}]}
 */
public class GoodsBean {
    /**
     * Kept as a String so a code such as 000000 keeps its leading zeros when compared.
     */
    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String goodName;
        /** 进口贸易额(亿美元) */
        private float ivalue;
        /** 出口贸易额(亿美元) */
        private float evalue;
        /** 进口同比(%) */
        private String icospel;
        /** 出口同比(%) */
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
