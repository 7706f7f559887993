/*
 * Stand-in for the Play Services wearable API (com.google.android.gms.wearable), which is not
 * served. Plain: no wearable device is there.
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.io.InputStream;

public interface DataApi {

    PendingResult<Status> addListener(GoogleApiClient client, DataListener listener);

    PendingResult<DataItemResult> putDataItem(GoogleApiClient client, PutDataRequest request);

    PendingResult<GetFdForAssetResult> getFdForAsset(GoogleApiClient client, Asset asset);

    interface DataListener {

        void onDataChanged(DataEventBuffer dataEvents);
    }

    interface DataItemResult extends Result {
    }

    interface GetFdForAssetResult extends Result {

        /**
         * The asset's bytes, or null when the asset could not be had.
         */
        InputStream getInputStream();
    }
}
