package com.cydavo.shop.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.PutDataRequest;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class WearManager {

    private static final String TAG = WearManager.class.getSimpleName();

    /**
     * Static, so every connect call replaces the client that all other methods use.
     */
    private static com.google.android.gms.common.api.d googleApiClient;
    private OnDataReceiveListener dataReceiveListener;
    private OnWearConnectionListener connectionListener;

    /**
     * The holder class creates the instance lazily, and JVM class initialization ensures it is
     * created once.
     */
    private static class InstanceHolder {
        public static final WearManager INSTANCE = new WearManager();
    }

    public static WearManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public com.google.android.gms.common.api.d connect(Context context, com.google.android.gms.common.api.d.b connectionCallbacks, com.google.android.gms.common.api.d.c connectionFailedListener) {
        googleApiClient = new com.google.android.gms.common.api.d.a(context)
                .a(connectionCallbacks)
                .a(connectionFailedListener)
                .a(com.google.android.gms.wearable.p.f)
                .b();
        return googleApiClient;
    }

    public void registerListeners(com.google.android.gms.wearable.d.b dataChangeListener,
                                  com.google.android.gms.wearable.k.a messageChangeListener, com.google.android.gms.wearable.n.a nodeChangeListener) {
        // Listeners are added only when a client exists and its i() check passes; otherwise the
        // call registers nothing.
        if (googleApiClient != null && googleApiClient.i()) {
            com.google.android.gms.wearable.p.a.a(googleApiClient, dataChangeListener);
            com.google.android.gms.wearable.p.c.a(googleApiClient, messageChangeListener);
            com.google.android.gms.wearable.p.d.a(googleApiClient, nodeChangeListener);
            googleApiClient.g();
        }
        // Cleared on every call, whether or not registration happened.
        connectionListener = null;
    }

    /**
     * dataReceiveListener is read when each event arrives, not when this field is created.
     */
    com.google.android.gms.wearable.d.b dataChangeListener = new com.google.android.gms.wearable.d.b() {
        @Override
        public void a(final com.google.android.gms.wearable.f dataEvents) {
            dispatchDataEvents(dataEvents, dataReceiveListener);
        }
    };

    public void disconnect() {
        if (googleApiClient != null) {
            googleApiClient.e();
        }
    }

    /**
     * reqString is the path of the put request. Without a client that passes i(), the data is not
     * sent and only a log line is written.
     */
    public void putMapData(final com.google.android.gms.wearable.i map, final String reqString) {
        if (googleApiClient != null && googleApiClient.i()) {
            com.google.android.gms.wearable.o mapReq = com.google.android.gms.wearable.o.a(reqString);
            mapReq.a().a(map);
            final PutDataRequest dataReq = mapReq.b();

            com.google.android.gms.wearable.p.a.a(googleApiClient, dataReq).a(new com.google.android.gms.common.api.i<com.google.android.gms.wearable.d.a>() {
                @Override
                public void a(com.google.android.gms.wearable.d.a result) {
                    // On success the connected callback runs and the first connection is recorded
                    // with FeedbackAPI.mContext. The disconnected callback below then runs
                    // whatever the result.
                    if (result.b().d()) {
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
     * connect must have set the client first, and a null asset throws IllegalArgumentException.
     * Returns null when the wait result fails its b() check or the asset stream is null.
     */
    public Bitmap loadBitmap(Asset asset) {
        if (asset == null) {
            throw new IllegalArgumentException("Asset must be non-null");
        }
        // The wait value is 20000 milliseconds, which is 20 seconds.
        ConnectionResult result =  googleApiClient.a(20000L, TimeUnit.MILLISECONDS);
        if (!result.b()) {
            return null;
        }
        com.google.android.gms.wearable.d.c df = com.google.android.gms.wearable.p.a.a(googleApiClient, asset).a();
        Bitmap bitmap = null;
        InputStream assetInputStream = df.c();
        googleApiClient.g();

        if (assetInputStream == null) {
            Log.i("info", "Requested an unknown Asset.");
            return null;
        }

        // decode the stream into a bitmap
        bitmap = BitmapFactory.decodeStream(assetInputStream);
        return bitmap;
    }

    public void dispatchDataEvents(com.google.android.gms.wearable.f dataEvents, OnDataReceiveListener onReceiveDataListener) {
        for (com.google.android.gms.wearable.e event : dataEvents) {
            // The path is read before the type check so both branches can pass it on.
            final String type = event.b().b().getPath();
            // Event type 1 is handled as data and type 2 as a deletion; any other type is ignored.
            if (event.c() == 1) {
                com.google.android.gms.wearable.g item = event.b();
                com.google.android.gms.wearable.i map = com.google.android.gms.wearable.j.a(item).a();
                // Only "/.image" items are loaded as a bitmap from the "image" asset, and the
                // bitmap passed on may be null.
                if ("/.image".equals(type)) {
                    Log.i("info", "是图片");
                    Asset mAsset = map.b("image");
                    final Bitmap bitmap = loadBitmap(mAsset);
                    if (onReceiveDataListener != null) {
                        onReceiveDataListener.onImageReceived(bitmap, type);
                    }
                } else {
                    if (onReceiveDataListener != null) {
                        onReceiveDataListener.onMapReceived(map, type);
                    }
                }
            } else if (event.c() == 2) {
                Log.i("info", "数据删除");
                if (onReceiveDataListener != null) {
                    onReceiveDataListener.onDataDeleted(type);
                }
            }
        }
    }

    public interface OnDataReceiveListener {
        void onImageReceived(Bitmap bitmap, String type);

        void onMapReceived(com.google.android.gms.wearable.i dataMap, String type);

        void onDataDeleted(String type);
    }

    public interface OnWearConnectionListener {
        void onWearConnected();

        void onWearDisconnected();
    }
}
