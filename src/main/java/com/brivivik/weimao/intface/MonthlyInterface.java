/*
 * Callback that hands the implementer a position for choosing a fragment.
 */
package com.brivivik.weimao.intface;

public interface MonthlyInterface {

    void onCheckFragment(int position);
}
