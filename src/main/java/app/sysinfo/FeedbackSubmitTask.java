package app.sysinfo;

import android.content.Context;
import android.os.AsyncTask;

import com.vivo.tipshelper.data.bean.BaseBody;
import com.vivo.tipshelper.data.bean.TaskResult;
import com.vivo.tipshelper.util.common.SLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts one experience feedback of a tips page (the text typed, the issues ticked and the faq it
 * belongs to) with the device's base info; the result is only logged.
 */
public class FeedbackSubmitTask extends AsyncTask<Void, Void, TaskResult> {
    private static final String TAG = "FeedbackSubmitTask";
    public final Context context;
    public final Map<String, String> params = new HashMap<>();

    public FeedbackSubmitTask(Context context, String source, String id, String content, String issues, String faqTitle) {
        // Holds the application context, so the task does not keep the page alive while it runs.
        this.context = context.getApplicationContext();
        // Null inputs become empty strings, so these body values are never null.
        params.put("source", source == null ? "" : source);
        params.put("id", id == null ? "" : id);
        params.put("content", content == null ? "" : content);
        params.put("issues", issues == null ? "" : issues);
        params.put("faqTitle", faqTitle == null ? "" : faqTitle);
    }

    public void setRequestInfo(String entryId, String packageName, String versionCode) {
        // entryId and versionCode are stored as given, so unlike the other fields they may be
        // null.
        params.put("entryId", entryId);
        params.put("appPackageName", packageName == null ? "" : packageName);
        params.put("versionCode", versionCode);
    }

    @Override
    public TaskResult doInBackground(Void... voids) {
        Map<String, String> body = new HashMap<>();
        Map deviceInfo = SystemInfoUtils.getDeviceInfo(context);
        if (deviceInfo != null) {
            for (Object key : deviceInfo.keySet()) {
                Object value = deviceInfo.get(key);
                body.put(String.valueOf(key), value == null ? "" : String.valueOf(value));
            }
        }
        // Request params are put after the device info, so a key present in both takes the request
        // value.
        body.putAll(params);
        return NetDataTransfer.requestData(body, "feedback", LibUtil.getBaseUrl() + "/tips/feedback/submit", BaseBody.class);
    }

    @Override
    public void onPostExecute(TaskResult result) {
        // A null result and an unsuccessful one both log false.
        SLog.d(TAG, "feedback submit success: " + (result != null && result.isSuccess()));
    }
}
