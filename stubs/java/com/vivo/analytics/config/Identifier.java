// Stands in for the analytics SDK's Identifier: the device identifiers the SDK reports.
package com.vivo.analytics.config;

public interface Identifier {
    String getAAID();

    String getGUID();

    String getOAID();

    String getUDID();

    String getVAID();

    boolean isSupported();
}
