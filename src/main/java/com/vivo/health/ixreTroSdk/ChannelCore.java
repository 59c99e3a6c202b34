/*
 * Connects this process to the remote side in three ways. Outgoing requests go through a
 * ClientChannel that is built on first use. Notifications go out as a broadcast that needs a
 * permission. Incoming broadcasts are rebuilt into Notification2 objects for the registered
 * CommandCallback. ProcessData items held in cacheData are replayed through DispatchTask once a
 * data receiver is set and IxreTroManager reports the app as granted. init must run before
 * broadcast or startReceiver, because both use the stored context.
 */
package com.vivo.health.ixreTroSdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.callback2.ChannelListener;
import app.callback2.CommandCallback;
import app.callback2.ResponseReceiver;
import app.ixretro.client.ChannelInterface;
import app.ixretro.client.ClientChannel;
import log.Logger;
import app.message.Notification2;

public class ChannelCore implements ChannelInterface, ChannelListener {
  
  public static ChannelCore instance;
  /**
   * Creates the shared instance on the first call, and later calls return that same object, so the
   * receivers and cache set here are seen by IxreTroManager and DispatchTask alike.
   */
  public static ChannelCore getInstance(){
    if(instance  == null){
      instance = new ChannelCore();
    }
    return instance;
  }
  /**
   * Built on the first processToServer call, with ChannelCore passed as its listener.
   */
  public ChannelInterface remoteChannel;
  public Context context;
  
  public void init(Context context) {
    Logger.d("ChannelManager init:" + context);
    this.context = context;

  }
  
  public ExecutorService executor = Executors.newCachedThreadPool();
  
  //回调接口，当对应的应用权限申请后进行，分发数据
  public ResponseReceiver responseReceiver;
  public CommandCallback dataReceiver;
  /**
   * Holds ProcessData waiting for a data receiver; dispatchCachedData empties it after it has
   * delivered every item.
   */
  public ArrayList<ProcessData> cacheData = new ArrayList<>();
  
  @Override
  public int processToServer(String processData,ProcessData process) throws RemoteException {
    if (remoteChannel == null) {
      remoteChannel = new ClientChannel(IxreTroManager.getInstance().getContext(), ChannelCore.this);
    }
    return remoteChannel.processToServer(processData,process);
  }

  /**
   * Before init has set the context, the notification is logged and dropped, not queued.
   */
  public void broadcast(Notification2 dest) {
    if (context == null ){
      Logger.d("sendToAllApp fall ,not init yet!!!");
      return;
    }
    Logger.d("ChannelCore sendToAllApp");
    // Uses the same action string that startReceiver filters on and the receiver switches on, so
    // handleBroadcastData reads these extras back under the same keys.
    Intent intent = new Intent("action_rpc_to_notify");
    intent.putExtra("action", dest.getAction());
    intent.putExtra("modelVersion", dest.getModelVersion());
    intent.putExtra("data", dest.getData());
    intent.putExtra("originPkgName", dest.getOriginPkgName());
    intent.putExtra("seqId",dest.getSeqId());

    // Receivers must hold the "com.vivo.ixretro.notify" permission to get this broadcast.
    context.sendBroadcast(intent,"com.vivo.ixretro.notify");

  }

  /**
   * Only stores the callback; DispatchTask reads it for type 1 items and casts it to
   * RpcClientImpl.
   */
  public void setResponseReceiver(ResponseReceiver dataReceiver) {
    ChannelCore.this.responseReceiver = dataReceiver;
  }
  
  /**
   * A non-null receiver registers the broadcast receiver and, if access is already granted,
   * replays the cache at once; otherwise the replay waits for IxreTroManager to grant access.
   * Passing null only clears the field.
   */
  public void setDataReceiver(CommandCallback dataReceiver) {
    ChannelCore.this.dataReceiver = dataReceiver;
    if (dataReceiver != null) {
      startReceiver();
      if (IxreTroManager.getInstance().isVivoSystemApp()) {
        dispatchCachedData();
      }
    }
  }
  
  //应用权限申请后，分发缓存的数据
  public void dispatchCachedData() {
    // Each DispatchTask runs at once on the calling thread, in cache order, not on the executor;
    // clear runs only after the whole loop, so a callback that throws leaves the list unchanged.
    Logger.d("ChannelCore onPermissionPassSure now size:" + cacheData.size());
    // With no receiver, the cached items are kept for a later call.
    if (dataReceiver == null) {
      Logger.i("ChannelCore onPermissionPassSure dataReceiver is null return");
      return;
    }
    for (ProcessData data : cacheData) {
      Logger.d("ChannelCore dispatch cache data:" + data);
      new DispatchTask(ChannelCore.this, data).run();
    }
    Logger.i("ChannelCore onPermissionPassSure  cacheProcessData clear");
    cacheData.clear();
  }
  
  /**
   * Reacts only to "action_rpc_to_notify"; any other action is ignored.
   */
  public BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      switch (action) {
        case "action_rpc_to_notify":
          handleBroadcastData(intent);
          break;
      }
    }
  };
  /**
   * Any exception from building the notification or from the callback is caught and printed, so a
   * malformed broadcast does not escape onReceive.
   */
  private void handleBroadcastData(Intent intent) {
    try{
      
      // action and data come from the extras of the same name, and pkgName takes "originPkgName".
      // The defaults are modelVersion 1 and seqId 1.
      Notification2 notification = new Notification2.NotificationBuilder().action(intent.getStringExtra("action"))
              .modelVersion(intent.getIntExtra("modelVersion", 1))
              .data(intent.getStringExtra("data"))
              .pkgName(intent.getStringExtra("originPkgName"))
              .seqId(intent.getLongExtra("seqId",1))
              .build();

      // Reads the field once, so the null check and the call use the same reference even if
      // setDataReceiver replaces it meanwhile.
      CommandCallback commandCallback = dataReceiver;
      if (commandCallback != null) {
        commandCallback.onStatusChange(notification);
      } else {
        Logger.e("ChannelCore handleBroadcastData receiver = null");
      }
    }catch (Exception e){
      e.printStackTrace();
    }

  }
  /**
   * Relies on init having stored the context; each call registers the same receiver object again.
   */
  public void startReceiver() {
    Logger.d("ChannelCore startReceiver");
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("action_rpc_to_notify");
    // Only senders holding "com.vivo.ixretro.notify" can deliver to this receiver.
    context.registerReceiver(receiver, intentFilter, "com.vivo.ixretro.notify", null);
  }
}
