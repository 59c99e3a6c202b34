package com.evmerel.account.base.net;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import b.b.d.b_2;
import b.b.d.d;
import b.b.d.e;

import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.constant.RequestParamConstants;
import com.evmerel.account.base.identifier.IdentifierManagerHelper;
import com.evmerel.account.base.data.AppPackageInfo;
import com.evmerel.account.base.utils.AccountSystemProperties;
import com.evmerel.account.base.utils.Utils;
import com.vivo.md5.Wave;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

public class HttpConnect {
    /**
     * This counts every request in one attempt, including the first, not only the redirects.
     */
    protected static final int MAX_REDIRECTS = 4;
    protected static final String TAG = "HttpConnect";
    public static final String FROM = "SysAccountSDK";
    public static final String UTF8 = "UTF-8";
    protected static final int TIMEOUT = 20*1000;
    protected static final int FILE_UPLOAD_TIME_OUT = 60*1000;
    private static final String LINE_END = "\r\n";
    private static final String PREFIX = "--";
    protected String mUrl = null;
    protected Context mContext = null;
    private static String DEFAULT_IMEI = "123456789012345";

    protected HashMap<String,String> mRequestParams;
    protected String mRawData;
    protected boolean mCanceled = false;
    protected int mRetryTimes = 0;
    /**
     * This placeholder is what gets reported if a failure path does not set its own exception.
     */
    protected Exception mException = new Exception("Initial Exception");

    public HttpConnect(Context context) {
        // Only the application context is kept, so the instance does not hold on to a
        // shorter-lived context that was passed in.
        mContext = context.getApplicationContext();
    }

    public static boolean checkImeiPermission(Context context) {
        // Before Android M, permissions are granted at install time, so no runtime check is
        // needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
            return true;
        }
        return context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A null map is replaced with a new one. The same map is filled and returned. A non-empty
     * general value replaces a caller value with the same key, while empty ones never overwrite
     * anything.
     */
    protected HashMap<String,String> appendGreneralInfomation(HashMap<String,String> params) {
        if (params == null) {
            params = new HashMap<String,String>();
        }
        // Overseas builds send no device identifiers at all.
        if(!AccountSystemProperties.getInstance().isOverseas()) {
            // When the identifier service is supported, only oaid/vaid/aaid are sent and never
            // imei. Otherwise imei is sent, using the fixed placeholder when READ_PHONE_STATE is
            // not granted.
            if(IdentifierManagerHelper.getInstance().isSupported()) {
                String oaid = IdentifierManagerHelper.getInstance().getOAID();
                String vaid = IdentifierManagerHelper.getInstance().getVAID();
                String aaid = IdentifierManagerHelper.getInstance().getAAID();
                checkPut(params, "oaid", oaid);
                checkPut(params, "vaid", vaid);
                checkPut(params, "aaid", aaid);
            } else {
                if (checkImeiPermission(mContext)) {
                    checkPut(params, "imei", IdentifierManagerHelper.getInstance().getImei());
                } else {
                    checkPut(params, "imei", DEFAULT_IMEI);
                }
            }
        }
        checkPut(params, "model", d.a());
        checkPut(params, "from", AppPackageInfo.getInstance().packageName
                + "_" + FROM);
        checkPut(params, "locale", Locale.getDefault().toString());
        checkPut(params, "countryCode", AccountSystemProperties.getInstance().getCountryCode());
        checkPut(params, "apkVerCode", Utils.getAccountVersionName());
        checkPut(params, "apkVerCodeInt", Utils.getAccountVersion() + "");
        checkPut(params, "sdkVerCode", "2.0.5.0");
        checkPut(params, "sdkVerCodeInt", RequestParamConstants.PARAM_VAL_VERSION_CODE_VAL_INT);
        checkPut(params, "appPkgName", AppPackageInfo.getInstance().packageName);
        checkPut(params, "appVersionName", AppPackageInfo.getInstance().versionName);
        checkPut(params, "appVersionCode", AppPackageInfo.getInstance().versionCode + "");
        checkPut(params, "openid", BBKAccountManager.getInstance().getOpenid());
        checkPut(params, "vivotoken", BBKAccountManager.getInstance().getvivoToken());

        try {
            // Any exception from the region lookup is swallowed, so regionCode is simply left out.
            if (!TextUtils.isEmpty(BBKAccountManager.getInstance().getAccountRegionCode())) {
                checkPut(params, "regionCode", BBKAccountManager.getInstance().getAccountRegionCode());
            }
        } catch (Exception ex) {
        }
        return params;
    }

    private static void checkPut(HashMap<String, String> map, String key, String value) {
        // Null or empty keys and values are dropped silently, so optional fields are never sent as
        // empty strings.
        if (map == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        map.put(key, value);
    }

    public void cancelConnect() {
        e.a(TAG, "Cancel Connect");
        // This only sets a flag. It is read between retries, not during a connection that is
        // already open.
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    public HttpResponse connect(HttpMethod method, String urlString, HashMap<String,String> params, boolean needAppendGreneralInfo, int retryTimes) {
        this.mUrl = urlString;
        this.mRetryTimes = retryTimes;
        this.mRequestParams = params;
        // A null map is replaced with a new one. Otherwise the caller's own map is used and will
        // be changed by the added fields and "s".
        if (mRequestParams == null) {
            mRequestParams = new HashMap<String, String>();
        }
        if(needAppendGreneralInfo) {
            mRequestParams = appendGreneralInfomation(mRequestParams);
        }

        try {
            // The signature is computed from the parameter values only, after the general
            // information has been merged in, so it covers every value that is sent. If it fails,
            // the error is logged and the request still goes out without "s". An empty result is
            // not added, because checkPut skips empty values.
            checkPut(mRequestParams, "s", URLDecoder.decode(Wave.getM2ForPost(mContext, getParamsList(mRequestParams)), UTF8));
        }catch (Throwable throwable) {
            e.a(TAG, "" , throwable);
        }

        switch(method){
            case POST:
                return doHttpConnectionPost();
            case GET:
                return doHttpConnectionGet();
        }
        // Only POST and GET are handled. Any other method returns null instead of a response
        // object.
        e.b(TAG,"connect, unsupport connect type: " + method);
        return null;
    }

    public HttpResponse uploadFile(String urlString, File file, HashMap<String,String> params, boolean needAppendGreneralInfo, int retryTimes) {
        this.mUrl = urlString;
        this.mRetryTimes = retryTimes;
        mRequestParams = params;
        if (mRequestParams == null) {
            mRequestParams = new HashMap<String, String>();
        }
        if(needAppendGreneralInfo) {
            mRequestParams = appendGreneralInfomation(mRequestParams);
        }

        // Unlike connect, uploads add no "s" signature.
        return doHttpConnectionFilePost(file);
    }

    private static ArrayList<String> getParamsList(HashMap<String,String> params) {
        ArrayList<String> list = new ArrayList<String>();
        // Values follow the HashMap's iteration order, which is also the order used to encode the
        // request. Keys are left out, and null values become "" so the list always has one entry
        // per parameter.
        for (Map.Entry<String,String> entry : params.entrySet()) {
            String value = entry.getValue();
            if (value == null) {
                value = "";
            }
            list.add(value);
        }
        return list;
    }

    private HttpResponse doHttpConnectionGet() {
        e.a(TAG,"doHttpConnectionGet");
        HttpResponse responseData = null;
        //get request param
        String params = "";
        try {
            HashMap<String,String> reqParams = mRequestParams;
            Set<Map.Entry<String, String>> containerSet = reqParams.entrySet();
            Iterator<Map.Entry<String, String>> iterator = containerSet.iterator();
            while(iterator.hasNext())
            {
                Map.Entry<String, String> entry = iterator.next();
                params = params + "&" + URLEncoder.encode(entry.getKey(), UTF8)
                        + "=" + URLEncoder.encode(entry.getValue(), UTF8);
            }
        } catch (Exception ex) {
            e.a(TAG, "", ex);
            // An encoding failure returns -2, the same code as a cancel, and no request is
            // attempted.
            return new HttpResponse(this, -2, ex);
        }

        if(!TextUtils.isEmpty(params)) {
            // The loop puts "&" before every pair, so the first one is turned into the query
            // separator. For example, "&a=1&b=2" becomes "?a=1&b=2". An empty map leaves the URL
            // unchanged.
            params = params.replaceFirst("&", "?");
            // This changes mUrl itself, so later code on this instance sees the URL with the query
            // already attached.
            mUrl = mUrl + params;
        }

        int retryTimes = 0;
        Boolean success = false;
        // This runs at least once. mRetryTimes of 0 or 1 means a single attempt, and 3 means up to
        // three. A cancel stops further attempts but does not interrupt one already in progress.
        do {
            retryTimes++;
            if(retryTimes>1){
                e.d(TAG,"request retry times:"+retryTimes);
            }
            success = doHttpGetInner();
        } while (!success && retryTimes<mRetryTimes && !mCanceled);

        // A cancel takes priority over the outcome, so a successful response received after
        // cancelConnect is still reported as -2.
        if (!mCanceled) {
            if (success == true) {
                responseData = new HttpResponse(this, 200, mRawData);
            } else {
                responseData = new HttpResponse(this, -1, mException);
            }
        } else {
            responseData = new HttpResponse(this, -2, new Exception("cancel doHttpConnectionGet"));
        }
        return responseData;
    }

    protected boolean doHttpGetInner() {
        HttpsURLConnection mConnection = null;
        HttpsURLConnection.setFollowRedirects(true);
        URL url = null;
        try {
            url = new URL(mUrl);
            int redirects = 0;
            int code = 0;
            // The loop exits with success only through the break on HTTP 200. Every other path
            // returns false and leaves the reason in mException.
            while (true) {
                redirects++;
                try {
                    mConnection = (HttpsURLConnection) url.openConnection();
                    mConnection.setReadTimeout(TIMEOUT);
                    mConnection.setConnectTimeout(TIMEOUT);
                    mConnection.setRequestMethod("GET");
                    mConnection.setUseCaches(false);
                    mConnection.setRequestProperty("Charset", "UTF-8");
                    mConnection.setRequestProperty("accept-charset", "UTF-8");
                    mConnection.setRequestProperty("connection", "Keep-Alive");
                    mConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6");
                    mConnection.setInstanceFollowRedirects(true);

                    code = mConnection.getResponseCode();
                    e.b(TAG, "status code is " + code);
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream iStream = mConnection.getInputStream();
                        mRawData = b_2.a(iStream);
                        break;
                    } else if (code == HttpURLConnection.HTTP_MOVED_PERM
                            || code == HttpURLConnection.HTTP_MOVED_TEMP
                            || code == HttpURLConnection.HTTP_SEE_OTHER
                            || code == 307) {
                        String location = mConnection.getHeaderField("Location");
                        // A relative Location value is resolved against the URL that was just
                        // requested.
                        url = new URL(url, location);

                    } else {
                        e.b(TAG, "doHttpGetInner, status code error, status code is " + code);
                        mException = new Exception("doHttpGetInner error https responseCode : " + code);
                        return false;
                    }
                } catch (Exception ex) {
                    e.a(TAG, "", ex);
                    mException = ex;
                    return false;
                } finally {
                    if (mConnection != null) {
                        try {
                            mConnection.disconnect();
                        } catch (Exception ex) {
                            e.a(TAG, "", ex);
                        }
                    }
                }
                e.d(TAG, "location url:" + url);

                // Each request counts against MAX_REDIRECTS, so at most 4 requests are made. A
                // redirect on the 4th request ends in failure instead of being followed.
                if (redirects < MAX_REDIRECTS) {
                    continue;
                }
                if (mConnection != null) {
                    try {
                        mConnection.disconnect();
                    } catch (Exception ex) {
                        e.a(TAG, "", ex);
                    }
                }
                mException = new Exception("doHttpGetInner default exception");
                return false;
            }
        } catch (Exception ex) {
            e.a(TAG, "", ex);
            mException = ex;
            return false;
        } finally {
            if (mConnection != null) {
                try {
                    mConnection.disconnect();
                } catch (Exception ex) {
                    e.a(TAG, "", ex);
                }
            }
        }
        return true;
    }

    private HttpResponse doHttpConnectionPost() {
        e.a(TAG,"----------doHttpConnectionPost_PARAM:" + mUrl);
        HttpResponse ret = null;
        HashMap<String,String> reqParams = mRequestParams;
        if (reqParams == null) {
            reqParams = new HashMap<String, String>();
        }
        //对请求参数进行URL编码
        Uri.Builder builder = new Uri.Builder();
        Set<Map.Entry<String, String>> entrySet = reqParams.entrySet();
        for (Iterator<Map.Entry<String, String>> it = entrySet.iterator(); it.hasNext();) {
            Map.Entry<String, String> entry = it.next();
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        // Uri.Builder percent-encodes both keys and values. A map with no entries gives a null
        // query string.
        String params = builder.build().getEncodedQuery();

        int retryTimes = 0;
        Boolean success = false;
        do {
            retryTimes++;
            if(retryTimes>1){
                e.d(TAG,"request retry times:"+retryTimes);
            }
            success = doHttpPostInner(params);
        } while (!success && retryTimes<mRetryTimes && !mCanceled);
        if (!mCanceled) {
            if (success == true) {
                ret = new HttpResponse(this, 200, mRawData);
            } else {
                ret = new HttpResponse(this, -1, mException);
            }
        } else {
            ret = new HttpResponse(this, -2, new Exception("cancel doHttpConnectionPost"));
        }
        return ret;
    }

    protected boolean doHttpPostInner(String params) {
        HttpsURLConnection mConnection = null;
        URL url = null;
        try {
            url = new URL(mUrl);
            int redirects = 0;
            int code = 0;
            do {
                redirects++;
                try {
                    mConnection = (HttpsURLConnection) url.openConnection();
                    mConnection.setConnectTimeout(TIMEOUT);
                    mConnection.setReadTimeout(TIMEOUT);
                    mConnection.setRequestMethod("POST");
                    mConnection.setUseCaches(false);
                    mConnection.setDoOutput(true);
                    mConnection.setDoInput(true);
                    mConnection.setRequestProperty("Charset", "UTF-8");
                    mConnection.setRequestProperty("accept-charset", "UTF-8");
                    mConnection.setRequestProperty("connection", "Keep-Alive");
                    mConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6");
                    mConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");

                    // The body is written again on every redirected request, so it goes to each
                    // location that is followed.
                    DataOutputStream dos = new DataOutputStream(mConnection.getOutputStream());
                    byte[] bytes = params.getBytes(Charset.forName(UTF8));
                    dos.write(bytes);
                    dos.flush();
                    dos.close();
                    code = mConnection.getResponseCode();
                    e.b(TAG, "status code is " + code);
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream iStream = mConnection.getInputStream();
                        mRawData = b_2.a(iStream);
                        break;
                    } else if (code == HttpURLConnection.HTTP_MOVED_PERM
                            || code == HttpURLConnection.HTTP_MOVED_TEMP
                            || code == HttpURLConnection.HTTP_SEE_OTHER
                            || code == 307) {
                        String location = mConnection.getHeaderField("Location");
                        url = new URL(url, location);

                    } else {
                        e.b(TAG, "doHttpPostInner, status code error, status code is " + code);
                        mException = new Exception("doHttpPostInner error https responseCode : " + code);
                        return false;
                    }
                } catch (Exception ex) {
                    e.a(TAG, "", ex);
                    mException = ex;
                    return false;
                } finally {
                    if (mConnection != null) {
                        try {
                            mConnection.disconnect();
                        } catch (Exception ex) {
                            e.a(TAG, "", ex);
                        }
                    }
                }
                e.d(TAG, "location url:" + url);
            } while (redirects < MAX_REDIRECTS);
            // On success code is always 200 here, because the break is the only way to leave the
            // loop early.
            if (code != HttpURLConnection.HTTP_OK) {
                if (mConnection != null) {
                    try {
                        mConnection.disconnect();
                    } catch (Exception ex) {
                        e.a(TAG, "", ex);
                    }
                }
                mException = new Exception("doHttpPostInner default exception");
                return false;
            }
        } catch (Exception ex) {
            e.a(TAG, "", ex);
            mException = ex;
            return false;
        } finally {
            if (mConnection != null) {
                try {
                    mConnection.disconnect();
                } catch (Exception ex) {
                    e.a(TAG, "", ex);
                }
            }
        }
        return true;
    }

    /**
     * post upload file and param
     */
    private HttpResponse doHttpConnectionFilePost(File file) {
        e.a(TAG,"----------doHttpConnectionFilePost:");
        HttpResponse ret = null;
        int retryTimes = 0;
        Boolean success = false;
        do {
            retryTimes++;
            if(retryTimes>1){
                e.a(TAG,"request retry times:"+retryTimes);
            }
            success = doHttpPostFileInner(file);
        } while (!success && retryTimes<mRetryTimes && !mCanceled);

        if (!mCanceled) {
            if (success == true) {
                ret = new HttpResponse(this, 200, mRawData);
            } else {
                ret = new HttpResponse(this, -1, mException);
            }
        } else {
            ret = new HttpResponse(this, -2, new Exception("cancel doHttpConnectionFilePost"));
        }
        return ret;
    }

    protected boolean doHttpPostFileInner(File file) {
        // A new random boundary is made for each attempt, so it does not need to be checked
        // against the form content.
        String boundary = UUID.randomUUID().toString();
        HttpsURLConnection mConnection = null;
        URL url = null;
        try {
            url = new URL(mUrl);
            int redirects = 0;
            int code = 0;
            do {
                redirects++;
                try {
                    mConnection = (HttpsURLConnection) url.openConnection();
                    // Uploads use the 60 s timeout instead of the 20 s one used for plain
                    // requests.
                    mConnection.setConnectTimeout(FILE_UPLOAD_TIME_OUT);
                    mConnection.setReadTimeout(FILE_UPLOAD_TIME_OUT);
                    mConnection.setRequestMethod("POST");
                    mConnection.setUseCaches(false);
                    mConnection.setDoOutput(true);
                    mConnection.setDoInput(true);
                    mConnection.setRequestProperty("Charset", "UTF-8");
                    mConnection.setRequestProperty("accept-charset", "UTF-8");
                    mConnection.setRequestProperty("connection", "Keep-Alive");
                    mConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.2) Gecko/20100115 Firefox/3.6");
                    // The boundary in this header must match the one written between the parts in
                    // the body.
                    mConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

                    // 文件上传
                    if (file != null) {
                        OutputStream outputSteam = mConnection.getOutputStream();
                        DataOutputStream dos = new DataOutputStream(outputSteam);
                        StringBuffer sb = new StringBuffer();
                        // The body begins with a line break before the first boundary line.
                        sb.append(LINE_END);

                        //readFormFields
                        if (mRequestParams != null) {
                            Set<Map.Entry<String, String>> containerSet = mRequestParams.entrySet();
                            Iterator<Map.Entry<String, String>> iterator = containerSet.iterator();
                            while(iterator.hasNext()) {
                                Map.Entry<String, String> entry = iterator.next();

                                sb.append(PREFIX).append(boundary).append(LINE_END);
                                // Keys and values are written as they are, without escaping. A
                                // value that contains the boundary string would split the part.
                                sb.append("Content-Disposition: form-data; name=" + "\"" + entry.getKey() + "\"" + LINE_END);
                                sb.append("Content-Type: text/plain; charset=UTF-8" + LINE_END);
                                sb.append("Content-Transfer-Encoding: 8bit" + LINE_END);
                                sb.append(LINE_END);
                                // A null value is written as the text "null" by
                                // StringBuffer.append.
                                sb.append(entry.getValue());
                                sb.append(LINE_END);
                            }
                        }

                        sb.append(PREFIX).append(boundary).append(LINE_END);
                        // The file part comes after all the form fields, under the field name
                        // "file".
                        sb.append("Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END);
                        sb.append("Content-Type: application/octet-stream; charset=UTF-8" + LINE_END);
                        sb.append(LINE_END);
                        // getBytes() without an argument uses the platform default charset, even
                        // though the part headers declare UTF-8.
                        dos.write(sb.toString().getBytes());

                        InputStream is = new FileInputStream(file);
                        // The file is copied in 1024-byte chunks, so it is never held in memory
                        // all at once.
                        byte[] bytes = new byte[1024];
                        int len;
                        e.c(TAG,"File total Size = " + file.length());
                        while((len = is.read(bytes)) != -1) {
                            dos.write(bytes, 0, len);
                        }
                        is.close();
                        dos.write(LINE_END.getBytes());
                        // The closing boundary has "--" on both sides, which ends the multipart
                        // body.
                        dos.write((PREFIX + boundary + PREFIX + LINE_END).getBytes());
                        dos.flush();
                    } else {
                        // without a file nothing is sent; only the redirect budget is used up
                        continue;
                    }

                    code = mConnection.getResponseCode();
                    e.b(TAG, "status code is " + code);
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream iStream = mConnection.getInputStream();
                        mRawData = b_2.a(iStream);
                        break;
                    } else if (code == HttpURLConnection.HTTP_MOVED_PERM
                            || code == HttpURLConnection.HTTP_MOVED_TEMP
                            || code == HttpURLConnection.HTTP_SEE_OTHER
                            || code == 307) {
                        String location = mConnection.getHeaderField("Location");
                        url = new URL(url, location);

                    } else {
                        e.b(TAG, "doHttpPostFileInner, status code error, status code is " + code);
                        mException = new Exception("doHttpPostFileInner error https responseCode : " + code);
                        return false;
                    }
                } catch (Exception ex) {
                    e.a(TAG, "", ex);
                    mException = ex;
                    return false;
                } finally {
                    if (mConnection != null) {
                        try {
                            mConnection.disconnect();
                        } catch (Exception ex) {
                            e.a(TAG, "", ex);
                        }
                    }
                }
                e.d(TAG, "location url:" + url);

            } while (redirects < MAX_REDIRECTS);

            if (code != HttpURLConnection.HTTP_OK) {
                if (mConnection != null) {
                    try {
                        mConnection.disconnect();
                    } catch (Exception ex) {
                        e.a(TAG, "", ex);
                    }
                }
                mException = new Exception("doHttpPostFileInner default exception");
                return false;
            }
        } catch (Exception ex) {
            e.a(TAG, "", ex);
            mException = ex;
            return false;
        } finally {
            if (mConnection != null) {
                try {
                    mConnection.disconnect();
                } catch (Exception ex) {
                    e.a(TAG, "", ex);
                }
            }
        }
        return true;
    }
}
