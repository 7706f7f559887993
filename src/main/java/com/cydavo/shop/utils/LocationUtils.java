package com.cydavo.shop.utils;

import android.content.Context;
import android.location.LocationManager;

/**
 * Location settings checks.
 */
public class LocationUtils {

    /**
     * True when neither GPS nor network location is switched on, so the user has to turn one on
     * in the system settings first.
     */
    public static boolean needsLocationSettings(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return true;
        }
        return !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                && !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
