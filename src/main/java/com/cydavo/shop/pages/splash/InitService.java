/*
 * Runs background data sync off the main thread. For each intent, onHandleIntent asks the shared
 * DataSyncManager to sync currencies and then user info.
 */
package com.cydavo.shop.pages.splash;

import android.app.IntentService;
import android.content.Intent;

import com.cydavo.shop.account.DataSyncManager;
import com.cydavo.shop.account.SyncCallback;

public class InitService extends IntentService {

    private static final String TAG = InitService.class.getSimpleName();

    public InitService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        DataSyncManager helper = DataSyncManager.getInstance();
        // Currency progress and error reports go to a callback whose methods have empty bodies.
        helper.syncCurrencies(callback);
        helper.syncUserInfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private SyncCallback callback = new SyncCallback() {
        @Override
        public void onStep(int type) {

        }

        @Override
        public void onError(int re, String msg) {

        }
    };
}
