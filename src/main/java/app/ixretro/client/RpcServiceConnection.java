/*
 * Completes a bind started by ClientChannel: on connect it turns the binder into a
 * ProcessToServer, stores it under the bound package, sets the shared connected flag, releases the
 * caller's latch and broadcasts a package:true notification. Disconnect removes the map entry and
 * broadcasts package:false. The listener is cast to ChannelCore, so it must be one.
 */
package app.ixretro.client;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import app.message.Notification;
import com.vivo.health.ixreTroSdk.ChannelCore;
import com.vivo.health.ixreTroSdk.IxreTroManager;
import com.vivo.health.ixreTroSdk.ProcessToServer;
import app.ixretro.util.Logger;
import app.ixretro.util.RpcConfig;

import java.util.concurrent.CountDownLatch;

public class RpcServiceConnection implements ServiceConnection {

  public final ClientChannel channel;//获取当前客户端服务端链接实例

  public final String host;
  public final boolean[] connected;//当前链接状态
  public final CountDownLatch latch;//线程加锁

  public RpcServiceConnection(final ClientChannel channel, final String host, final boolean[] connected,
      final CountDownLatch latch) {
    this.channel = channel;
    this.host = host;
    this.connected = connected;
    this.latch = latch;
  }

  @Override
  public void onServiceConnected(ComponentName name, final IBinder service) {
    Logger.debug("ServiceConnection onServiceConnected:" + service);
    // A null binder returns before the latch count-down, so the waiting caller resumes only on its
    // 10 s timeout and finds no entry.
    if (service == null) return; // an empty (null-binder) connection is skipped: lookups find no process

    //映射对象ProcessToServer
    ProcessToServer processToServer = null;
    if (service == null) {
      processToServer = null;
    } else {
      //获取
      IInterface intf = service.queryLocalInterface("com.vivo.health.ixreTroSdk.ProcessToServer");
      // A same-process binder returns the local object; otherwise calls go through the Proxy2
      // wrapper over the binder.
      if (intf != null && intf instanceof ProcessToServer) {
        processToServer = (ProcessToServer) intf;
      } else {
        processToServer = new ProcessToServer.Stub.Proxy2(service);
      }
    }

    //返回远端service的sdk ProcessToServer并保存至ConcurrentHashMap缓存
    channel.connections.put(host, processToServer);
    //修改连接状态，已连接
    connected[0] = true;
    //线程加锁同步
    if (latch != null) {
      try {
        latch.countDown();//计数器变成0，latch.await()不在阻塞，
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    //通知连接变化
    if(channel.listener != null){
      ChannelCore core = (ChannelCore) channel.listener;
      Notification notification = new Notification.NotificationBuilder().action("ACTION_DEVICE_DYNAMIC").data(name.getPackageName()+":true").build();
      notification.setSdkVersion(RpcConfig.getInstance().getSdkVersion());
      notification.setPkgName(IxreTroManager.getInstance().getPackageName());
      core.broadcast(notification);
    }
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    // Entries are stored under host, the package passed to the bind, and ClientChannel binds a
    // component in that same package, so removing by name.getPackageName() hits the same key.
    Logger.warn( "ServiceConnection onServiceDisconnected:" + name.getPackageName());

    //从ConcurrentHashMap缓存中删除
    channel.connections.remove(name.getPackageName());
    //修改连接状态，未连接
    connected[0] = false;
    //线程加锁同步
    if (latch != null) {
      // Counting down a latch already at zero has no effect; if the caller is still waiting it
      // resumes, finds no entry and returns NO_BUSINESS.
      try {
        latch.countDown();//计数器变成0，latch.await()不在阻塞
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    //通知连接变化
    if(channel.listener != null){
      ChannelCore core = (ChannelCore) channel.listener;
      Notification notification = new Notification.NotificationBuilder().action("ACTION_DEVICE_DYNAMIC").data(name.getPackageName()+":false").build();
      notification.setSdkVersion(RpcConfig.getInstance().getSdkVersion());
      notification.setPkgName(IxreTroManager.getInstance().getPackageName());
      core.broadcast(notification);
    }
  }
}
