/*
 * Turns one reflective method invocation into an IpcRequest and sends it to a target package and
 * service through IpcChannel. send stamps the call with a fresh time and builds per-argument
 * CallParams under the sender's lock. Callback arguments are kept locally in ChannelManager under
 * that time and the argument index, and only their interface type goes into the request. Call
 * metadata is then built, and the method's interface and return types are registered once per
 * Method in InterfaceRegistry through a static cache shared by all senders. Last, the request is
 * handed to the channel.
 */
package com.vivo.aiarch.easyipc.core.send;

import com.vivo.aiarch.easyipc.annotation.CallBack;
import com.vivo.aiarch.easyipc.annotation.EasyInterface;
import com.vivo.aiarch.easyipc.core.channel.IpcChannel;
import com.vivo.aiarch.easyipc.core.channel.IpcService;
import com.vivo.aiarch.easyipc.core.entity.IpcRequest;
import com.vivo.aiarch.easyipc.core.entity.IpcResponse;
import com.vivo.aiarch.easyipc.core.meta.CallInfo;
import com.vivo.aiarch.easyipc.core.meta.CallMeta;
import com.vivo.aiarch.easyipc.core.meta.CallParam;
import com.vivo.aiarch.easyipc.exception.EasyIpcException;
import com.vivo.aiarch.easyipc.log.Logger;
import com.vivo.aiarch.easyipc.util.AnnotationUtils;
import com.vivo.aiarch.easyipc.util.ChannelManager;
import com.vivo.aiarch.easyipc.util.InterfaceRegistry;
import com.vivo.aiarch.easyipc.util.TimeUtils;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.WeakHashMap;

/**
 * AbstractIpcSender -> 抽象的 IPC 方法调用者。
 */

public abstract class AbstractIpcSender implements IpcTransport {
    /**
     * Shared across threads; the timestamp field is written per send and read by buildParams
     * while the sender's lock is held, and each send keeps its own copy for the request id.
     */
    private final CallInfo callInfo;
    private final String targetPkgName;
    private final Class<? extends IpcService> targetService;
    /**
     * Static, so a Method verified by any sender is skipped by all of them; weak keys let entries
     * go along with their Method, and only key presence matters, not the stored value.
     */
    private static final WeakHashMap<Method, Boolean> verifiedMethods = new WeakHashMap<>();
    /**
     * Written only inside send's synchronized block and read by buildParams there, as the key
     * under which callback arguments are saved.
     */
    private volatile long timestamp;


    public AbstractIpcSender(String targetPkgName,
        Class<? extends IpcService> targetService,
        CallInfo callInfo) {
        this.targetPkgName = targetPkgName;
        this.callInfo = callInfo;
        this.targetService = targetService;
    }

    private void checkMethod(Method method) {
        if (method == null) {
            return;
        }

        // Registration below runs outside the lock, so two threads seeing a new Method at once can
        // both register its types; the map only records that it was done.
        synchronized (verifiedMethods) {
            if (verifiedMethods.containsKey(method)) {
                return;
            }
        }

        // Checks All Parameter Type must be registered.
        for (Class<?> type : method.getParameterTypes()) {
            // Only interface parameters are registered, together with the parameter types of each
            // of their public methods; the return type below is registered whatever it is,
            // including void or primitive types.
            if (type.isInterface()) {
                InterfaceRegistry.getInstance().register(type, false);
                registerInterfaceTypes(type);
            }
        }

        // Checks Return Type must be registered.
        InterfaceRegistry.getInstance().register(method.getReturnType(), false);

        synchronized (verifiedMethods) {
            if (!verifiedMethods.containsKey(method)) {
                verifiedMethods.put(method, true);
            }
        }
    }

    /**
     * 对成员方法的入参进行分类：普通参数直接包装为{@link CallParam}；
     * 接口类型参数只记录类型，并将回调对象保存到{@link ChannelManager}。
     *
     * @param method 当前的方法
     * @param args 参数列表
     * @return 参数元数据
     * @throws EasyIpcException 接口类型未添加注解
     */
    private CallParam[] buildParams(Method method, Object[] args)
        throws EasyIpcException {
        // args must line up with the method's parameter list; send passes an empty array when the
        // call had no arguments.
        int argsCount = args.length;
        CallParam[] params = new CallParam[argsCount];

        if (method != null) {
            Class<?>[] paramsType = method.getParameterTypes();
            Annotation[][] annotations = method.getParameterAnnotations();

            for (int i = 0; i < argsCount; i++) {
                Class<?> type;
                // Interface Ipc Support.
                if (paramsType[i].isInterface() && AnnotationUtils
                    .contains(paramsType[i].getAnnotations(), EasyInterface.class)) {
                    // An @EasyInterface parameter must also carry @CallBack, otherwise the whole
                    // call fails before anything is sent.
                    if (!AnnotationUtils.contains(annotations[i], CallBack.class)) {
                        Logger.warn(paramsType[i] + " No add Annotation of CallBack.");
                        throw new EasyIpcException(13,
                            "CALLBACK No add Annotation of CallBack.");
                    }
                    type = paramsType[i];
                } else {
                    // A runtime class is never an interface, so the interface branch below is
                    // reached only for @EasyInterface parameters or for a null argument whose
                    // declared type is an interface.
                    type = args[i] != null ? args[i].getClass() : paramsType[i];
                }

                // Worked example: foo(String s, @CallBack Listener l) with an @EasyInterface
                // Listener, called with ("a", listener) at time T, gives params[0] wrapping "a"
                // and params[1] recording only Listener.class, and the listener object is saved
                // under (T, 1).
                if (type.isInterface()) {
                    Object direct = args[i];
                    if (direct != null) {
                        params[i] = new CallParam(type, null);
                    } else {
                        // A null interface argument becomes a CallParam with no type, and nothing
                        // is saved for it.
                        params[i] = new CallParam((Class<?>) null);
                    }
                    if (annotations[i] != null && direct != null) {
                        ChannelManager.getInstance().saveCallback(timestamp, i, direct);
                    }
                } else {
                    params[i] = new CallParam(args[i]);
                }
            }
        } else {
            // Without a Method there are no declared types or annotations, so every argument is
            // wrapped by value.
            for (int i = 0; i < argsCount; i++) {
                params[i] = new CallParam(args[i]);
            }
        }
        return params;
    }

    /**
     * 将接口所有方法的参数类型注册到 {@link InterfaceRegistry}
     *
     * @param anInterface 当前接口类属性
     */
    private void registerInterfaceTypes(Class<?> anInterface) {
        // Goes one level deep: the types used by these methods' parameters are registered, but
        // their own methods are not walked.
        for (Method method : anInterface.getMethods()) {
            for (Class<?> type : method.getParameterTypes()) {
                InterfaceRegistry.getInstance().register(type, false);
            }
        }
    }

    /**
     * 构建请求并通过 IPC 通道发送到目标服务。
     *
     * @param method 成员方法
     * @param parameters 方法的入参
     * @return 返回 结果
     * @throws EasyIpcException 参数校验失败或发送失败
     */
    @Override
    public final IpcResponse send(Method method, Object[] parameters) throws EasyIpcException {
        Logger.info("send, method = " + (method != null ? method.getName() : "null") + ", parameters = " + Arrays.toString(parameters));
        final long callTimestamp;
        final CallParam[] params;
        // Setting the shared timestamp and building params under one lock ties the callbacks saved
        // by buildParams to this call's time, even when several threads send through the same
        // sender.
        synchronized (this) {
            timestamp = TimeUtils.getTime();
            // The request uses this local copy, so a later send changing the field cannot alter
            // this request.
            callTimestamp = timestamp;

            // A null parameter array becomes an empty array so buildParams can take its length.
            params = buildParams(method,
                parameters != null ? parameters : new Object[]{});
        }
        CallMeta meta = buildCallMeta(method, params);

        // Type registration happens after params are built, so a call rejected by buildParams
        // registers nothing.
        checkMethod(method);

        // The same CallInfo object held by this sender is passed with every request it sends.
        IpcRequest request = new IpcRequest(callTimestamp, callInfo, meta, params);
        Logger.info( "step11:send,mTargetPkgName = " + targetPkgName
                + ", method = " + (request.getCallMeta() != null ? request.getCallMeta().getMethodName() : "null"));
        return IpcChannel.getInstance().send(targetPkgName, targetService, request);
    }

    /**
     * Returns the instance shared by all sends, not a copy.
     */
    public CallInfo getCallInfo() {
        return callInfo;
    }
}
