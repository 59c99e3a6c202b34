/*
 * Posts notifications on a default-importance channel, so on Android O and later they appear in
 * the shade without a heads-up popup. Both builders share the same icon, timestamp, priority and
 * auto-cancel setup. The base form takes its text from applyContentByType, while the expanded form
 * uses the caller's title and content only for ids 6 and 7.
 */
package app.findphone.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Bundle;


import com.vivo.findphone.R;

public class NotLevitateNotification extends BaseNotification {

    public NotLevitateNotification(int notificationId) {
        super(notificationId);
    }

    @Override
    public void createChannel() {
        // Channels exist only from Android O; earlier versions skip creation and rely on
        // setPriority instead. Re-creating a channel with the same id does not change its
        // importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("findphone_notice_not_levitate",
                    context.getResources().getString(R.string.fp_app_name_find),
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    @Override
    public Notification buildBaseNotification() {
        Notification.Builder builder = new Notification.Builder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("findphone_notice_not_levitate");
            // The extras bundle carries the summary icon resource and is attached only on O and
            // later.
            Bundle bundle = new Bundle();
            bundle.putInt("vivo.summaryIconRes", R.drawable.fp_findphone_icon_notification);
            builder.setExtras(bundle);
        }
        builder.setSmallIcon(R.drawable.fp_findphone_transparent_icon)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(true);

        applyContentByType(builder);
        return builder.build();
    }

    @Override
    public Notification buildExpandedNotification(String title, String content, boolean alwaysExpand) {
        Notification.Builder builder = new Notification.Builder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("findphone_notice_not_levitate");
            Bundle bundle = new Bundle();
            bundle.putInt("vivo.summaryIconRes", R.drawable.fp_findphone_icon_notification);
            // The expand flag travels only in these extras, so below O alwaysExpand has no effect.
            bundle.putBoolean("custom_always_expand", alwaysExpand);
            builder.setExtras(bundle);
        }
        builder.setSmallIcon(R.drawable.fp_findphone_transparent_icon)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(true);

        // Only ids 6 and 7 get the passed title and content; any other id builds a notification
        // with no title or text. Id 7 also adds the stored action, so setAction should run before
        // it is shown.
        if (notificationId == 6) {
            builder.setContentTitle(title);
            builder.setContentText(content);
        }else if (notificationId == 7) {
            builder.setContentTitle(title);
            builder.setContentText(content);
            builder.addAction(action);
        }
        return builder.build();
    }

}
