/*
 * Callback telling an implementer that the item at a position changed.
 */
package com.brivivik.weimao.model;

public interface TradeConditionInterFace {

    void onInfoChange(int position);
}
