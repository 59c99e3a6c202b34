/*
 * Turns the asynchronous ChannelCore transport into blocking calls. callSync parks a
 * PendingRequest under the request's sequence id, sends through ChannelCore on a pool thread and
 * waits on that entry's lock. onReceiveData, registered as ChannelCore's response receiver, looks
 * up the same id, stores the response and wakes the waiter. The entry is removed once the wait
 * ends, so replies that arrive later find nothing and are dropped.
 */
package app.ixretro.client;

import android.os.RemoteException;
import android.text.TextUtils;

import app.callback2.ResponseReceiver;
import app.message.Request;
import app.message.Response;
import com.vivo.health.ixreTroSdk.ChannelCore;
import com.vivo.health.ixreTroSdk.IxreTroManager;
import com.vivo.health.ixreTroSdk.ErrorCode;
import app.ixretro.util.Logger;
import app.ixretro.util.RpcConfig;
import rpc.convert.RpcConverter;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class RpcClientImpl implements ResponseReceiver {

  public ExecutorService executor; //线程池
  public ConcurrentHashMap<Long, PendingRequest> pendingRequests;//缓存消息

  //构造初始化线程池和缓存池以及注册服务回调
  public RpcClientImpl() {
    executor = Executors.newCachedThreadPool();
    pendingRequests = new ConcurrentHashMap<Long, PendingRequest>();
    ChannelCore.getInstance().setResponseReceiver(this);//注册服务回调到ChannelCore
  }

  /**
   * 本地接口，同步返回，调用处卡在请求向远端发送后的等待返回结果
   *
   * @param request
   * @return Response
   */
  public Response callSync(final Request request) {
    request.setSdkVersion(RpcConfig.getInstance().getSdkVersion());//设置本地应用sdk版本号
    //判断当前请求是否有包名，没有包名时需要clientimpl主动再填一
    if (TextUtils.isEmpty(request.getPkgName())) {
      request.setPkgName(IxreTroManager.getInstance().getPackageName());
    }

    Response response;

    //判断当前发出该请求的应用是否有权限，
    //除非vivo系统应用和本地第一次注册接口外，其他均会拒绝所有请求，有权限的继续执行callSync
    if (!IxreTroManager.getInstance().isVivoSystemApp() && !TextUtils.equals(request.getAction(),"ACTION_THIRD_REGIST")) {
      // Any action other than ACTION_THIRD_REGIST is rejected with NO_PERMISSTION unless the
      // manager's system-app check passes.
      Logger.warn("ClientImp callSync permission reject");
      return RpcConverter.toErrorResponse(request, ErrorCode.NO_PERMISSTION);
    }

    Logger.debug("ClientImp callSync:" + request);
    //提交任务至线程池
    Future<Response> future = executor.submit(new Callable<Response>() {
      @Override
      public Response call() throws RemoteException, InterruptedException {
        Logger.debug("ClientImp callSync call");
        PendingRequest wrapRequest = new PendingRequest();//封装等待消息的PendingRequest应该并放入缓存中
        wrapRequest.seqId = request.getSeqId(); // 应该只是一个标记，后期区分消息用
        String action = request.getAction(); // 接口对应名称或者标记
        // Requests sharing a seqId share one slot: the later put replaces the earlier entry, whose
        // caller then returns only when its timeout runs out.
        pendingRequests.put(wrapRequest.seqId, wrapRequest);
        byte[] data = (request.getData() != null) ? request.getData().getBytes() : null;

        //通过ChannelCore发送请求
        synchronized (wrapRequest.lock) {
          // Sending while holding the lock keeps a fast reply from being lost, because
          // onReceiveData blocks on the same lock until wait releases it, so notifyAll cannot run
          // before wait starts.
          int result = ChannelCore.getInstance().processToServer(request.getTargetPackage(), RpcConverter.toRpcRequest(request));//请求发送给通道ChannelCore中的业务处理
          Logger.info("ClientImp callSync code :" + result);
          if (result == 0) {
            // A timeout of 0 waits with no limit; when time runs out without a reply the response
            // stays null and becomes UNKNOWN below.
            wrapRequest.lock.wait(request.getTimeout()); // 等待onReceiveData唤醒，最多等待请求的超时时间
          } else {
            wrapRequest.response = RpcConverter
                .toErrorResponse(request, ErrorCode.getErrorCode(result));
          }
        }

        //移除保存的缓存数据
        pendingRequests.remove(wrapRequest.seqId);
        return wrapRequest.response;
      }
    });

    //等待线程池任务返回结果，出现异常时返回超时错误
    synchronized (Thread.currentThread()) {
      try {
        // No limit here; the effective limit is the request timeout applied inside the task, and
        // any exception, including one thrown by the task, maps to REQUEST_TIMEOUT.
        response = future.get();
      } catch (Exception e) {
        e.printStackTrace();
        response = RpcConverter
            .toErrorResponse(request, ErrorCode.REQUEST_TIMEOUT);
      }
    }
    if (response != null) {
      return response;
    } else {
      Logger.warn("ClientImp callSync response == null");
      return RpcConverter
          .toErrorResponse(request, ErrorCode.UNKNOWN);
    }
  }

  /**
   * 收到远端返回的数据，保存结果并唤醒对应的等待中的callSync
   *
   * @param response
   */
  public void onReceiveData(final Response response) {
    long seqId = response.getSeqId();
    Logger.debug("ClientImp onReceiveData seqId:" + seqId);
    PendingRequest wrapRequest = pendingRequests.get(seqId);
    if (wrapRequest == null) {
      Logger.error("ClientImp onReceiveData wrapRequest = null");
      return;
    }
    // Stored before taking the lock; the waiter reads it only after it gets the lock back, which
    // happens after notifyAll.
    wrapRequest.response = response;
    synchronized (wrapRequest.lock) {//解锁
      Logger.info("ClientImp cancel lock:" + wrapRequest.lock);
      wrapRequest.lock.notifyAll();//解锁，callSync就能继续执行
    }
  }
}
