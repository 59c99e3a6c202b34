/*
 * Routes push messages split on '#', where the fifth field names the function. "accountRoleChange"
 * sends a local broadcast inside the process. "shareLocation" passes the whole message to
 * handleShareLocationNotice. That method parses the JSON after the last '#', stores the notice
 * type and source in FindPhoneSetting, shows a ShareLocationNotification and reports that it was
 * shown. ShareLocationNotification reads those stored values back for its title and tap target, so
 * they are written before show is called.
 */
package findphone.sharelocation.core;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.log.FindPhoneLog;
import app.report.Reporter;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息与共享定位通知处理工具，负责解析推送内容并展示共享定位通知
 */
public abstract class NoticeHandler {
    private static final String TAG = "NoticeHandleUtil";

    /**
     * 处理账号类型变更推送消息
     *
     * @param message 推送消息内容
     */
    public static void handlePushMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        String function = "";
        try {
            // For a#b#c#d#shareLocation#{...}, keys[4] is "shareLocation". With fewer than five
            // fields, function stays empty and the message is ignored.
            String[] keys = message.split("#");
            if (keys.length >= 5) {
                function = keys[4];
            }
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, e.getMessage());
        }
        if (TextUtils.isEmpty(function)) {
            return;
        }
        if ("accountRoleChange".equals(function)) {
            LocalBroadcastManager.getInstance(AppUtils2.getInstance().getApplication()).
                    sendBroadcast(new Intent("com.vivo.findphone.notice.accountRoleChange"));
            FindPhoneLog.logInfo(TAG, "push message: account role changed!");
        } else if ("shareLocation".equals(function)) {
            handleShareLocationNotice(message);
        }
    }

    /**
     * 处理共享定位提醒通知
     *
     * @param message 包含通知内容的原始消息字符串
     */
    public static void handleShareLocationNotice(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Takes everything after the final '#', so the JSON payload itself must contain no '#'. If
        // there is no '#' at all, index is -1 and the whole message is parsed.
        int index = message.lastIndexOf("#");
        String shareLocationNoticeContent = message.substring(index + 1);
        // Stays -1 when the JSON's function is not shareLocation, and then the stored type and
        // source keep their earlier values. A missing "type" key gives 0 through optInt.
        int type = -1;
        String content = "";
        String openId = "";
        try {
            JSONObject jsonObject = new JSONObject(shareLocationNoticeContent);
            String function = jsonObject.optString("function");

            if ("shareLocation".equals(function)) {
                type = jsonObject.optInt("type");
                content = jsonObject.optString("content");
                openId = jsonObject.optString("sourceId");
            }
        } catch (JSONException e) {
            FindPhoneLog.logError(TAG, e.getMessage());
            return;
        }
        if (type != -1) {
            FindPhoneSetting.getInstance().putInt("com.vivo.findphone.spkey.SHARE_LOCATION_NOTICE_TYPE", type);
            FindPhoneSetting.getInstance().putString("com.vivo.findphone.spkey.SHARE_LOCATION_NOTICE_SOURCE", openId);
        }
        // Types 1 and 2 share one notification id slot. The stored setting keeps the original
        // value, so the title and tap URL still tell them apart. For example, type 2 is posted
        // with id 100 plus the account number but opens the share tab URL without an openid.
        if (type == 1 || type == 2) {
            type = 1;
        }
        new ShareLocationNotification(type, content, openId).show();
        // After the fold above, type is never 2, so "1" is reported for both original type 1 and
        // type 2.
        if (type == 3 || type == 4) {
            Reporter.getInstance().reportNoticeShown("2");
        } else if (type == 1 || type == 2) {
            Reporter.getInstance().reportNoticeShown("1");
        }
        FindPhoneLog.logInfo(TAG, "show share location notice!");
    }
}
