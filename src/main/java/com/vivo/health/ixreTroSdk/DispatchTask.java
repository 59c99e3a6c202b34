/*
 * Sends one ProcessData to a callback held on ChannelCore, chosen by its type code: 0 goes to
 * dataReceiver.onReceive as a request, 1 goes to responseReceiver as a converted Response, and 2
 * goes to dataReceiver.onStatusChange. Any other type is ignored, and when the target callback is
 * null the item is logged and dropped.
 */
package com.vivo.health.ixreTroSdk;

import app.callback2.CommandCallback;
import app.callback2.ResponseReceiver;
import app.ixretro.client.RpcClientImpl;
import log.Logger;
import app.message.Response;
import rpc.convert.RpcConverter;

public class DispatchTask implements Runnable {
  
  public final ChannelCore channel;
  public final ProcessData data;
  
  public DispatchTask(ChannelCore channelHandler, ProcessData data) {
    this.channel = channelHandler;
    this.data = data;
  }
  
  @Override
  public void run() {
    switch (data.type) {
      case 0:
        CommandCallback receiver = channel.dataReceiver;
        if (receiver != null) {
          // RpcConverter turns the raw ProcessData into the request object the callback expects.
          receiver.onReceive(RpcConverter.fromRpcRequest(data));
        } else {
          Logger.e("ChannelCore dataReceiver receiver = null");
        }
        break;
      case 1:
        ResponseReceiver responseReceiver = channel.responseReceiver;
        if (responseReceiver != null) {
          // The stored ResponseReceiver must be an RpcClientImpl, since the cast is what delivers
          // the Response; any other implementation throws ClassCastException.
          Response response = RpcConverter.toResultData(data);
          ((RpcClientImpl) responseReceiver).onReceiveData(response);
        } else {
          Logger.e("ChannelCore responseReceiver receiver = null");
        }
        break;
      case 2:
        CommandCallback commandCallback = channel.dataReceiver;
        if (commandCallback != null) {
          commandCallback.onStatusChange(RpcConverter.toResponseData(data));
        } else {
          Logger.e("ChannelCore responseReceiver receiver = null");
        }
        break;
      default:
        break;
    }
  }
}
