/*
 * Callbacks BaseActivity's connectivity receiver calls, chosen by current availability.
 */
package com.cydavo.shop.base.activity;

public interface NetworkListener {
    void onNetworkConnected();
    void onNetworkDisconnected();
}
