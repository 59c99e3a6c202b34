// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: the notification
// that a downloaded version is ready to install.
package com.vivo.upgradelibrary.normal.upgrademode;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

final class InstallNotifier {
    private static final String CHANNEL = "upgrade_install";

    private final Context context;
    private final SlientDownloadAndNotifyUpgrade upgrade;

    InstallNotifier(Context context, SlientDownloadAndNotifyUpgrade upgrade) {
        this.context = context;
        this.upgrade = upgrade;
    }

    void showNotification(String text, int type) {
        NotificationManager manager = context == null ? null
                : (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Upgrade", NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentText(text)
                .build();
        manager.notify(type, notification);
    }
}
