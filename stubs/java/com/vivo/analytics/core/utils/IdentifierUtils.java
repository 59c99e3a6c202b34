// Stands in for the analytics SDK's IdentifierUtils: the name of an identifier by its mask bit.
package com.vivo.analytics.core.utils;

public class IdentifierUtils {
    public static String getName(int mask) {
        switch (mask) {
            case 1:
                return "imei";
            case 8:
                return "aaid";
            case 16:
                return "oaid";
            case 32:
                return "vaid";
            case 128:
                return "gaid";
            case 256:
                return "guid";
            default:
                return String.valueOf(mask);
        }
    }
}
