/*
 * Builds notifications like NotLevitateNotification but on a separate high-importance channel,
 * which lets the system show them as heads-up popups on Android O and later. The base form uses
 * applyContentByType, while the expanded form always sets the given title and content and adds the
 * stored action, whatever the id.
 */
package app.findphone.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.os.Bundle;


import com.vivo.findphone.R;

public class SupportLevitateNotification extends BaseNotification {

    public SupportLevitateNotification(int notificationId) {
        super(notificationId);
    }

    @Override
    public void createChannel() {
        // A channel id of its own keeps this high importance apart from the default-importance
        // channel, since re-creating an existing channel cannot raise its importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("findphone_notice_support_levitate",
                    context.getResources().getString(R.string.fp_app_name_find),
                    NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    @Override
    public Notification buildBaseNotification() {
        Notification.Builder builder = new Notification.Builder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("findphone_notice_support_levitate");
            Bundle bundle = new Bundle();
            bundle.putInt("vivo.summaryIconRes", R.drawable.fp_findphone_icon_notification);
            builder.setExtras(bundle);
        }
        // setOngoing(false) keeps the entry swipeable, and with auto-cancel a tap removes it.
        builder.setSmallIcon(R.drawable.fp_findphone_transparent_icon)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setOngoing(false);

        applyContentByType(builder);
        return builder.build();
    }

    @Override
    public Notification buildExpandedNotification(String title, String content, boolean alwaysExpand) {
        Notification.Builder builder = new Notification.Builder(context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("findphone_notice_support_levitate");
            Bundle bundle = new Bundle();
            bundle.putInt("vivo.summaryIconRes", R.drawable.fp_findphone_icon_notification);
            // alwaysExpand reaches the notification only through this extra, which is set only on
            // O and later.
            bundle.putBoolean("custom_always_expand", alwaysExpand);
            builder.setExtras(bundle);
        }
        builder.setSmallIcon(R.drawable.fp_findphone_transparent_icon)
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setPriority(Notification.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setOngoing(false);
        // Unlike the other subclass, title, content and action are applied for every id, so
        // setAction should precede showNotification.
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.addAction(action);
        return builder.build();
    }
}
