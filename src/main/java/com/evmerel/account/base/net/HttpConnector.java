/*
 * Sends HTTP requests over HttpURLConnection and keeps the outcome in public fields. A caller sets
 * url (and formParams for uploads), may enrich a parameter map with buildCommonParams, then calls
 * doHttpGet, doHttpPost or doHttpPostFile. Each of these returns true only on status 200, after
 * storing the body in response; otherwise it returns false and puts the cause in lastException.
 * All three follow 301, 302, 303 and 307 by hand, resolving Location against the current URL, and
 * make at most four requests per call.
 */
package com.evmerel.account.base.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.evmerel.account.base.constant.SdkConstants;
import com.evmerel.account.base.listener.IAccountIdentifierCallback;
import com.evmerel.account.base.manager.AidlManagerFactory;
import com.evmerel.account.base.proxy.AccountManagerProxy;
import com.evmerel.account.base.utils.AccountIdentifierHelper;
import com.evmerel.account.base.utils.AccountUtils;
import com.evmerel.account.base.data.AppPackageInfo;
import com.evmerel.account.base.utils.OverseaConfig;
import com.evmerel.account.base.utils.LogUtils2;
import com.evmerel.account.base.utils.SystemPropertyUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

public class HttpConnector {
    /**
     * Target address for every doHttp method. A null or malformed value makes new URL throw inside
     * the try, so the call returns false with that exception in lastException.
     */
    public String url = null;
    /**
     * Text fields that doHttpPostFile sends as multipart parts before the file; if null, only the
     * file part is sent.
     */
    public HashMap<String, String> formParams;
    public boolean retryFlag = false;
    public int errorCode = 0;
    /**
     * Cause of the most recent failed call. It starts as a placeholder and a later success does
     * not clear it, so read it only after a false return.
     */
    public Exception lastException = new Exception("Initial Exception");
    /**
     * Body of the last 200 response. Failures leave it unchanged, so it may still hold an earlier
     * call's body.
     */
    public String response;
    public Context context;

    /**
     * Adds the entry only when the map is non-null, key and value are non-empty and the key is
     * absent. Values already in the map therefore win, and empty values are dropped rather than
     * sent blank.
     */
    public static void putIfAbsent(HashMap<String, String> urlParamsMap, String key, String value) {
        if (urlParamsMap != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value) && !urlParamsMap.containsKey(key)) {
            urlParamsMap.put(key, value);
        }
    }

    /**
     * 构建公参，加入imei,vaid,model等信息
     *
     * @param urlParamsMap 待加入公参的参数表
     * @return 加入公参后的urlParamsMap
     */
    public HashMap<String, String> buildCommonParams(HashMap<String, String> urlParamsMap) {
        // A missing identifier callback gives "", which putIfAbsent ignores, so imei and vaid are
        // left out rather than sent empty.
        IAccountIdentifierCallback identifierCallback = AccountIdentifierHelper.getInstance().callback;
        putIfAbsent(urlParamsMap, "imei", identifierCallback == null ? "" : identifierCallback.getImei());
        IAccountIdentifierCallback vaidCallback = AccountIdentifierHelper.getInstance().callback;
        putIfAbsent(urlParamsMap, "vaid", vaidCallback != null ? vaidCallback.getVaid() : "");
        // Model comes from the first of the two system properties that is non-empty and not
        // "unknown", with Build.MODEL as the last resort. Property values that lack the brand word
        // (checked case-insensitively) get it prefixed with a space; Build.MODEL is used as is.
        String model = SystemPropertyUtils.get("ro.vivo.internet.name", "unknown");
        if (TextUtils.isEmpty(model) || "unknown".equals(model)) {
            model = SystemPropertyUtils.get("ro.vivo.market.name", "unknown");
            if ("unknown".equals(model) || TextUtils.isEmpty(model)) {
                model = Build.MODEL;
            } else if (!model.toLowerCase().contains("vivo")) {
                model = "vivo " + model;
            }
        } else if (!model.toLowerCase().contains("vivo")) {
            model = "vivo " + model;
        }
        putIfAbsent(urlParamsMap, "model", model);
        // from is the host package plus a suffix, e.g. com.example.app_SysAccountSDK.
        putIfAbsent(urlParamsMap, "from", AppPackageInfo.getInstance().packageName + "_SysAccountSDK");
        String locale = "";
        // Overseas builds send the default Locale's toString, such as en_US. Otherwise the flag is
        // set false just before the ternary reads it, so locale is always zh_CN and
        // OverseaConfig.isOverSea stays false for later readers.
        if (AccountUtils.isOverseas()) {
            locale = Locale.getDefault().toString();
        } else {
            OverseaConfig.isOverSea = false;
            LogUtils2.v("Device", "sIsOverSea=" + OverseaConfig.isOverSea);
            locale = !OverseaConfig.isOverSea ? "zh_CN" : "en_US";
        }
        putIfAbsent(urlParamsMap, "locale", locale);
        putIfAbsent(urlParamsMap, "countryCode", "CN");
        putIfAbsent(urlParamsMap, "apkVerCode", AccountUtils.getVersionName());
        putIfAbsent(urlParamsMap, "apkVerCodeInt", String.valueOf(AccountUtils.getVersionCode()));
        putIfAbsent(urlParamsMap, "sdkVerCode", "2.1.1.4");
        putIfAbsent(urlParamsMap, "sdkVerCodeInt", SdkConstants.SDK_VER_CODE_INT);
        putIfAbsent(urlParamsMap, "appPkgName", AppPackageInfo.getInstance().packageName);
        putIfAbsent(urlParamsMap, "appVersionName", AppPackageInfo.getInstance().versionName);
        putIfAbsent(urlParamsMap, "appVersionCode", String.valueOf(AppPackageInfo.getInstance().versionCode));
        putIfAbsent(urlParamsMap, "openid", AccountManagerProxy.getInstance().getOpenid());
        putIfAbsent(urlParamsMap, "vivotoken", AccountManagerProxy.getInstance().getvivoToken());
        // Any exception from the region lookup is swallowed so the map is still returned;
        // regionCode is simply left out.
        try {
            if (!TextUtils.isEmpty(AccountManagerProxy.getInstance().getAccountRegionCode())) {
                putIfAbsent(urlParamsMap, "regionCode", AccountManagerProxy.getInstance().getAccountRegionCode());
            }
        } catch (Exception e) {
        }
        // Returns the same map that was passed in, now changed; a null argument comes back null
        // with nothing added.
        return urlParamsMap;
    }

    /**
     * 以get方式访问http，最多跟随重定向4次
     *
     * @return 请求是否成功
     */
    public boolean doHttpGet() {
        // setFollowRedirects is static, so it sets the default for every HttpURLConnection the
        // process creates afterwards, including those opened by the POST methods.
        HttpsURLConnection.setFollowRedirects(true);
        // Counts requests, not redirects. It is raised before each attempt, so a redirect on the
        // fourth request ends the call, and at most three redirects are followed.
        int redirectDepth = 0;
        // Last connection opened, kept outside the loop so the outer catch can disconnect
        // whichever one was active when an exception hit.
        HttpURLConnection outhttps = null;
        try {
            URL targetUrl = new URL(url);
            do {
                redirectDepth++;
                HttpURLConnection https = (HttpURLConnection) targetUrl.openConnection();
                outhttps = https;
                https.setReadTimeout(20000);
                https.setConnectTimeout(20000);
                https.setRequestMethod("GET");
                https.setUseCaches(false);
                https.setRequestProperty("Charset", "UTF-8");
                https.setRequestProperty("accept-charset", "UTF-8");
                https.setRequestProperty("connection", "Keep-Alive");
                // HttpURLConnection follows same-protocol redirects itself; the manual branch
                // below handles those it returns, such as a move between http and https.
                https.setInstanceFollowRedirects(true);
                // getResponseCode sends the request and can block for up to the 20-second connect
                // and read timeouts; an IOException goes to the outer catch.
                int statusCode = https.getResponseCode();
                LogUtils2.d("HttpConnect", "status code is " + statusCode);
                if (statusCode == HttpsURLConnection.HTTP_OK) {
                    InputStream input = https.getInputStream();
                    // Only a 200 body is read. On other codes the error stream is not read and
                    // response keeps its old value.
                    response = AidlManagerFactory.readStreamAsString(input);
                    try {
                        https.disconnect();
                    } catch (Exception e) {
                        LogUtils2.e("HttpConnect", "", e);
                    }
                    return true;
                } else if (statusCode == HttpsURLConnection.HTTP_MOVED_PERM
                        || statusCode == HttpsURLConnection.HTTP_MOVED_TEMP
                        || statusCode == HttpsURLConnection.HTTP_SEE_OTHER
                        || statusCode == (307)) {
                    String location = https.getHeaderField("Location");
                    // Location is resolved against the current URL, so a relative value such as
                    // /a/b keeps the current host.
                    targetUrl = new URL(targetUrl, location);
                    try {
                        https.disconnect();
                    } catch (Exception e) {
                        LogUtils2.e("HttpConnect", "", e);
                    }
                    LogUtils2.w("HttpConnect", "location url:" + targetUrl);
                    // At depth 1 to 3 the loop retries with the new URL; at depth 4 it gives up
                    // with a generic exception.
                    if (redirectDepth < 4) {
                        continue;
                    } else {
                        try {
                            https.disconnect();
                        } catch (Exception e) {
                            LogUtils2.e("HttpConnect", "", e);
                        }
                        lastException = new Exception("doHttpGetInner default exception");
                        return false;
                    }
                } else {
                    // Any other status, including 2xx codes other than 200 such as 204, counts as
                    // a failure, with the code in lastException's message.
                    LogUtils2.d("HttpConnect", "doHttpGetInner, status code error, status code is " + statusCode);
                    lastException = new Exception("doHttpGetInner error https responseCode : " + statusCode);
                    try {
                        https.disconnect();
                    } catch (Exception e) {
                        LogUtils2.e("HttpConnect", "", e);
                    }
                    return false;
                }
            } while (true);
        } catch (Exception e) {
            LogUtils2.e("HttpConnect", "", e);
            lastException = e;
            if (outhttps != null) {
                try {
                    outhttps.disconnect();
                } catch (Exception e1) {
                    LogUtils2.e("HttpConnect", "", e1);
                }
            }
        }
        return false;
    }


    /**
     * 发送带有文件的请求，以post方式访问http，最多跟随重定向4次
     *
     * @return 请求是否成功
     */
    public boolean doHttpPostFile(File file) {
        // Same request counter and four-request limit as doHttpGet, with 60-second timeouts for
        // the upload.
        int redirectDepth = 0;
        HttpURLConnection outhttps = null;
        // A new random boundary for each call; it must match the one declared in Content-Type and
        // in every part delimiter.
        String BOUNDARY = UUID.randomUUID().toString(); //分隔部件之间的标记
        String PREFIX = "--"; //前缀
        String LINE_END = "\r\n"; //结束
        String CONTENT_TYPE_MULTIPART = "multipart/form-data";//表单数据类型
        String CONTENT_TYPE_STREAM = "application/octet-stream";//二进制流数据类型
        DataOutputStream dos;
        try {
            URL targetUrl = new URL(url);
            do {
                redirectDepth++;
                HttpURLConnection https = (HttpURLConnection) targetUrl.openConnection();
                outhttps = https;
                https.setConnectTimeout(60000);
                https.setReadTimeout(60000);
                https.setRequestMethod("POST");
                https.setUseCaches(false);
                https.setDoOutput(true);
                https.setDoInput(true);
                https.setRequestProperty("Charset", "UTF-8");
                https.setRequestProperty("accept-charset", "UTF-8");
                https.setRequestProperty("connection", "Keep-Alive");
                https.setRequestProperty("Content-Type",
                        CONTENT_TYPE_MULTIPART + ";boundary=" + BOUNDARY);
                // Body layout: a leading CRLF, one part for each formParams entry, the file part
                // header, the raw file bytes, a CRLF and the closing --BOUNDARY--. For example,
                // formParams {a=1} gives \r\n--B\r\n...name="a"...\r\n\r\n1\r\n--B\r\n before the
                // file header.
                if (file != null) {
                    OutputStream outputSteam = https.getOutputStream();
                    dos = new DataOutputStream(outputSteam);
                    StringBuffer sb = new StringBuffer();
                    sb.append(LINE_END);
                    if (formParams != null) {
                        for (Map.Entry<String, String> entry : formParams.entrySet()) {
                            sb.append(PREFIX);
                            sb.append(BOUNDARY);
                            sb.append(LINE_END);
                            sb.append("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END);
                            sb.append("Content-Type: text/plain; charset=UTF-8" + LINE_END);
                            sb.append("Content-Transfer-Encoding: 8bit" + LINE_END);
                            sb.append(LINE_END);
                            sb.append(entry.getValue());
                            sb.append(LINE_END);
                        }
                    }
                    sb.append(PREFIX);
                    sb.append(BOUNDARY);
                    sb.append(LINE_END);

                    sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END);
                    sb.append("Content-Type: " + CONTENT_TYPE_STREAM + "; charset=UTF-8" + LINE_END);
                    sb.append(LINE_END);
                    // Part headers are encoded with getBytes() in the platform default charset;
                    // the file bytes are copied raw in 1024-byte chunks.
                    dos.write(sb.toString().getBytes());
                    InputStream is = new FileInputStream(file);
                    byte[] bytes = new byte[1024];
                    int len = 0;
                    LogUtils2.v("HttpConnect", "File total Size = " + file.length());
                    while ((len = is.read(bytes)) != -1) {
                        dos.write(bytes, 0, len);
                    }
                    is.close();
                    dos.write(LINE_END.getBytes());
                    byte[] end_data = (PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes();
                    dos.write(end_data);
                    dos.flush();

                    // Reading the status sends the body written above; the handling that follows
                    // mirrors doHttpGet.
                    int statusCode = https.getResponseCode();
                    LogUtils2.d("HttpConnect", "status code is " + statusCode);
                    if (statusCode == HttpsURLConnection.HTTP_OK) {
                        InputStream input = https.getInputStream();
                        response = AidlManagerFactory.readStreamAsString(input);
                        try {
                            https.disconnect();
                        } catch (Exception e) {
                            LogUtils2.e("HttpConnect", "", e);
                        }
                        return true;
                    } else if (statusCode == HttpsURLConnection.HTTP_MOVED_PERM
                            || statusCode == HttpsURLConnection.HTTP_MOVED_TEMP
                            || statusCode == HttpsURLConnection.HTTP_SEE_OTHER
                            || statusCode == (307)) {
                        // After a redirect, control falls through to the shared limit check, and
                        // the next pass writes the whole multipart body again to the new URL.
                        String location = https.getHeaderField("Location");
                        targetUrl = new URL(targetUrl, location);
                        try {
                            https.disconnect();
                        } catch (Exception e) {
                            LogUtils2.e("HttpConnect", "", e);
                        }
                        LogUtils2.w("HttpConnect", "location url:" + targetUrl);
                    } else {
                        LogUtils2.d("HttpConnect", "doHttpPostFileInner, status code error, status code is " + statusCode);
                        lastException = new Exception("doHttpPostFileInner error https responseCode : " + statusCode);
                        try {
                            https.disconnect();
                        } catch (Exception e) {
                            LogUtils2.e("HttpConnect", "", e);
                        }
                        return false;
                    }
                }
                // without a file nothing is sent; the attempt only counts towards the limit
                if (redirectDepth < 4) {
                    continue;
                }
                // Reached at depth 4, either after a redirect or, when file is null, on the fourth
                // empty pass; both end with the generic exception.
                try {
                    https.disconnect();
                } catch (Exception e) {
                    LogUtils2.e("HttpConnect", "", e);
                }
                lastException = new Exception("doHttpPostFileInner default exception");
                return false;
            } while (true);
        } catch (Exception e) {
            LogUtils2.e("HttpConnect", "", e);
            lastException = e;
            if (outhttps != null) {
                try {
                    outhttps.disconnect();
                } catch (Exception e1) {
                    LogUtils2.e("HttpConnect", "", e1);
                }
            }
        }
        return false;
    }


    /**
     * 以post方式访问http，最多跟随重定向4次
     *
     * @return 请求是否成功
     */
    public boolean doHttpPost(String postData) {
        // Same request counter, limit and status handling as doHttpGet, with 20-second timeouts.
        int redirectDepth = 0;
        HttpURLConnection outhttps = null;

        try {
            URL targetUrl = new URL(url);
            do {
                redirectDepth++;
                HttpURLConnection https = (HttpURLConnection) targetUrl.openConnection();
                outhttps = https;
                https.setConnectTimeout(20000);
                https.setReadTimeout(20000);
                https.setRequestMethod("POST");
                https.setUseCaches(false);
                https.setDoOutput(true);
                https.setDoInput(true);
                https.setRequestProperty("Charset", "UTF-8");
                https.setRequestProperty("accept-charset", "UTF-8");
                https.setRequestProperty("connection", "Keep-Alive");
                https.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");

                // postData is written unchanged as UTF-8, so the caller must form-urlencode it
                // first (k1=v1&k2=v2). A null postData throws here and the call returns false.
                DataOutputStream wr = new DataOutputStream(https.getOutputStream());
                wr.write(postData.getBytes(Charset.forName("UTF-8")));
                wr.flush();
                wr.close();

                int statusCode = https.getResponseCode();
                LogUtils2.d("HttpConnect", "status code is " + statusCode);
                if (statusCode == HttpsURLConnection.HTTP_OK) {
                    InputStream input = https.getInputStream();
                    response = AidlManagerFactory.readStreamAsString(input);
                    try {
                        https.disconnect();
                    } catch (Exception e) {
                        LogUtils2.e("HttpConnect", "", e);
                    }
                    return true;
                } else if (statusCode == HttpsURLConnection.HTTP_MOVED_PERM
                        || statusCode == HttpsURLConnection.HTTP_MOVED_TEMP
                        || statusCode == HttpsURLConnection.HTTP_SEE_OTHER
                        || statusCode == (307)) {
                    String location = https.getHeaderField("Location");
                    // Each followed redirect, 303 included, sends the same POST body again,
                    // because the next pass rewrites it to the new URL.
                    targetUrl = new URL(targetUrl, location);
                    try {
                        https.disconnect();
                    } catch (Exception e) {
                        LogUtils2.e("HttpConnect", "", e);
                    }
                    LogUtils2.w("HttpConnect", "location url:" + targetUrl);
                    if (redirectDepth < 4) {
                        continue;
                    } else {
                        try {
                            https.disconnect();
                        } catch (Exception e) {
                            LogUtils2.e("HttpConnect", "", e);
                        }
                        lastException = new Exception("doHttpPostInner default exception");
                        return false;
                    }
                } else {
                    LogUtils2.d("HttpConnect", "doHttpPostInner, status code error, status code is " + statusCode);
                    lastException = new Exception("doHttpPostInner error https responseCode : " + statusCode);
                    try {
                        https.disconnect();
                    } catch (Exception e) {
                        LogUtils2.e("HttpConnect", "", e);
                    }
                    return false;
                }
            } while (true);
        } catch (Exception e) {
            LogUtils2.e("HttpConnect", "", e);
            lastException = e;
            if (outhttps != null) {
                try {
                    outhttps.disconnect();
                } catch (Exception e1) {
                    LogUtils2.e("HttpConnect", "", e1);
                }
            }
        }
        return false;
    }


    /**
     * Keeps only the application context, so a connector that outlives an Activity does not hold
     * on to it; a null context throws NullPointerException.
     */
    public HttpConnector(Context context){
        this.context = context.getApplicationContext();
    }
}
