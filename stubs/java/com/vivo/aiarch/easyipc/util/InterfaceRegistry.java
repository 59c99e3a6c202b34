// Stands in for part of the easy IPC library (com.vivo.aiarch.easyipc): the registry of
// served classes (with the factories that make their objects) and of the types seen in calls.
package com.vivo.aiarch.easyipc.util;

import com.vivo.aiarch.easyipc.IObjectFactory;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class InterfaceRegistry {
    private static final Map<Class<?>, IObjectFactory<?>> FACTORIES = new LinkedHashMap<>();
    private static final Set<Class<?>> TYPES = new HashSet<>();
    private static final InterfaceRegistry INSTANCE = new InterfaceRegistry();

    protected InterfaceRegistry() {
    }

    public static InterfaceRegistry getInstance() {
        return INSTANCE;
    }

    public void register(Class<?> type, boolean served) {
        synchronized (TYPES) {
            TYPES.add(type);
        }
    }

    public <T> void register(Class<T> type, IObjectFactory<T> factory, boolean served) {
        synchronized (FACTORIES) {
            FACTORIES.put(type, factory);
        }
        register(type, served);
    }

    /** The factory of the class served for an interface (the class itself or one implementing it). */
    public IObjectFactory<?> findFactory(Class<?> target) {
        synchronized (FACTORIES) {
            IObjectFactory<?> factory = FACTORIES.get(target);
            if (factory != null) {
                return factory;
            }
            for (Map.Entry<Class<?>, IObjectFactory<?>> entry : FACTORIES.entrySet()) {
                if (target != null && target.isAssignableFrom(entry.getKey())) {
                    return entry.getValue();
                }
            }
            return null;
        }
    }

    public void clear() {
        synchronized (TYPES) {
            TYPES.clear();
        }
    }
}
