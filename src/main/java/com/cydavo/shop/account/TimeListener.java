/*
 * Listener that receives a long progress value and a completion signal.
 */
package com.cydavo.shop.account;

public interface TimeListener {

    void onProgress(long progress);

    void onComplete();
}
