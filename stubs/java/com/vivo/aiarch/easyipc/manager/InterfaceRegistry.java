// Stands in for part of the easy IPC library (com.vivo.aiarch.easyipc): its registry of
// served classes (same registry as util.InterfaceRegistry).
package com.vivo.aiarch.easyipc.manager;

public class InterfaceRegistry extends com.vivo.aiarch.easyipc.util.InterfaceRegistry {
    private static final InterfaceRegistry INSTANCE = new InterfaceRegistry();

    public static InterfaceRegistry getInstance() {
        return INSTANCE;
    }
}
