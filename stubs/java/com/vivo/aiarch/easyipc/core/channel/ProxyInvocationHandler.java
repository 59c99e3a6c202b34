// Stands in for part of the easy IPC library (com.vivo.aiarch.easyipc): the client's proxy of
// a served interface: each call goes to the service and its result comes back.
package com.vivo.aiarch.easyipc.core.channel;

import com.vivo.aiarch.easyipc.core.entity.IpcResponse;
import com.vivo.aiarch.easyipc.core.meta.CallInfo;
import com.vivo.aiarch.easyipc.core.send.IpcSenderFactory;
import com.vivo.aiarch.easyipc.exception.EasyIpcException;
import com.vivo.aiarch.easyipc.log.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class ProxyInvocationHandler implements InvocationHandler {
    private final String pkgName;
    private final Class<? extends IpcService> service;
    private final CallInfo callInfo;

    public ProxyInvocationHandler(String pkgName, Class<? extends IpcService> service, CallInfo callInfo) {
        this.pkgName = pkgName;
        this.service = service;
        this.callInfo = callInfo;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        try {
            IpcResponse response = IpcSenderFactory.create(pkgName, service, 1, callInfo).send(method, args);
            if (response != null && response.isSuccess()) {
                return response.getResult();
            }
            if (response != null) {
                Logger.error("call " + method.getName() + " failed: " + response);
            }
        } catch (EasyIpcException e) {
            Logger.error("call " + method.getName() + " failed", e);
        }
        return defaultValue(method.getReturnType());
    }

    private static Object defaultValue(Class<?> type) {
        if (!type.isPrimitive() || type == void.class) {
            return null;
        }
        if (type == boolean.class) {
            return false;
        }
        if (type == char.class) {
            return (char) 0;
        }
        if (type == long.class) {
            return 0L;
        }
        if (type == float.class) {
            return 0f;
        }
        if (type == double.class) {
            return 0d;
        }
        if (type == byte.class) {
            return (byte) 0;
        }
        if (type == short.class) {
            return (short) 0;
        }
        return 0;
    }
}
