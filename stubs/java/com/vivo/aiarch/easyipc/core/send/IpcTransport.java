// Stands in for part of the easy IPC library (com.vivo.aiarch.easyipc): the client-side end
// of a call: it describes the method and sends the call.
package com.vivo.aiarch.easyipc.core.send;

import com.vivo.aiarch.easyipc.core.entity.IpcResponse;
import com.vivo.aiarch.easyipc.core.meta.CallMeta;
import com.vivo.aiarch.easyipc.core.meta.CallParam;
import com.vivo.aiarch.easyipc.exception.EasyIpcException;

import java.lang.reflect.Method;

public interface IpcTransport {
    IpcResponse send(Method method, Object[] parameters) throws EasyIpcException;

    CallMeta buildCallMeta(Method method, CallParam[] params);
}
