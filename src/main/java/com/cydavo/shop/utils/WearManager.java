/*
 * A singleton that wraps one static Google Play services client for the Wearable API. buildClient
 * must run before connect, registerListeners, putMapData or loadBitmap, because each uses the
 * client it stores. putMapData sends a DataMap under a path and reports through connectionListener
 * and the first-connect record. Incoming changes reach dataChangeListener, which passes them to
 * dispatchDataEvents together with dataReceiveListener. dispatchDataEvents then routes each event
 * to an image, map or deletion callback, and decodes image assets with the blocking loadBitmap.
 */
package com.cydavo.shop.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class WearManager {

    private static final String TAG = WearManager.class.getSimpleName();

    /**
     * Static, so every buildClient call replaces the client that all other methods use.
     */
    private static GoogleApiClient googleApiClient;
    private OnDataReceiveListener dataReceiveListener;
    private OnWearConnectionListener connectionListener;

    /**
     * The holder class is loaded, and the single instance built, only when getInstance first runs.
     */
    private static class InstanceHolder {
        public static final WearManager INSTANCE = new WearManager();
    }

    public static WearManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Callers supply the connection callbacks; building does not connect, so connect must be
     * called afterwards.
     */
    public GoogleApiClient buildClient(Context context, GoogleApiClient.ConnectionCallbacks connectionCallbacks, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        googleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(connectionCallbacks)
                .addOnConnectionFailedListener(connectionFailedListener)
                .addApi(Wearable.API)
                .build();
        return googleApiClient;
    }

    public void registerListeners(DataApi.DataListener dataChangeListener,
                                  MessageApi.MessageListener messageChangeListener, NodeApi.NodeListener nodeChangeListener) {
        // Listeners are added only when a client exists and is connected; otherwise the
        // call registers nothing.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            // All three listeners are added to the client that is current at call time, and a
            // later buildClient does not carry them over.
            Wearable.DataApi.addListener(googleApiClient, dataChangeListener);
            Wearable.MessageApi.addListener(googleApiClient, messageChangeListener);
            Wearable.NodeApi.addListener(googleApiClient, nodeChangeListener);
            googleApiClient.disconnect();
        }
        // The field is cleared on every call, connected or not, so putMapData's callback skips the
        // connection notifications until the field is set again.
        connectionListener = null;
    }

    /**
     * Forwards every data change to dispatchDataEvents with whatever dataReceiveListener holds at
     * that moment.
     */
    DataApi.DataListener dataChangeListener = new DataApi.DataListener() {
        @Override
        public void onDataChanged(final DataEventBuffer dataEvents) {
            dispatchDataEvents(dataEvents, dataReceiveListener);
        }
    };

    /**
     * Does nothing before buildClient; the connection result arrives through the callbacks given
     * to buildClient.
     */
    public void connect() {
        if (googleApiClient != null) {
            googleApiClient.connect();
        }
    }

    /**
     * reqString is the path of the put request. Without a connected client, the data is not
     * sent and only a log line is written.
     */
    public void putMapData(final DataMap map, final String reqString) {
        if (googleApiClient != null && googleApiClient.isConnected()) {
            // reqString becomes the request path, and every entry of map is copied into the
            // request's DataMap.
            PutDataMapRequest mapReq = PutDataMapRequest.create(reqString);
            mapReq.getDataMap().putAll(map);
            final PutDataRequest dataReq = mapReq.asPutDataRequest();

            Wearable.DataApi.putDataItem(googleApiClient, dataReq).setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
                @Override
                public void onResult(DataApi.DataItemResult result) {
                    // On success, the listener hears onWearConnected and the first-connect record
                    // runs; onWearDisconnected below is called whenever a listener is set,
                    // whatever the status.
                    if (result.getStatus().isSuccess()) {
                        if (connectionListener != null) {
                            connectionListener.onWearConnected();
                        }
                        //在googleApiClient连接成功且数据传输成功的情况下, 记录wear, 首次连接
                        WearFirstConnect.recordFirstConnect(FeedbackAPI.mContext);
                    }
                    if (connectionListener != null) {
                        connectionListener.onWearDisconnected();
                    }
                }
            });
        } else {
            Log.i(TAG, "没连上wear");
        }
    }

    /**
     * buildClient must have set the client first, and a null asset throws IllegalArgumentException.
     * Returns null when the connection fails or the asset stream is null.
     */
    public Bitmap loadBitmap(Asset asset) {
        if (asset == null) {
            throw new IllegalArgumentException("Asset must be non-null");
        }
        // Blocks for up to 20000 ms, so this must run off the main thread, where the client's
        // blockingConnect is not allowed.
        ConnectionResult result =  googleApiClient.blockingConnect(20000L, TimeUnit.MILLISECONDS);
        if (!result.isSuccess()) {
            return null;
        }
        // await() also blocks until the asset's file descriptor result is ready.
        DataApi.GetFdForAssetResult df = Wearable.DataApi.getFdForAsset(googleApiClient, asset).await();
        Bitmap bitmap = null;
        InputStream assetInputStream = df.getInputStream();
        // The client is disconnected as soon as the stream is obtained, before decoding; the
        // stream is read afterwards.
        googleApiClient.disconnect();

        if (assetInputStream == null) {
            Log.i("info", "Requested an unknown Asset.");
            return null;
        }

        // decode the stream into a bitmap
        try {
            // decodeStream returns null for data it cannot decode, and the finally block closes
            // the stream in every case.
            bitmap = BitmapFactory.decodeStream(assetInputStream);
        } finally {
            try {
                assetInputStream.close();
            } catch (IOException e) {
                Log.i("info", "Failed to close asset stream.");
            }
        }
        return bitmap;
    }

    public void dispatchDataEvents(DataEventBuffer dataEvents, OnDataReceiveListener onReceiveDataListener) {
        for (DataEvent event : dataEvents) {
            // The data item's URI path is what the callbacks receive as type.
            final String type = event.getDataItem().getUri().getPath();
            // Type 1 is DataEvent.TYPE_CHANGED and 2 is TYPE_DELETED; other types are ignored.
            if (event.getType() == 1) {
                DataItem item = event.getDataItem();
                DataMap map = DataMapItem.fromDataItem(item).getDataMap();
                // Items at "/.image" carry their bitmap as the "image" asset. loadBitmap throws
                // IllegalArgumentException when that asset is absent, and it runs even when no
                // listener is set.
                if ("/.image".equals(type)) {
                    Log.i("info", "是图片");
                    Asset mAsset = map.getAsset("image");
                    final Bitmap bitmap = loadBitmap(mAsset);
                    if (onReceiveDataListener != null) {
                        onReceiveDataListener.onImageReceived(bitmap, type);
                    }
                } else {
                    if (onReceiveDataListener != null) {
                        onReceiveDataListener.onMapReceived(map, type);
                    }
                }
            } else if (event.getType() == 2) {
                Log.i("info", "数据删除");
                if (onReceiveDataListener != null) {
                    onReceiveDataListener.onDataDeleted(type);
                }
            }
        }
    }

    /**
     * Receives the results of dispatchDataEvents, each with the data item's path.
     */
    public interface OnDataReceiveListener {
        void onImageReceived(Bitmap bitmap, String type);

        void onMapReceived(DataMap dataMap, String type);

        void onDataDeleted(String type);
    }

    /**
     * Notified from putMapData's result callback.
     */
    public interface OnWearConnectionListener {
        void onWearConnected();

        void onWearDisconnected();
    }
}
