// Stands in for the analytics SDK's ExternalIdentifier: identifiers the app reads itself and hands
// to the SDK.
package com.vivo.analytics.core.params.identifier;

public interface ExternalIdentifier {
    String getImei();

    String getAndroidId();

    String getOaid();

    String getAaid();

    String getVaid();

    String getUdid();

    String getGuid();
}
