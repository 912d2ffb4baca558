package com.pridarel.utils;

import android.content.Context;
import android.location.LocationManager;

public class GpsUtil {

    /**
     * Whether the GPS or the network location provider is on.
     */
    public static boolean isOpen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
