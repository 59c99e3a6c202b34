/*
 * Runs a blocking callSync on the client's executor thread and hands the response to the optional
 * callback.
 */
package app.ixretro.client;

import app.message.Request;
import app.message.Response;
import app.ixretro.util.Logger;

public class AsyncCallTask implements Runnable {

  public final Request request;
  public final ResultCallback callback;
  public final RpcClientImpl owner;

  public AsyncCallTask(final RpcClientImpl owner, final Request request,
      final ResultCallback callback) {
    this.owner = owner;
    this.request = request;
    this.callback = callback;
  }

  @Override
  public void run() {
    Logger.debug("ClientImp callAsync call");
    //同步方法调用
    final Response response = owner.callSync(request);

    //callback回调，前提是客户端有注册callback
    if(callback != null){
      Logger.debug("ClientImp callAsync onResponse:" + response);
      // Called on the executor thread, not the thread that submitted the call; with no callback
      // the response is dropped.
      callback.onResult(response);
    }
  }

}
