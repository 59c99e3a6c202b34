// Stands in for part of the easy IPC library (com.vivo.aiarch.easyipc): the service-side end
// of a call, which runs it on the served object.
package com.vivo.aiarch.easyipc.core.receiver;

import com.vivo.aiarch.easyipc.core.channel.IpcCallback;
import com.vivo.aiarch.easyipc.core.entity.IpcResponse;
import com.vivo.aiarch.easyipc.core.meta.CallMeta;
import com.vivo.aiarch.easyipc.core.meta.CallParam;
import com.vivo.aiarch.easyipc.exception.EasyIpcException;

public interface Receiver {
    IpcResponse receive(CallParam[] params, CallMeta meta, long callId) throws EasyIpcException;

    void setCallback(IpcCallback callback);
}
