/*
 * Posts form-encoded parameters to a server, reads the reply as UTF-8, and turns the JSON envelope
 * into a typed object wrapped in TaskResult. requestData chains postRequest and parseResponse and
 * converts each failure into an error TaskResult: network error, non-200 status, empty body, bad
 * stat, missing data or a parse exception. parseResponse expects top-level "stat", "msg",
 * "baseUrl" and "data" fields. "data" is deserialised with a Gson built per call, and BaseBody
 * results then get the envelope fields copied in. One static JsonParser instance is shared by
 * every call.
 */
package app.sysinfo;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vivo.tipshelper.data.bean.BaseBody;
import com.vivo.tipshelper.data.bean.TaskResult;
import com.vivo.tipshelper.data.bean.WebDetail;
import com.vivo.tipshelper.util.common.SLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public abstract class NetDataTransfer {
    public static final JsonParser parser = new JsonParser();

    public static Gson createGson(final String baseUrl, Class classOfT) {
        // The adapter is registered for classOfT only, and its postProcess override acts only on
        // WebDetail instances. Each link goes through joinUrl with the response's baseUrl. The
        // jump and rich-text URLs then get deviceType and isiqoo query parameters, joined with "&"
        // if the URL already holds a "?". Example: a joined "host/p?id=2" becomes
        // "host/p?id=2&deviceType=<type>&isiqoo=<flag>".
        return new GsonBuilder().registerTypeAdapter(classOfT, new AbstractJsonDeserializer() {
            @Override
            public void postProcess(Object t) {
                if (t instanceof WebDetail) {
                    ((WebDetail) t).setShareLink(SystemInfoUtils.joinUrl(baseUrl, ((WebDetail) t).getShareLink()));
                    ((WebDetail) t).setShareIconUri(SystemInfoUtils.joinUrl(baseUrl, ((WebDetail) t).getShareIconUri()));
                    ((WebDetail) t).setVideoUri(SystemInfoUtils.joinUrl(baseUrl, ((WebDetail) t).getVideoUri()));
                    ((WebDetail) t).setJumpH5Url(SystemInfoUtils.joinUrl(baseUrl, ((WebDetail) t).getJumpH5Url()));
                    // An empty result skips the append, so a missing link stays empty instead of
                    // becoming a bare query string.
                    if (!TextUtils.isEmpty(((WebDetail) t).getJumpH5Url())) {
                        ((WebDetail) t).setJumpH5Url(((WebDetail) t).getJumpH5Url()
                                + (((WebDetail) t).getJumpH5Url().contains("?") ? "&" : "?")
                                + "deviceType=" + SystemInfoUtils.getDeviceType()
                                + "&isiqoo=" + SystemInfoUtils.isIqooSeries());
                    }
                    ((WebDetail) t).setRichTextUrl(SystemInfoUtils.joinUrl(baseUrl, ((WebDetail) t).getRichTextUrl()));
                    if (!TextUtils.isEmpty(((WebDetail) t).getRichTextUrl())) {
                        ((WebDetail) t).setRichTextUrl(((WebDetail) t).getRichTextUrl()
                                + (((WebDetail) t).getRichTextUrl().contains("?") ? "&" : "?")
                                + "deviceType=" + SystemInfoUtils.getDeviceType()
                                + "&isiqoo=" + SystemInfoUtils.isIqooSeries());
                    }
                }
            }
        }).create();
    }

    public static TaskResult requestData(Map params, String taskName, String url, Class classOfT) {
        TaskResult postResult = postRequest(params, taskName, url);
        // A network failure passes its original throwable through unchanged.
        if (!postResult.isSuccess()) {
            return TaskResult.ofError(postResult.getThrowable());
        } else {
            // This preset error covers a null or empty body. It is replaced only when parsing
            // succeeds.
            TaskResult taskResult = TaskResult.ofError(
                    new IllegalArgumentException("response is empty...")
            );
            String response = (String) postResult.getValue();
            if (!TextUtils.isEmpty(response)) {
                try {
                    TaskResult parsed = parseResponse(response, classOfT);
                    if (!parsed.isSuccess()) {
                        // The error result's throwable is rethrown so the catch blocks can wrap
                        // it. getThrowable is typed Throwable, so the Throwable catch is needed as
                        // well. Exceptions are logged; other Throwables, such as Errors, are
                        // wrapped without logging.
                        throw parsed.getThrowable();
                    }

                    taskResult = parsed;
                } catch (Exception e) {
                    SLog.e("NetDataTransfer", "error : " + e.getMessage(), e);
                    taskResult = TaskResult.ofError(e);
                } catch (Throwable t) {
                    taskResult = TaskResult.ofError(t);
                }
            }

            return taskResult;
        }
    }

    public static TaskResult parseResponse(String response, Class classOfT) {
        // A missing "stat", "msg" or "baseUrl" makes get return null, and the following
        // getAsString throws NullPointerException. Malformed JSON makes parse throw. requestData
        // turns both into error results.
        JsonObject jsonObject = parser.parse(response).getAsJsonObject();
        String stat = jsonObject.get("stat").getAsString();
        String msg = jsonObject.get("msg").getAsString();
        // Stat is compared as a string; a numeric JSON 200 also matches, because getAsString
        // renders the number as "200".
        if (!"200".equals(stat)) {
            return TaskResult.ofError(new IllegalArgumentException("stat is " + stat + ",with msg is " + msg));
        }
        String baseUrl = jsonObject.get("baseUrl").getAsString();
        JsonElement parseObject = jsonObject.get("data");
        // Only an absent "data" key is caught here. A JSON null value comes back as JsonNull, and
        // getAsJsonObject on it throws.
        if (parseObject == null) {
            return TaskResult.ofError(new IllegalArgumentException("data is empty"));
        }

        JsonObject object = parseObject.getAsJsonObject();
        Object baseBody = createGson(baseUrl, classOfT).fromJson(object, classOfT);
        fillBaseBody(stat, msg, baseUrl, baseBody);

        return TaskResult.ofValue(baseBody);
    }

    public static void fillBaseBody(String stat, String msg, String baseUrl, Object baseBody) {
        if (baseBody instanceof BaseBody) {
            BaseBody baseInfo = (BaseBody) baseBody;
            baseInfo.setStat(stat);
            baseInfo.setMsg(msg);
            baseInfo.setBaseUrl(baseUrl);
        }
    }

    /**
     * Keys and values are cast to String, so a non-String entry throws ClassCastException, and a
     * null value makes URLEncoder throw. Either way the catch returns an error result.
     */
    public static TaskResult postRequest(Map map, String logTag, String destUrl, String... paInfo) {
        SLog.d("NetDataTransfer", logTag + "_url:" + destUrl);
        try {
            SLog.d("NetDataTransfer", "origin_params = " + map);
            StringBuffer params = new StringBuffer();
            Iterator it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry element = (Map.Entry) it.next();
                String key = (String) element.getKey();
                String value = (String) element.getValue();

                String encodeKey = URLEncoder.encode(key, "utf-8");
                String encodeVaue = URLEncoder.encode(value, "utf-8");
                params.append(encodeKey).append("=")
                        .append(encodeVaue);
                params.append("&");
            }
            // Drops the trailing "&". With an empty map the buffer is empty, so deleteCharAt(-1)
            // throws and the result is an error.
            params.deleteCharAt(params.length() - 1);
            SLog.d("NetDataTransfer", "url = " + params.toString());
            // getBytes uses the default charset, but after URL encoding the content is ASCII only.
            byte[] data = params.toString().getBytes();
            URL url = new URL(network.config.NetworkConfig.toServerUrl(destUrl));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Only the connect timeout is set, to 5 s; reads have no timeout set here.
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setRequestProperty("Content-Length", String.valueOf(data.length));
            OutputStream outStream = conn.getOutputStream();
            outStream.write(data);
            SLog.d("NetDataTransfer", "code = " + conn.getResponseCode());
            // Any status other than 200 gives an error with the "response is empty..." message.
            if (conn.getResponseCode() == 200) {
                InputStream inStream = conn.getInputStream();
                String response = readStream(inStream);
                SLog.d("NetDataTransfer", logTag + "_response = " + response);
                return TaskResult.ofValue(response);
            }

            return TaskResult.ofError(new IllegalArgumentException("response is empty..."));
        } catch (Exception e) {
            return TaskResult.ofError(e);
        }
    }

    /**
     * Reads in 1 KB chunks to end of stream, then decodes the whole buffer as UTF-8 at once, so a
     * multi-byte character split across chunks still decodes correctly. Both streams are closed
     * even if reading fails. A null stream gives "".
     */
    public static String readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
        String result = "";
        if (inStream != null) {
            try {
                byte[] buffer = new byte[1024];
                int len = -1;
                while ((len = inStream.read(buffer)) != -1) {
                    outSteam.write(buffer, 0, len);
                }
                result = new String(outSteam.toByteArray(), "utf-8");
            } finally {
                outSteam.close();
                inStream.close();
            }
        }
        return result;
    }
}
