package com.cydavo.shop.contracts;

/**
 * Receives a long value and, separately, a success flag.
 */
public interface ValueView {

    void showValue(long value);

    void showState(boolean success);
}
