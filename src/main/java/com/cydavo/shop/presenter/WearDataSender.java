/*
 * Sends the phone's language, currency and user email to a connected wearable. start builds and
 * connects a client through the WearManager singleton. Once that client reports a connection,
 * sendDataToWatch reads the current settings from DataControl, serializes them as JSON in a
 * DataMap and puts them at one fixed path. stop clears the listeners registered on that manager.
 */
package com.cydavo.shop.presenter;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.gson.Gson;
import com.cydavo.shop.base.entity.info.PhoneInfoEntity;
import com.cydavo.shop.utils.WearManager;
import com.cydavo.ttshop.datacontrol.DataControl;
import com.cydavo.ttshop.datacontrol.entity.Currency;
import com.cydavo.ttshop.datacontrol.entity.Language;
import com.cydavo.ttutil.log.Logger;

public class WearDataSender {

    private static final String TAG = WearDataSender.class.getSimpleName();
    /**
     * Null until start runs; sendDataToWatch checks it before sending.
     */
    private WearManager wearUtil;

    private Context context;

    public WearDataSender(Context context) {
        this.context = context;
    }

    /**
     * Sends nothing unless both the language and the currency from DataControl are non-null.
     */
    private void sendDataToWatch() {
        Language languageEntity = DataControl.getInstance().getDataCollection().getLanguage();
        if (languageEntity != null) {
            // The language value sent is whatever Language.getCurrency returns.
            String lanuage = languageEntity.getCurrency();
            final int lanuageId = languageEntity.getIid();
            final Currency entity = DataControl.getInstance().getDataCollection().getCurrency();
            if (entity != null) {
                final PhoneInfoEntity phoneEntity = new PhoneInfoEntity();
                phoneEntity.setLanguage(lanuage);
                phoneEntity.setLanguageId(lanuageId);
                phoneEntity.setCcode(entity.getCcode());
                phoneEntity.setCsymbol(entity.getCsymbol());
                if (DataControl.getInstance().getUser() != null) {
                    phoneEntity.setEmail(DataControl.getInstance().getUser().getEmail());
                } else {
                    // Sends an empty email when no user is signed in, so the field is always set.
                    phoneEntity.setEmail("");
                }
                DataMap dataMap = new DataMap();
                Gson gson = new Gson();
                // The whole entity is stored as one JSON string under the key "all_data_phone".
                dataMap.putString("all_data_phone", gson.toJsonTree(phoneEntity).toString());
                if (wearUtil != null) {
                    wearUtil.putMapData(dataMap, "/.all_data_phone");
                    Log.i(TAG, "手机发送数据到手表");
                } else {
                    Log.i(TAG, "wearConnectUtil is null!");
                }
            }
        }
    }

    private void initWearConnection() {
        Log.e(TAG, "initGoogleWear    手机连接GoogleApiClient暂停");

        wearUtil = WearManager.getInstance();
        // Each time the client reports onConnected, the current settings are read and sent again.
        wearUtil.buildClient(context, new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle bundle) {
                sendDataToWatch();
            }

            @Override
            public void onConnectionSuspended(int i) {
                Logger.log(TAG, "手机连接GoogleApiClient暂停");
            }
        }, new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult connectionResult) {
                Logger.log(TAG, "手机连接GoogleApiClient失败" + connectionResult.getErrorMessage());
            }
        });
        // Connect is called only after the callbacks are passed to buildClient, so the onConnected
        // callback above is in place first.
        wearUtil.connect();
    }

    /**
     * Each call builds a new client with fresh callbacks and connects it again.
     */
    public void start() {
        initWearConnection();
    }

    public void stop() {
        if (wearUtil != null) {
            // stop only clears the three registered listeners by passing null for each; it makes
            // no connect or disconnect call of its own.
            wearUtil.registerListeners((com.google.android.gms.wearable.DataApi.DataListener) null,
                    (com.google.android.gms.wearable.MessageApi.MessageListener) null,
                    (com.google.android.gms.wearable.NodeApi.NodeListener) null);
        }
    }
}
