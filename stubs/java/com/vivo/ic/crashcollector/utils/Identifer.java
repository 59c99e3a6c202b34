// Stands in for the crash collector's Identifer: the device identifiers the app hands to the crash
// collector; an identifier the app does not give is empty.
package com.vivo.ic.crashcollector.utils;

public interface Identifer {
    String getImei();

    String getSn();

    String getVaid();

    default String getGuid() {
        return "";
    }

    default String getGaid() {
        return "";
    }

    /** Whether the user limited ad tracking with the advertising id. */
    default boolean getIdLimited() {
        return false;
    }
}
