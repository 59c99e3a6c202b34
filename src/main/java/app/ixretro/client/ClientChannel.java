/*
 * Delivers requests to a remote package's service, binding to it on first use. A missing entry
 * triggers a bind whose RpcServiceConnection fills connections and counts down a latch, while the
 * caller blocks for up to 10 s. The map is then read again to decide between sending and returning
 * the no-business code.
 */
package app.ixretro.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import app.callback2.ChannelListener;
import com.vivo.health.ixreTroSdk.ErrorCode;
import com.vivo.health.ixreTroSdk.ProcessData;
import com.vivo.health.ixreTroSdk.ProcessToServer;
import app.ixretro.util.Logger;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ClientChannel implements ChannelInterface {

  public ChannelListener listener; //消息通知接口listener
  public Context context;      //上下文环境
  //注意 ConcurrentHashMap  key--远端服务包名 value--远端ProcessToServer
  public ConcurrentHashMap connections;

  public ClientChannel(Context context,ChannelListener listener){
    this.context = context;
    this.listener = listener;
    connections = new ConcurrentHashMap();
  }

  @Override
  public int processToServer(String targetPackage, ProcessData request) throws RemoteException {

    //根据包名拿到sdk ProcessToServer
    ProcessToServer process = (ProcessToServer) connections.get(targetPackage);
    // Each call that finds no cached entry issues a new bind, so repeated calls while unconnected
    // each wait their own 10 s.
    if (process == null) {
      Logger.debug("ClientChannelImp processToServer == null");

      Logger.info("connectRemote,host:" + targetPackage);

      //线程互锁
      final boolean[] connected = new boolean[1];
      final CountDownLatch latch = new CountDownLatch(1);

    //绑定远端，得到远端ProcessToServer
      Intent service = new Intent("com.vivo.health.device.rpc.channel");
      service.setComponent(new ComponentName(//指定远端service存在的应用包名和service类
          targetPackage,
          "com.vivo.health.ixreTroSdk.service.IxreTroService"));
      context.bindService(//RpcServiceConnection链接实例
          service, new RpcServiceConnection(this, targetPackage, connected, latch),
          Context.BIND_AUTO_CREATE);//链接远端服务
      try {
        // The await result is not checked; whether a connection arrived is judged only by the
        // second lookup below, and an interrupt also falls through to it.
        latch.await(10000, TimeUnit.MILLISECONDS);//最多等10s
      } catch (Exception e) {
        e.printStackTrace();
      }

      //从本地缓存中拿到远端ProcessToServer
      process = (ProcessToServer) connections.get(targetPackage);
    }

    ErrorCode code;
    //判断错误code
    if (process == null) {
      Logger.debug("create ClientChannelImp processToServer == null");
      code = ErrorCode.NO_BUSINESS;
    }else {
      Logger.debug("ClientChannelImp sendData");
      process.handleProcessData(request);
      // SUCCESS here means the data was passed to handleProcessData, not that a reply arrived.
      code = ErrorCode.SUCCESS;
    }
    return code.getErrorCode();
  }

}
