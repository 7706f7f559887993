/*
 * Stand-in for the Play Services wearable API (com.google.android.gms.wearable), which is not
 * served. Plain: no wearable device is there.
 */
package com.google.android.gms.wearable;

public interface DataEvent {

    DataItem getDataItem();

    /**
     * 1 when the item changed, 2 when it was deleted.
     */
    int getType();
}
