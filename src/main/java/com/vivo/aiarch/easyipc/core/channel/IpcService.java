/*
 * Hosts the binder end of the IPC channel: clients register callback objects, then send requests
 * that the bound stub screens with global interceptors and hands to a Receiver built from the
 * request's call info. All registered callbacks live in one RemoteCallbackList, each stored with
 * its CallbackCookie as cookie. Before a request is dispatched, every callback whose cookie
 * sequence equals the request's sequence is attached to the receiver. When a client holding a
 * callback dies, the cookie's key and sequence are reported to IpcManager. Every bind gets the
 * same stub, and the numbered nested subclasses are separate service classes sharing this
 * behavior.
 */
package com.vivo.aiarch.easyipc.core.channel;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.vivo.aiarch.easyipc.IServiceInterceptor;
import com.vivo.aiarch.easyipc.core.entity.CallbackCookie;
import com.vivo.aiarch.easyipc.core.entity.CallbackRegistration;
import com.vivo.aiarch.easyipc.core.entity.IpcRequest;
import com.vivo.aiarch.easyipc.core.entity.IpcResponse;
import com.vivo.aiarch.easyipc.core.entity.RequestInfo;
import com.vivo.aiarch.easyipc.core.meta.CallInfo;
import com.vivo.aiarch.easyipc.core.receiver.Receiver;
import com.vivo.aiarch.easyipc.core.receiver.ReceiverFactory;
import com.vivo.aiarch.easyipc.exception.EasyIpcException;
import com.vivo.aiarch.easyipc.log.Logger;
import com.vivo.aiarch.easyipc.util.IpcManager;

import java.util.List;

/**
 * IpcService -> IPC服务，支持创建多个。
 */
@Keep
public abstract class IpcService extends Service {
    /**
     * Shared by all binder threads calling the stub; register, unregister and the broadcast loop
     * each lock on this list, so only one of them touches it at a time.
     */
    private final RemoteCallbackList<IpcCallback> mRemoteCallbackList = new RemoteCallbackList<IpcCallback>() {
        @Override
        public void onCallbackDied(IpcCallback callback, Object cookie) {
            super.onCallbackDied(callback, cookie);
            Logger.info("onCallbackDied:callback = " + callback + ", cookie = " + cookie + "  class = " + IpcService.this.getClass());

            // The cookie is the CallbackCookie given to registerCallback, so its key and sequence
            // identify which client registration died.
            if (cookie instanceof CallbackCookie) {
                CallbackCookie origin = (CallbackCookie) cookie;
                IpcManager.getInstance().onCallbackDied(origin.getKey(), origin.getSequence());
            }
        }
    };
    private final IpcRemote.Stub mBinder = new IpcRemote.Stub() {
        // Used by both send and sendOneway. An EasyIpcException from interception, receiver
        // creation or receiving becomes an error response carrying the exception's code and
        // message instead of crossing the binder, while other exceptions are not caught here.
        private IpcResponse handleRequest(@NonNull IpcRequest request) {
            try {
                // A rejection is answered with an error response, and then no receiver is created
                // and no callback is attached.
                if (isIntercepted(request)) {
                    return new IpcResponse(14, "Service Unavailable: service reject");
                }

                CallInfo callInfo = request.getCallInfo();
                callInfo.setFlags(request.getSequence());
                Receiver receiver = ReceiverFactory.create(callInfo);
                Logger.info("step16:send:receiver = " + receiver.getClass().getSimpleName());
                // Callbacks are attached before receive runs, so the receiver can already use them
                // while handling this call.
                attachCallbacks(request, receiver);
                return receiver.receive(request.getParams(), request.getCallMeta(), request.getId());
            } catch (EasyIpcException e) {
                Logger.error("EasyIpcException:e = ", e);
                return new IpcResponse(e.getErrorCode(), e.getMessage());
            }
        }

        /**
         * 依次交给全局拦截器判断是否拒绝该请求。
         *
         * @param request 请求
         * @return 是否被拦截
         * @throws EasyIpcException 构建请求信息失败
         */
        private boolean isIntercepted(IpcRequest request) throws EasyIpcException {
            // The first true result ends the loop, so later interceptors are not asked; with no
            // interceptors nothing is rejected.
            RequestInfo requestInfo = new RequestInfo(request);
            List<IServiceInterceptor> globalInterceptors = IpcManager.getInstance().getInterceptors();
            for (IServiceInterceptor interceptor : globalInterceptors) {
                if (interceptor.intercept(requestInfo)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public IpcResponse send(@NonNull IpcRequest request) {
            return handleRequest(request);
        }

        @Override
        public void sendOneway(@NonNull IpcRequest request) {
            // The response is discarded, but the request still goes through the same interception
            // and dispatch as send.
            handleRequest(request);
        }

        /**
         * 将序号与当前请求匹配的远程{@link IpcCallback}绑定到处理类。
         *
         * @param request 当前请求
         * @param receiver 处理类，此处{@link Receiver#setCallback(IpcCallback)}
         */
        private void attachCallbacks(IpcRequest request, Receiver receiver) {
            synchronized (mRemoteCallbackList) {
                // beginBroadcast and finishBroadcast must be paired, and RemoteCallbackList allows
                // only one broadcast at a time, which the lock on the list also ensures.
                int count = mRemoteCallbackList.beginBroadcast();
                for (int i = 0; i < count; i++) {
                    // The cast relies on every registration coming through registerCallback, which
                    // always stores a CallbackCookie as cookie.
                    CallbackCookie callbackCookie = (CallbackCookie) mRemoteCallbackList.getBroadcastCookie(i);
                    int mCallbackSequence = callbackCookie.getSequence();
                    // Matching is by sequence only; if several registered callbacks share the
                    // sequence, each is passed to setCallback in turn.
                    if (request.getSequence() == mCallbackSequence) {
                        IpcCallback callback = mRemoteCallbackList.getBroadcastItem(i);
                        if (callback != null) {
                            receiver.setCallback(callback);
                            Logger.info("send:setIPCServiceCallback.");
                        }
                    }
                }
                mRemoteCallbackList.finishBroadcast();
            }
        }

        @Override
        public void unregisterCallback(@NonNull CallbackCookie callback) {
            synchronized (mRemoteCallbackList) {
                // Removal goes by the callback held inside the cookie, not by the cookie object
                // itself.
                mRemoteCallbackList.unregister(callback.getCallback());
                Logger.debug("IpcService unregister count : " + mRemoteCallbackList.getRegisteredCallbackCount());
            }
        }

        @Override
        public void registerCallback(@NonNull CallbackCookie callback) {
            synchronized (mRemoteCallbackList) {
                // The cookie is stored alongside the callback so the broadcast loop and
                // onCallbackDied can read its sequence and key later.
                mRemoteCallbackList.register(callback.getCallback(), callback);
                Logger.debug("IpcService register count : " + mRemoteCallbackList.getRegisteredCallbackCount());
            }
        }

        @Override
        public void registerInterface(@NonNull CallbackRegistration store) {
            // Forwards owner, target and sequence to IpcManager; this registration does not touch
            // the callback list.
            IpcManager.getInstance().registerInterface(store.getOwner(), store.getTarget(), store.getSequence());
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        Logger.info("onBind:mBinder = " + mBinder);
        // The same stub is returned for every intent, so all clients of one service instance share
        // its callback list.
        return mBinder;
    }

    @Keep
    public static class IpcService0 extends IpcService {
    }

    @Keep
    public static class IpcService1 extends IpcService {
    }

    @Keep
    public static class IpcService2 extends IpcService {
    }

    @Keep
    public static class IpcService3 extends IpcService {
    }

    @Keep
    public static class IpcService4 extends IpcService {
    }

    @Keep
    public static class IpcService5 extends IpcService {
    }

    @Keep
    public static class IpcService6 extends IpcService {
    }

    @Keep
    public static class IpcService7 extends IpcService {
    }

    @Keep
    public static class IpcService8 extends IpcService {
    }

    @Keep
    public static class IpcService9 extends IpcService {
    }
}
