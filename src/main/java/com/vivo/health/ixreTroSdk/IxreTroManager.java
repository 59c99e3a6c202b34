/*
 * Entry point of the SDK. init reads an app id from the manifest metadata, stores the context,
 * sets up ChannelCore and RpcClient, then registers. Registration succeeds at once when the
 * package's signature, as computed by PackageSignatureVerifier, is in the trusted list. Otherwise
 * it sends an ACTION_THIRD_REGIST request and treats response code 0 as granted. On success it
 * sets vivoSystemApp, replays ChannelCore's cached data and reports the outcome through
 * ResultCallback.
 */
package com.vivo.health.ixreTroSdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.callback2.CommandCallback;
import client.ResponseCallback;
import app.ixretro.client.RpcClient;
import log.Logger;
import app.message.Request;
import app.message.Response;
import rpc.convert.PackageSignatureVerifier;

public class IxreTroManager {

  /**
   * Created on the first getInstance call and shared afterwards.
   */
  private static IxreTroManager instance;
  private Context context;
  /**
   * Stays false until registration succeeds; ChannelCore.setDataReceiver reads it to decide
   * whether to replay the cache at once.
   */
  private boolean vivoSystemApp = false;

  public IxreTroManager(){}
  public static IxreTroManager getInstance(){
    if(instance == null){
      instance = new IxreTroManager();
    }
    return instance;
  }

  public Context getContext() {
    return context;
  }

  /**
   * Throws IllegalStateException until init has stored a context.
   */
  public String getPackageName(){
    if(context == null){
      throw new IllegalStateException("IxreTroManager do not init before,please call IxreTroManager init method!");
    }
    return context.getPackageName();
  }

  public boolean isVivoSystemApp() {
    return vivoSystemApp;
  }

  /**
   * 初始化DeviceRpcManager
   * @param context 上下文
   * @param encryStr 加密串
   * @param resultCallback 初始化结果回调
   */
  public void init(Context context, String encryStr, ResultCallback resultCallback) {
    Logger.d("init 2023年11月21日");
    ApplicationInfo applicationInfo = null;
    // Reads "vivo.health.rpc.appid", falling back to "appid"; if the lookup throws (for example
    // when there is no metadata bundle), metaId stays 0 and registration still goes ahead with
    // "0".
    int metaId = 0;
    try {
      applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      if (applicationInfo.metaData.containsKey("vivo.health.rpc.appid")) {
        metaId = applicationInfo.metaData.getInt("vivo.health.rpc.appid");
      }else {
        metaId = applicationInfo.metaData.getInt("appid");
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    boolean isNull = TextUtils.isEmpty(encryStr);
    Logger.d("IxreTroManager init:" + context+", metaId : "+metaId+", isEncryStrNull : "+isNull);
    // Must be stored before register, which reads the context for the package name and signature.
    this.context = context;
    ChannelCore.getInstance().init(context);
    RpcClient.getInstance();
    register(Integer.toString(metaId), encryStr, resultCallback);
  }

  /**
   * Replays cached data; if no data receiver is set yet, the cache waits for setDataReceiver.
   */
  private void onPermissionGranted() {
    Logger.d( "IxreTroManager onPermissionPassSure");
    ChannelCore.getInstance().dispatchCachedData();
  }

  public void setDataReceiver(CommandCallback dataReceiver) {
    ChannelCore.getInstance().setDataReceiver(dataReceiver);
  }

  public interface ResultCallback {
    void onResult(boolean success, String data);
  }

  private void register(String appId, String encryStr, ResultCallback listener) {
    String packageName = context.getPackageName();
    List<String> trustedSignatures = PackageSignatureVerifier.trustedSignatures;
    // 签名在可信列表中时直接通过，无需再向健康应用注册
    boolean trusted = false;
    // An empty package name, or any exception while computing the signature, leaves trusted false
    // and falls through to the request-based registration.
    try {
      if (TextUtils.isEmpty(packageName)) {
        Logger.e("SignatureUtil isIncludePassport package name is empty");
      } else {
        String signature = PackageSignatureVerifier.getSignatureSha256(packageName, getInstance().getContext());
        trusted = trustedSignatures.contains(signature);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (trusted) {
      Logger.d("IxreTroManager isVivoSystemApp true");
      vivoSystemApp = true;
      // On this path the callback runs synchronously, before init returns.
      onPermissionGranted();
      if (listener != null) {
        listener.onResult(true,"success");
      }
      return;
    }

    String encryData = null;
    try {
      // Builds the registration payload with the app id as a string, the package name,
      // encryVersion 0 and the given encryStr, for example
      // {"appid":"0","appname":"<pkg>","encryVersion":0,...}.
      JSONObject encryObj = new JSONObject();
      encryData = encryObj.put("appid",appId)
              .put("appname",context.getPackageName())
              .put("encryVersion",0)
              .put("encryStr",encryStr).toString();

    } catch (JSONException e) {
      e.printStackTrace();
      // If JSON building fails, an empty data string is still sent.
      encryData = "";
    }
    final String data = encryData;

    // Sends the JSON string as the request data under action ACTION_THIRD_REGIST.
    Request request = new Request.RequestBuilder()
            .action("ACTION_THIRD_REGIST")
            .originPkgName("com.vivo.health")
            .data(data)
            .build();
    RpcClient.getInstance()
            .callAsync(request,
                    new ResponseCallback() {
                      @Override
                      public void onResponse(Response response) {
                        Logger.d("test test_send_async init response:" + response.getMessage());
  
                        // Only code 0 grants access; any other code sets vivoSystemApp back to
                        // false, and the callback gets that flag plus the response message.
                        int code = response.getCode();
                        if (code == 0) {
                          vivoSystemApp = true;
                          onPermissionGranted();
                        } else {
                          vivoSystemApp = false;
                        }
                        if(listener != null){
                          listener.onResult(vivoSystemApp,response.getMessage());
                        }
                      }
                    });
  }
  
}
