package com.cydavo.shop.contracts;

/**
 * Lets a caller set the checked state from a boolean flag.
 */
public interface CheckableView {

    void setChecked(boolean checked);
}
