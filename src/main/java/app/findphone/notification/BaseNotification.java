/*
 * Builds and posts one app notification under a fixed id, leaving channel setup and notification
 * construction to subclasses. The constructor takes the application context and notification
 * manager, then calls createChannel, so subclasses can rely on both being set there. Callers
 * either post the base form through notifyWithContentIntent, whose title and text come from
 * applyContentByType by id, or store title, content, intents, action and the expand flag through
 * the setters and call showNotification, which passes them to buildExpandedNotification. cancel
 * removes the entry posted under the same id.
 */
package app.findphone.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.service.notification.StatusBarNotification;

import com.vivo.findphone.R;
import com.vivo.findphone.baselibrary.utils.AppUtils2;

import app.log.FindPhoneLog;
import app.report.Reporter;

public abstract class BaseNotification {
    private final String TAG = "BaseNotification";
    public final NotificationManager notificationManager;
    /**
     * Fixed at construction; every post and cancel uses this id, so one instance controls a single
     * status-bar entry and a second post with it replaces the first.
     */
    public final int notificationId;
    public final Context context;

    /**
     * Mutable state read when building; each field stays null or false until its setter runs, and
     * showNotification reads them as they stand at call time.
     */
    public Notification.Action action;
    public PendingIntent contentIntent;
    public PendingIntent deleteIntent;
    public String title;
    public String content;
    public boolean alwaysExpand;

    public BaseNotification(int id) {
        this.context = AppUtils2.getInstance().getApplication();
        this.notificationId = id;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Order matters: context and notificationManager are assigned first because this call runs
        // the subclass override before the subclass constructor body, so overrides may only use
        // these base fields.
        createChannel();
    }

    public abstract void createChannel();

    public void cancel() {
        notificationManager.cancel(notificationId);
    }

    public boolean isNotificationActive(int notificationId) {
        // Matches against the parameter, not the field, so any id can be checked;
        // getActiveNotifications lists only this app's posted entries, and false is returned when
        // none matches, for example after the user dismissed it.
        StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
        for (StatusBarNotification sbn : activeNotifications) {
            if (sbn.getId() == notificationId) {
                return true;
            }
        }
        return false;
    }

    public void setAction(Notification.Action action) {
        this.action = action;
    }

    public void setContentIntent(PendingIntent contentIntent) {
        this.contentIntent = contentIntent;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDeleteIntent(PendingIntent deleteIntent) {
        this.deleteIntent = deleteIntent;
    }

    public void setAlwaysExpand(boolean alwaysExpand) {
        this.alwaysExpand = alwaysExpand;
    }

    public void applyContentByType(Notification.Builder builder) {
        // Fills title and text by id for the base form: ids 1, 4 and 5 get a title and text, ids 2
        // and 3 only a title, and any other id leaves both unset. A null builder is ignored.
        if (builder == null) {
            return;
        }
        if (notificationId == 1) {
            builder.setContentTitle(context.getString(R.string.bind_email_notification))
                    .setContentText(context.getString(R.string.fp_bind_email_context_revision));
            // The report happens while building, so it runs even if notify later throws and the
            // notification is never shown.
            Reporter.getInstance().reportEvent3088();
        } else if (notificationId == 2) {
            builder.setContentTitle(context.getString(R.string.fp_alarm_notification_message, context.getString(R.string.fp_app_name_find)));
        } else if (notificationId == 4) {
            builder.setContentTitle(context.getString(R.string.fp_add_shortcut_notification_title, context.getString(R.string.fp_app_name_find)));
            builder.setContentText(context.getString(R.string.fp_add_shortcut_describe));
        } else if (notificationId == 5) {
            builder.setContentTitle(context.getString(R.string.fp_guide_open_findphone_fail_notice_title));
            builder.setContentText(context.getString(R.string.fp_guide_open_findphone_fail_notice_content));
        } else if (notificationId == 3) {
            builder.setContentTitle(context.getString(R.string.fp_remote_open_notice));
        }
    }

    public void showNotification() {
        // Uses the values from the setters as they are at call time, so set title, content and
        // intents first.
        notifyWithIntents(contentIntent, deleteIntent, title, content, alwaysExpand);
    }

    public void showWithContentIntent(PendingIntent contentIntent) {
        notifyWithContentIntent(contentIntent);
    }

    public void notifyWithContentIntent(PendingIntent contentIntent) {
        Notification notification = buildBaseNotification();
        // The intent is assigned on the built Notification, replacing whatever the builder set; a
        // null argument leaves the entry with no tap action.
        notification.contentIntent = contentIntent;
        // Only IllegalArgumentException from notify is caught and logged; any other exception
        // propagates to the caller.
        try {
            notificationManager.notify(notificationId, notification);
            FindPhoneLog.logInfo(TAG, "notice is shown");
        } catch (IllegalArgumentException e) {
            FindPhoneLog.logErrorWithThrowable(TAG, "catch exception, give up show notification", e);
        }
    }

    public void notifyWithIntents(PendingIntent contentIntent, PendingIntent deleteIntent, String title, String content, boolean alwaysExpand) {
        Notification notification = buildExpandedNotification(title, content, alwaysExpand);
        notification.contentIntent = contentIntent;
        // Both intents are assigned after building; deleteIntent fires when the user dismisses the
        // entry.
        notification.deleteIntent = deleteIntent;
        try {
            notificationManager.notify(notificationId, notification);
            FindPhoneLog.logInfo(TAG, "notice is shown:" + notificationId);
        } catch (IllegalArgumentException e) {
            FindPhoneLog.logErrorWithThrowable(TAG, "catch exception, give up show notification", e);
        }
    }

    public abstract Notification buildBaseNotification();
    public abstract Notification buildExpandedNotification(String title, String content, boolean alwaysExpand);
}
