/*
 * Receives step codes and error codes from DataSyncManager's sync methods.
 */
package com.cydavo.shop.account;

public interface SyncCallback {
    void onStep(int event);

    void onError(int re, String msg);
}
