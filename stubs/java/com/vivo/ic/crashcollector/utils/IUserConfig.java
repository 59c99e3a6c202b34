// Stands in for the crash collector's IUserConfig: the app tells whether the user lets it use the
// network.
package com.vivo.ic.crashcollector.utils;

public interface IUserConfig {
    boolean isUserAllowAccessNet();
}
