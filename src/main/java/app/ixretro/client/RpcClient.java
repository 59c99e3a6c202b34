/*
 * Singleton front for one RpcClientImpl, whose constructor registers it with ChannelCore when
 * INSTANCE is created.
 */
package app.ixretro.client;

import android.text.TextUtils;

import app.message.Request;
import app.message.Response;
import com.vivo.health.ixreTroSdk.IxreTroManager;
import app.ixretro.util.Logger;
import app.ixretro.util.RpcConfig;

public class RpcClient {

  public static RpcClient INSTANCE = new RpcClient();
  public RpcClientImpl clientImpl;

  public RpcClient() {
    clientImpl = new RpcClientImpl();
  }

  public static RpcClient getInstance() {
    return INSTANCE;
  }

  public Response callSync(Request request) {
    return clientImpl.callSync(request);
  }

  public void callAsync(Request request, ResultCallback callback) {
    RpcClientImpl impl = clientImpl;
    request.setSdkVersion(RpcConfig.getInstance().getSdkVersion());
    if (TextUtils.isEmpty(request.getPkgName())) {
      request.setPkgName(IxreTroManager.getInstance().getPackageName());
    }
    Logger.debug("ClientImp callAsync:" + request);
    // Returns immediately; the sdk version and package name are filled here and again inside
    // callSync on the pool thread.
    impl.executor.submit(new AsyncCallTask(impl, request, callback));
  }
}
