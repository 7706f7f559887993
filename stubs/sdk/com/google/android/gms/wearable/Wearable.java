/*
 * Stand-in for the Play Services wearable API (com.google.android.gms.wearable), which is not
 * served. Plain: no wearable device is there. Wearable.API connects to nothing (the GoogleApiClient
 * hears API_UNAVAILABLE), and the data, message and node calls answer API_NOT_CONNECTED.
 */
package com.google.android.gms.wearable;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * No call waits on a service: each result is built already finished before it is returned, and the
 * API client's connect only posts its failure to the main thread.
 */
public class Wearable {

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<>("Wearable.API",
            new Api.AbstractClientBuilder<NoDeviceClient, Api.ApiOptions.NoOptions>() {
                @Override
                public NoDeviceClient buildClient(Context context, Looper looper, ClientSettings settings,
                                                  Api.ApiOptions.NoOptions options,
                                                  GoogleApiClient.ConnectionCallbacks callbacks,
                                                  GoogleApiClient.OnConnectionFailedListener failedListener) {
                    return new NoDeviceClient();
                }
            }, new Api.ClientKey<NoDeviceClient>());

    public static final DataApi DataApi = new NoDeviceDataApi();

    public static final MessageApi MessageApi = new NoDeviceMessageApi();

    public static final NodeApi NodeApi = new NoDeviceNodeApi();

    private Wearable() {
    }

    private static Status notConnected() {
        return new Status(CommonStatusCodes.API_NOT_CONNECTED);
    }

    private static final class NoDeviceDataApi implements DataApi {

        @Override
        public PendingResult<Status> addListener(GoogleApiClient client, DataListener listener) {
            return new Done<>(notConnected());
        }

        @Override
        public PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request) {
            return new Done<DataItemResult>(new DataItemResult() {
                @Override
                public Status getStatus() {
                    return notConnected();
                }
            });
        }

        @Override
        public PendingResult<GetFdForAssetResult> getFdForAsset(GoogleApiClient client, Asset asset) {
            return new Done<GetFdForAssetResult>(new GetFdForAssetResult() {
                @Override
                public Status getStatus() {
                    return notConnected();
                }

                @Override
                public InputStream getInputStream() {
                    return null;
                }
            });
        }
    }

    private static final class NoDeviceMessageApi implements MessageApi {

        @Override
        public PendingResult<Status> addListener(GoogleApiClient client, MessageListener listener) {
            return new Done<>(notConnected());
        }
    }

    private static final class NoDeviceNodeApi implements NodeApi {

        @Override
        public PendingResult<Status> addListener(GoogleApiClient client, NodeListener listener) {
            return new Done<>(notConnected());
        }
    }

    /**
     * A result that is there at once.
     */
    private static final class Done<R extends Result> extends PendingResult<R> {
        private final R result;

        Done(R result) {
            this.result = result;
        }

        /**
         * Both awaits return the result at once on any thread, unlike the library, whose await
         * throws on the main thread and elsewhere blocks until a result arrives.
         */
        @Override
        public R await() {
            return result;
        }

        @Override
        public R await(long time, TimeUnit unit) {
            return result;
        }

        /**
         * Does nothing, and isCanceled stays false, unlike the library, where cancel marks the
         * result canceled and drops its callback.
         */
        @Override
        public void cancel() {
        }

        @Override
        public boolean isCanceled() {
            return false;
        }

        /**
         * Calls the callback at once on the calling thread, unlike the library, which posts it to
         * the client's looper so that it runs after this call returns.
         */
        @Override
        public void setResultCallback(ResultCallback<? super R> callback) {
            callback.onResult(result);
        }

        @Override
        public void setResultCallback(ResultCallback<? super R> callback, long time, TimeUnit unit) {
            callback.onResult(result);
        }
    }

    /**
     * The client behind Wearable.API: a connection attempt reports API_UNAVAILABLE.
     */
    private static final class NoDeviceClient implements Api.Client {

        @Override
        public void connect(final BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callbacks.onReportServiceBinding(new ConnectionResult(ConnectionResult.API_UNAVAILABLE));
                }
            });
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean isConnected() {
            return false;
        }

        @Override
        public boolean isConnecting() {
            return false;
        }

        @Override
        public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
        }

        @Override
        public boolean requiresSignIn() {
            return false;
        }

        @Override
        public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
            callbacks.onSignOutComplete();
        }

        @Override
        public boolean requiresAccount() {
            return false;
        }

        @Override
        public boolean requiresGooglePlayServices() {
            return false;
        }

        @Override
        public boolean providesSignIn() {
            return false;
        }

        @Override
        public Intent getSignInIntent() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }

        @Override
        public IBinder getServiceBrokerBinder() {
            return null;
        }

        @Override
        public Feature[] getRequiredFeatures() {
            return new Feature[0];
        }

        @Override
        public String getEndpointPackageName() {
            return "com.google.android.gms";
        }

        @Override
        public int getMinApkVersion() {
            return 0;
        }

        @Override
        public Feature[] getAvailableFeatures() {
            return new Feature[0];
        }
    }
}
