// Stands in for the analytics SDK's IdentifierReader: an identifier as the app handed it in
// (ExternalIdentifier); null when the app gave none, so the SDK reads its own.
package com.vivo.analytics.core.params.identifier;

import com.vivo.analytics.config.Config;

public class IdentifierReader {
    public static String readImei(ExternalIdentifier external, Config config, boolean hasSdk) {
        return external == null ? null : external.getImei();
    }

    public static String readAndroidId(ExternalIdentifier external, Config config, boolean hasSdk) {
        return external == null ? null : external.getAndroidId();
    }

    public static String readOaid(ExternalIdentifier external, Config config, boolean hasSdk) {
        return external == null ? null : external.getOaid();
    }

    public static String readAaid(ExternalIdentifier external, Config config, boolean hasSdk) {
        return external == null ? null : external.getAaid();
    }

    public static String readVaid(ExternalIdentifier external, Config config, boolean hasSdk) {
        return external == null ? null : external.getVaid();
    }

    public static String readUdid(ExternalIdentifier external, Config config, boolean hasSdk) {
        return external == null ? null : external.getUdid();
    }

    public static String readGuid(ExternalIdentifier external, Config config, boolean hasSdk) {
        return external == null ? null : external.getGuid();
    }
}
