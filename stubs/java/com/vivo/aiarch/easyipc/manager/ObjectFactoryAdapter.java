// Stands in for part of the easy IPC library (com.vivo.aiarch.easyipc): the factory that makes
// a served object with its class's no-argument constructor.
package com.vivo.aiarch.easyipc.manager;

import com.vivo.aiarch.easyipc.IObjectFactory;

public class ObjectFactoryAdapter<T> implements IObjectFactory<T> {
    private final Class<T> type;

    public ObjectFactoryAdapter(Class<T> type) {
        this.type = type;
    }

    @Override
    public T create() {
        try {
            return type.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot make " + type, e);
        }
    }
}
