/*
 * Read-only holder for the parsed country list; with no setters or constructor the field is filled
 * from outside, and getData returns null until then.
 */
package com.brivivik.weimao.yuebao.model;

import java.util.List;

/**
 * assets/country.json：{"data":[{"name":"..."}]}
 */
public class CountryBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}
