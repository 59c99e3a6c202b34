// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: a query of
// the upgrade server.
package com.vivo.upgradelibrary.common.request;

import java.util.Map;

public interface UpdateInfoRequester<T> {
    T request(Map<String, String> params);
}
