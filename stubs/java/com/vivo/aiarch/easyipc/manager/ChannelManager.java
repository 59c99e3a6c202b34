// Stands in for part of the easy IPC library (com.vivo.aiarch.easyipc): the client's callback
// objects (same store as util.ChannelManager).
package com.vivo.aiarch.easyipc.manager;

public class ChannelManager extends com.vivo.aiarch.easyipc.util.ChannelManager {
    private static final ChannelManager INSTANCE = new ChannelManager();

    public static ChannelManager getInstance() {
        return INSTANCE;
    }
}
