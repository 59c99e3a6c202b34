// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: the device
// ids that the app gives to the upgrade query.
package com.vivo.upgradelibrary.common.bean;

public interface Identifier {
    String getImei();

    String getGuid();

    String getSn();

    String getVaid();
}
