// Stands in for part of the easy IPC library (com.vivo.aiarch.easyipc): the client's callback
// objects of its calls, by call id and argument index.
package com.vivo.aiarch.easyipc.util;

import java.util.HashMap;
import java.util.Map;

public class ChannelManager {
    private static final Map<String, Object> CALLBACKS = new HashMap<>();
    private static final ChannelManager INSTANCE = new ChannelManager();

    protected ChannelManager() {
    }

    public static ChannelManager getInstance() {
        return INSTANCE;
    }

    public void saveCallback(long callId, int index, Object callback) {
        synchronized (CALLBACKS) {
            CALLBACKS.put(callId + "#" + index, callback);
        }
    }

    public Object getCallback(long callId, int index) {
        synchronized (CALLBACKS) {
            return CALLBACKS.get(callId + "#" + index);
        }
    }

    public void release() {
        synchronized (CALLBACKS) {
            CALLBACKS.clear();
        }
    }
}
