// Stands in for part of the easy IPC library (com.vivo.aiarch.easyipc): the client's callback
// binder: a call from the service runs on the callback object the client gave with its call.
package com.vivo.aiarch.easyipc.core.channel;

import com.vivo.aiarch.easyipc.core.entity.IpcRequest;
import com.vivo.aiarch.easyipc.core.entity.IpcResponse;
import com.vivo.aiarch.easyipc.core.meta.CallParam;
import com.vivo.aiarch.easyipc.util.ChannelManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class GridIndentHost extends IpcCallback.Stub {
    @Override
    public IpcResponse callback(IpcRequest request) {
        Object target = ChannelManager.getInstance().getCallback(request.getId(), request.getCallInfo().getSequence());
        if (target == null || request.getCallMeta() == null) {
            return new IpcResponse(4, "callback is gone");
        }
        CallParam[] params = request.getParams();
        Object[] args = new Object[params == null ? 0 : params.length];
        for (int i = 0; i < args.length; i++) {
            args[i] = params[i].getValue();
        }
        try {
            Method method = request.getCallMeta().getClazz().getMethod(request.getCallMeta().getMethodName(),
                    request.getCallMeta().getParamTypes());
            return new IpcResponse(IpcResponse.CODE_SUCCESS, "success", method.invoke(target, args));
        } catch (NoSuchMethodException | IllegalAccessException e) {
            return new IpcResponse(5, "no such method: " + request.getCallMeta().getMethodName());
        } catch (InvocationTargetException e) {
            return new IpcResponse(6, String.valueOf(e.getCause()));
        }
    }
}
