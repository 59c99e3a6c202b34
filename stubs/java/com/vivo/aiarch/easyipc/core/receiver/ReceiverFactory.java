// Stands in for part of the easy IPC library (com.vivo.aiarch.easyipc): the choice of receiver:
// sequence 0 makes the served object for the client, any other runs a method on it.
package com.vivo.aiarch.easyipc.core.receiver;

import com.vivo.aiarch.easyipc.IObjectFactory;
import com.vivo.aiarch.easyipc.core.channel.IpcCallback;
import com.vivo.aiarch.easyipc.core.entity.IpcRequest;
import com.vivo.aiarch.easyipc.core.entity.IpcResponse;
import com.vivo.aiarch.easyipc.core.meta.CallInfo;
import com.vivo.aiarch.easyipc.core.meta.CallMeta;
import com.vivo.aiarch.easyipc.core.meta.CallParam;
import com.vivo.aiarch.easyipc.exception.EasyIpcException;
import com.vivo.aiarch.easyipc.util.InterfaceRegistry;
import com.vivo.aiarch.easyipc.util.IpcManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ReceiverFactory {
    public static Receiver create(final CallInfo callInfo) {
        return callInfo.getSequence() == 0 ? new ObjectReceiver(callInfo) : new MethodReceiver(callInfo);
    }

    private abstract static class BaseReceiver implements Receiver {
        final CallInfo callInfo;
        IpcCallback callback;

        BaseReceiver(CallInfo callInfo) {
            this.callInfo = callInfo;
        }

        @Override
        public void setCallback(IpcCallback callback) {
            this.callback = callback;
        }
    }

    private static final class ObjectReceiver extends BaseReceiver {
        ObjectReceiver(CallInfo callInfo) {
            super(callInfo);
        }

        @Override
        public IpcResponse receive(CallParam[] params, CallMeta meta, long callId) throws EasyIpcException {
            IObjectFactory<?> factory = InterfaceRegistry.getInstance().findFactory(callInfo.getTargetClass());
            if (factory == null) {
                throw new EasyIpcException(3, "Service Unavailable: nothing serves " + callInfo.getTargetClass());
            }
            IpcManager.getInstance().putObject(callInfo.getFlags(), callInfo.getTimestamp(), factory.create());
            return new IpcResponse(IpcResponse.CODE_SUCCESS, "success");
        }
    }

    private static final class MethodReceiver extends BaseReceiver {
        MethodReceiver(CallInfo callInfo) {
            super(callInfo);
        }

        @Override
        public IpcResponse receive(CallParam[] params, CallMeta meta, final long callId) throws EasyIpcException {
            Object target = IpcManager.getInstance().getObject(callInfo.getFlags(), callInfo.getTimestamp());
            if (target == null || meta == null) {
                throw new EasyIpcException(4, "Service Unavailable: the object is gone");
            }
            Object[] args = new Object[params == null ? 0 : params.length];
            for (int i = 0; i < args.length; i++) {
                args[i] = params[i].isCallback() ? callbackProxy(params[i].getType(), callId, i) : params[i].getValue();
            }
            try {
                Method method = meta.getClazz().getMethod(meta.getMethodName(), meta.getParamTypes());
                return new IpcResponse(IpcResponse.CODE_SUCCESS, "success", method.invoke(target, args));
            } catch (NoSuchMethodException | IllegalAccessException e) {
                throw new EasyIpcException(5, "no such method: " + meta.getMethodName(), e);
            } catch (InvocationTargetException e) {
                return new IpcResponse(6, String.valueOf(e.getCause()));
            }
        }

        /** A stand-in for the client's callback object: its calls go back through the callback binder. */
        private Object callbackProxy(final Class<?> type, final long callId, final int index) {
            final IpcCallback cb = callback;
            return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    if (cb == null) {
                        return null;
                    }
                    CallParam[] values = new CallParam[args == null ? 0 : args.length];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = new CallParam(args[i]);
                    }
                    IpcRequest request = new IpcRequest(callId, new CallInfo(type, method.getName(), index),
                            new CallMeta(method), values);
                    IpcResponse response = cb.callback(request);
                    return response == null ? null : response.getResult();
                }
            });
        }
    }
}
