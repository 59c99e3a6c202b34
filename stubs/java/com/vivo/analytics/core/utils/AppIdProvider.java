// Stands in for the analytics SDK's AppIdProvider: the app id the SDK's data is kept under.
package com.vivo.analytics.core.utils;

public interface AppIdProvider {
    String getAppId();
}
