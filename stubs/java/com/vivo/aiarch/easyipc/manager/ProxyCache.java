// Stands in for part of the easy IPC library (com.vivo.aiarch.easyipc): the client's proxies,
// by service and object id.
package com.vivo.aiarch.easyipc.manager;

import java.util.HashMap;
import java.util.Map;

public class ProxyCache {
    private static final ProxyCache INSTANCE = new ProxyCache();

    private final Map<String, Object> proxies = new HashMap<>();

    public static ProxyCache getInstance() {
        return INSTANCE;
    }

    public synchronized void put(String pkgName, Class<?> service, Object proxy, Long id) {
        proxies.put(pkgName + "/" + service.getName() + "/" + id, proxy);
    }
}
