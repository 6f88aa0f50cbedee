/*
 * Sets the inherited type to 2 in the constructor; getInstance returns a fresh fragment on every
 * call.
 */
package com.brivivik.weimao.fragment;

/**
 * 月度数据: 外商投资 (type 2)
 */
public class MonthFragmentInvestment extends MonthFragment {

	public MonthFragmentInvestment() {
		type = 2;
	}

	public static MonthFragmentInvestment getInstance() {
		return new MonthFragmentInvestment();
	}
}
