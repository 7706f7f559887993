/*
 * Stand-in for the Play Services wearable API (com.google.android.gms.wearable), which is not
 * served. Plain: no wearable device is there. No asset is ever received.
 */
package com.google.android.gms.wearable;

public class Asset {

    private Asset() {
    }
}
