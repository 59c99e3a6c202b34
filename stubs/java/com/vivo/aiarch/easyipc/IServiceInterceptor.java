// Stands in for part of the easy IPC library (com.vivo.aiarch.easyipc): a service-side check
// that may reject a call before it runs (true rejects it).
package com.vivo.aiarch.easyipc;

import com.vivo.aiarch.easyipc.core.entity.RequestInfo;
import com.vivo.aiarch.easyipc.exception.EasyIpcException;

public interface IServiceInterceptor {
    boolean intercept(RequestInfo requestInfo) throws EasyIpcException;
}
