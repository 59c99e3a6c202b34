// Stands in for the identifier SDK (com.vivo.identifier), the system service of advertising and
// vendor ids. Plain stand-in: the device does not support it, so no ids are given.
package com.vivo.identifier;

import android.content.Context;

public class IdentifierManager {
    public static boolean isSupported(Context context) {
        return false;
    }

    public static String getVAID(Context context) {
        return null;
    }

    public static String getAAID(Context context) {
        return null;
    }

    public static String getOAID(Context context) {
        return null;
    }
}
