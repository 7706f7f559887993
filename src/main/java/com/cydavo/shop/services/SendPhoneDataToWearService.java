/*
 * Runs a WearDataSender for phone-to-wear data. A new sender is made for each start command,
 * started on the IntentService worker thread, and stopped when the service is destroyed.
 */
package com.cydavo.shop.services;

import android.app.IntentService;
import android.content.Intent;

import com.cydavo.shop.presenter.WearDataSender;

public class SendPhoneDataToWearService extends IntentService {

    private static final String TAG = SendPhoneDataToWearService.class.getSimpleName();
    private WearDataSender wearDataSender;

    public SendPhoneDataToWearService() {
        super(TAG);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Created on the main thread before super queues the intent, so the field is already set
        // when onHandleIntent runs.
        wearDataSender = new WearDataSender(this);

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        wearDataSender.start();
    }

    @Override
    public void onDestroy() {
        if (wearDataSender != null) {
            wearDataSender.stop();
        }

        super.onDestroy();
    }
}
