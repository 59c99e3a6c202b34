// Stands in for part of the AI SDK (com.vivo.aisdk), the client of the system AI engine: helpers.
package com.vivo.aisdk.support;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class Utils {
    public static boolean checkLocationPermission(Context context) {
        return context != null
                && (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }
}
