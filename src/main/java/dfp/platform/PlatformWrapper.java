/*
 * Produces signed tokens through a system key utility class reached by reflection. init loads that
 * class once, then probes it with a real signing call to decide whether a hardware backend is
 * usable. buildSignedToken wraps a JSON request in a fixed-size frame, sends it through
 * invokeCommand with one retry, unpacks the length-prefixed reply and adds a random seq_no. All
 * state is static, and init and buildSignedToken are synchronized on the class, so init must run
 * before buildSignedToken.
 */
package dfp.platform;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.dfpsdk.platform.PlatformResult;
import com.vivo.dfpsdk.utils.VDFPException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.FingerprintUtil;
import app.util.LogUtil;

import vivo.util.VLog;

public abstract class PlatformWrapper
{
  public static Object keyUtilsInstance = null;
  public static Class keyUtilsClass = null;
  /**
   * Set on the first init call before any reflection, so a failed init is never retried.
   */
  public static boolean initialized = false;
  /**
   * Left true only when init's probe signing call succeeded; buildSignedToken refuses to run
   * otherwise.
   */
  public static boolean hardwareBackend = false;
  public static Exception initError = null;

  /**
   * Looks up the public method by name and parameter types on each call; it returns null when
   * there is no instance, when reflection or the invoked method throws, or when the method itself
   * returns null.
   */
  public static Object invokeReflect(String method, Class[] types, Object[] args)
  {
    Object local=null;
    if(keyUtilsInstance==null) {
      return null;
    }
    try
    {
      Method methodInfo = keyUtilsClass.getMethod(method, types);
      return methodInfo.invoke(keyUtilsInstance, args);
    }
    catch(Exception e) {
      VLog.e("VDFP-PlatformWrapper", "reflect error:" + e.getMessage(), e);
    }
    return local;
  }

  // 头部为 8193 和负载长度, 之后是固定 4096 字节的负载区
  public static byte[] wrapPayload(byte[] paramArray)
  {
    // The buffer is 4224 bytes: two 4-byte ints plus the 4096-byte area fill 4104, and the rest
    // stays zero. A 10-byte payload gives the header 8193 then 10, followed by the payload and
    // 4086 zero bytes; a payload over 4096 bytes makes System.arraycopy throw.
    ByteBuffer localByteBuffer = ByteBuffer.allocate(4224);
    byte[] arrayOfByte = new byte[4096];
    localByteBuffer.putInt(8193);
    System.arraycopy(paramArray, 0, arrayOfByte, 0, paramArray.length);
    localByteBuffer.putInt(paramArray.length);
    localByteBuffer.put(arrayOfByte);
    return localByteBuffer.array();
  }

  public static PlatformResult invokeCommand(byte[] paramArray)
  {
    int i = 0;
    PlatformResult localPlatformResult = null;
    while (true)
    {
      Object localObject1 = invokeReflect("invokeCmd", new Class[] { byte[].class }, new Object[] { paramArray });
      if ((localObject1 instanceof byte[]))
        localPlatformResult = PlatformResult.parseFromBytes((byte[])localObject1);
      // 失败时重试一次
      if (((localPlatformResult == null) || (localPlatformResult.resultCode != 0)) && (i == 0))
      {
        // The counter allows exactly two invocations; after a failed second try the loop returns,
        // substituting code 1000 if nothing parsed.
        i++;
        continue;
      }
      if (localPlatformResult == null)
        localPlatformResult = new PlatformResult(1000);
      return localPlatformResult;
    }
  }

  public static synchronized String buildSignedToken(Context paramContext, String sha256Token, String paramShaAlias)
    throws VDFPException
  {
    // 如果没有初始化 抛异常
    if (!initialized)
    {
      LogUtil.logError("VDFP-PlatformWrapper", "must call init method first");
      throw new VDFPException(2);
    }
    // 不是硬件后端 抛异常
    if (!hardwareBackend)
    {
      LogUtil.logError("VDFP-PlatformWrapper", "not hardware backend");
      throw new VDFPException(3, initError);
    }
    // 参数不对 直接抛了
    if ((TextUtils.isEmpty(sha256Token)) || (TextUtils.isEmpty(paramShaAlias)))
      throw new VDFPException(100);
    JSONObject params = new JSONObject();
    try
    {
      params.put("pacakage_name", paramContext.getPackageName());
      params.put("app_hash", paramShaAlias);
      params.put("token", sha256Token);
      params.put("time", Long.toString(System.currentTimeMillis()));
    }
    catch (JSONException e)
    {
      LogUtil.logError("VDFP-PlatformWrapper", "json error: " + e.toString());
      throw new VDFPException(101, e);
    }
    // A non-zero code, including 1000 when no reply parsed, is thrown as the exception code.
    PlatformResult result= invokeCommand(wrapPayload(params.toString().getBytes()));
    // 正常返回是0
    if (result.resultCode != 0)
    {
      LogUtil.logError("VDFP-PlatformWrapper", "invoke cmd error: " + result.resultCode);
      throw new VDFPException(result.resultCode);
    }
    ByteBuffer localByteBuffer = ByteBuffer.wrap(result.operateData);
    // 跳过头部第一个 int
    localByteBuffer.getInt();
    // The reply layout mirrors wrapPayload: one int, then the JSON length, then that many bytes;
    // the length must fit within the returned data or the read throws.
    int i = localByteBuffer.getInt();
    byte[] arrayOfByte = new byte[i];
    localByteBuffer.get(arrayOfByte, 0, i);
    try
    {
      JSONObject response = new JSONObject(new String(arrayOfByte));
      JSONObject keyInfo  = response.getJSONObject("key_info");
      // key_info must be present; the result of generateRandomToken(32) is stored as seq_no before
      // the JSON is returned pretty-printed with indent 2.
      keyInfo.put("seq_no", FingerprintUtil.generateRandomToken(32));
      return response.toString(2);
    }
    catch (JSONException except)
    {
      VLog.e("VDFP-PlatformWrapper", "json error: " + except.getMessage(), except);
      throw new VDFPException(101, except);
    }
  }

  public static synchronized boolean init(Context paramContext, String paramString)
  {
    // 初始化过了，就直接返回了
    if (initialized)
      return hardwareBackend;
    // Marked first, so later calls, even after a failure, return the cached hardwareBackend.
    initialized = true;
    try
    {
      keyUtilsClass = Class.forName("com.vivo.services.cipher.utils.SecurityKeyUtils");
      Method localMethod = keyUtilsClass.getMethod("getInstance", Context.class);
      keyUtilsInstance = localMethod.invoke(null, paramContext);
    }
    catch (ClassNotFoundException localClassNotFoundException)
    {
      VLog.e("VDFP-PlatformWrapper", "init: reflect error: " + localClassNotFoundException.toString());
      initError = localClassNotFoundException;
      return hardwareBackend;
    }
    catch (InvocationTargetException localInvocationTargetException)
    {
      VLog.e("VDFP-PlatformWrapper", "init: reflect error: " + localInvocationTargetException.toString());
      initError = localInvocationTargetException;
      return hardwareBackend;
    }
    catch (IllegalAccessException localIllegalAccessException)
    {
      VLog.e("VDFP-PlatformWrapper", "init: reflect error: " + localIllegalAccessException.toString());
      initError = localIllegalAccessException;
      return hardwareBackend;
    }
    catch (NoSuchMethodException localNoSuchMethodException)
    {
      VLog.e("VDFP-PlatformWrapper", "init: reflect error: " + localNoSuchMethodException.toString());
      initError = localNoSuchMethodException;
      return hardwareBackend;
    }
    try
    {
      // The flag is raised before the probe so buildSignedToken's hardware check passes; the probe
      // uses the alias hash_null, and any VDFPException drops the flag back to false. If
      // getInstance returned null, the probe ends with code 1000 and init reports false.
      hardwareBackend = true;
      buildSignedToken(paramContext, paramString, "hash_null");
    }
    catch (VDFPException localVDFPException)
    {
      VLog.e("VDFP-PlatformWrapper", "init: Error: " + localVDFPException.toString());
      initError = localVDFPException;
      hardwareBackend = false;
    }
    LogUtil.logInfo("VDFP-PlatformWrapper", "init: hardwareBackend " + hardwareBackend);
    return hardwareBackend;
  }
}
