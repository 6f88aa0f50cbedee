/*
 * Single-method callback that passes one integer number to its implementer.
 */
package com.brivivik.weimao.intface;

public interface TradeClickNext {
    public void toNextData(int num);
}
