// Stand-in for the widget library's frame rate request helper (com.torviria.core.utils.RefreshRateRequester). The vendor
// refresh rate service is a system service that is not rebuilt: a request is logged and answered with -1 (not granted).
package com.torviria.core.utils;

public class RefreshRateRequester {
    public static long acquire(String type, String tag, int a, int b, int c, int d, int e, int f, int g, int h, int i, int j, int k, int l) {
        VLogUtils.d("RefreshRateRequester", "acquire " + type + " " + tag + " not granted: no refresh rate service");
        return -1L;
    }

    public static void release(long handle) {
        VLogUtils.d("RefreshRateRequester", "release " + handle);
    }
}
