/*
 * Builds and posts one share-location notification. The constructor gets the app context and
 * NotificationManager, gives the source account a small number from a static map, and makes sure
 * the high-importance "shareLocation" channel exists. show builds the tap intent and the
 * notification text from the notice type stored in FindPhoneSetting, not the constructor's type.
 * It posts under an id made from the constructor type and the account number, so notices of the
 * same type for the same account replace each other.
 */
package findphone.sharelocation.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;


import app.log.FindPhoneLog;
import app.report.Reporter;
import com.vivo.findphone.R;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;

import java.util.HashMap;
import java.util.Map;

/**
 * 共享定位通知构建器，用于创建并展示共享定位消息通知
 */
public class ShareLocationNotification {
    public final Context context;
    public final String accountId;
    public final String content;
    public final int noticeType;
    public final NotificationManager notificationManager;
    public int currentUserId;
    /**
     * Static and shared by every instance in the process. Numbers start at 1, grow by one for each
     * new account and exist only in memory.
     */
    public static Map<String, Integer> sUserNoticeIds = new HashMap<>();
    public static int sNextNoticeId = 1;

    public ShareLocationNotification(int type, String content, String sourceId) {
        this.context = AppUtils2.getInstance().getApplication();
        this.noticeType = type;
        this.content = content;
        this.accountId = sourceId;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assignUserNoticeId();
        createNotificationChannel();
    }

    /**
     * Reads the stored type and source, not the fields, so NoticeHandler has to save them first.
     * Types 1 and 2 open the share tab, with an openid only for 1. Type 3 opens the family detail
     * page and type 4 the position history, each with an openid. Any other stored type leaves url
     * empty but still targets the web activity. Each matched type also reports its target code.
     */
    public final void putWebActivityExtras(Intent intent) {
        String url = "";
        final int localNoticeType = FindPhoneSetting.getInstance().getInt("com.vivo.findphone.spkey.SHARE_LOCATION_NOTICE_TYPE", -1);
        String openId = FindPhoneSetting.getInstance().getString("com.vivo.findphone.spkey.SHARE_LOCATION_NOTICE_SOURCE", "");
        if (localNoticeType == 2) {
            url = "https://locator.example/h5/home?ev=nbw&showtitle=true&tab=share&type=" + localNoticeType;
            Reporter.getInstance().reportNoticeTarget("1");
        } else if (localNoticeType == 1) {
            url = "https://locator.example/h5/home?ev=nbw&showtitle=true&tab=share&type=" + localNoticeType + "&openid=" + openId;
            Reporter.getInstance().reportNoticeTarget("1");
        } else if (localNoticeType == 3) {
            url = "https://locator.example/h5/home/familydetail?ev=nbw&showtitle=true&openid=" + openId;
            Reporter.getInstance().reportNoticeTarget("3");
        } else if (localNoticeType == 4) {
            url = "https://locator.example/h5/home/positionHistory?ev=nbw&showtitle=true&openid=" + openId;
            Reporter.getInstance().reportNoticeTarget("2");
        }
        intent.setClassName("com.vivo.findphone", "com.vivo.findphone.ui.FindPhoneWebActivity");
        intent.putExtra("url", url);
        intent.putExtra("nativeTitle", "");
        intent.putExtra("showtitle", true);
        intent.putExtra("dark", true);
    }

    public final void createNotificationChannel() {
        // Channels exist from API 26 on. Creating one again with the same id keeps a single
        // channel, so calling this for each notification creates no duplicates.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("shareLocation",
                    context.getResources().getString(R.string.fp_share_location),
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setShowBadge(true);
            notificationManager.createNotificationChannel(channel);
        }
    }

    public final Notification buildNotification() {
        // The title follows the stored type: share-location text for 1 and 2, reminder text for 3
        // and 4, and no title otherwise. The channel id and summary icon extra are set only on API
        // 26 and later.
        Notification.Builder builder = new Notification.Builder(this.context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("shareLocation");
            Bundle bundle = new Bundle();
            bundle.putInt("vivo.summaryIconRes", R.drawable.fp_findphone_icon_notification);
            builder.setExtras(bundle);
        }
        builder.setSmallIcon(R.drawable.fp_findphone_transparent_icon)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setPriority(Notification.PRIORITY_HIGH)
                .setOngoing(false);
        builder.setContentText(this.content);
        int localNoticeType = FindPhoneSetting.getInstance().getInt("com.vivo.findphone.spkey.SHARE_LOCATION_NOTICE_TYPE", -1);
        if (localNoticeType == 2 || localNoticeType == 1) {
            builder.setContentTitle(context.getResources().getString(R.string.fp_share_location));
        } else if (localNoticeType == 3 || localNoticeType == 4) {
            builder.setContentTitle(context.getResources().getString(R.string.fp_location_reminder));
        }
        return builder.build();
    }

    public void show() {
        Intent intent = new Intent();
        putWebActivityExtras(intent);
        Notification notification = buildNotification();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        // Request code 0 and an intent that differs only in extras mean each notice gets the same
        // PendingIntent, and FLAG_UPDATE_CURRENT replaces its extras. FLAG_IMMUTABLE is required
        // on API 31 and later.
        notification.contentIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // Type 1 for the first account seen (number 1) gives id 101; type 3 for the same account
        // gives 301. Ids stay distinct while account numbers stay below 100.
        int notificationId = (this.noticeType * 100) + currentUserId;
        try {
            this.notificationManager.notify(notificationId, notification);
            FindPhoneLog.logInfo("CommonNotification", "notice is showing, type: " + noticeType + " mCurrentUserId: " + currentUserId);
        } catch (IllegalArgumentException e) {
            FindPhoneLog.logErrorWithThrowable("CommonNotification",
                    "catch exception, give up show notification", e);
        }
    }

    /**
     * 为当前账号分配通知ID
     */
    public final void assignUserNoticeId() {
        // HashMap accepts a null key, so all notices without a source share one number.
        if (!sUserNoticeIds.containsKey(this.accountId)) {
            FindPhoneLog.logInfo("CommonNotification", "new user, assign user notice id!");
            sUserNoticeIds.put(this.accountId, sNextNoticeId++);
        }
        this.currentUserId = sUserNoticeIds.get(this.accountId);
    }
}
