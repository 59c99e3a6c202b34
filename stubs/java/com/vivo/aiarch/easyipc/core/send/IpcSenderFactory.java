// Stands in for part of the easy IPC library (com.vivo.aiarch.easyipc): the maker of the
// sender of a call (the method, if any, is described by its interface, name and types).
package com.vivo.aiarch.easyipc.core.send;

import com.vivo.aiarch.easyipc.core.channel.IpcService;
import com.vivo.aiarch.easyipc.core.meta.CallInfo;
import com.vivo.aiarch.easyipc.core.meta.CallMeta;
import com.vivo.aiarch.easyipc.core.meta.CallParam;

import java.lang.reflect.Method;

public class IpcSenderFactory {
    public static AbstractIpcSender create(String pkgName, Class<? extends IpcService> service, int type, CallInfo callInfo) {
        return new AbstractIpcSender(pkgName, service, callInfo) {
            @Override
            public CallMeta buildCallMeta(Method method, CallParam[] params) {
                return method == null ? null : new CallMeta(method);
            }
        };
    }
}
