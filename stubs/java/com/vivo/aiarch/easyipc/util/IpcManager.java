// Stands in for part of the easy IPC library (com.vivo.aiarch.easyipc): the service side's
// state: its interceptors and the objects made for each client (by client and object id).
package com.vivo.aiarch.easyipc.util;

import com.vivo.aiarch.easyipc.IServiceInterceptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IpcManager {
    private static final List<IServiceInterceptor> INTERCEPTORS = new ArrayList<>();
    private static final Map<String, Object> OBJECTS = new HashMap<>();
    private static final IpcManager INSTANCE = new IpcManager();

    protected IpcManager() {
    }

    public static IpcManager getInstance() {
        return INSTANCE;
    }

    protected static List<IServiceInterceptor> interceptors() {
        return INTERCEPTORS;
    }

    public List<IServiceInterceptor> getInterceptors() {
        synchronized (INTERCEPTORS) {
            return new ArrayList<>(INTERCEPTORS);
        }
    }

    private static String key(int client, long objectId) {
        return client + ":" + objectId;
    }

    public void putObject(int client, long objectId, Object object) {
        synchronized (OBJECTS) {
            OBJECTS.put(key(client, objectId), object);
        }
    }

    public Object getObject(int client, long objectId) {
        synchronized (OBJECTS) {
            return OBJECTS.get(key(client, objectId));
        }
    }

    /** A client's callback binder died: its objects are dropped. */
    public void onCallbackDied(String clientPackage, int client) {
        synchronized (OBJECTS) {
            Iterator<String> it = OBJECTS.keySet().iterator();
            while (it.hasNext()) {
                if (it.next().startsWith(client + ":")) {
                    it.remove();
                }
            }
        }
    }

    /** Keeps only the objects that the client still holds. */
    public void registerInterface(String owner, List<Long> alive, int client) {
        synchronized (OBJECTS) {
            Iterator<String> it = OBJECTS.keySet().iterator();
            while (it.hasNext()) {
                String k = it.next();
                if (k.startsWith(client + ":") && !alive.contains(Long.parseLong(k.substring(k.indexOf(':') + 1)))) {
                    it.remove();
                }
            }
        }
    }
}
