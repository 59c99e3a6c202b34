// Stands in for part of the easy IPC library (com.vivo.aiarch.easyipc): what a service
// interceptor sees of a call.
package com.vivo.aiarch.easyipc.core.entity;

public class RequestInfo {
    private final IpcRequest request;

    public RequestInfo(IpcRequest request) {
        this.request = request;
    }

    public Class<?> getTargetClass() {
        return request.getCallInfo().getTargetClass();
    }

    public String getMethodName() {
        return request.getCallMeta() == null ? null : request.getCallMeta().getMethodName();
    }

    /** The calling client's process id. */
    public int getCallerPid() {
        return request.getSequence();
    }
}
