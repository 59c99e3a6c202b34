/*
 * Works with a separate cloud-service package. It binds and unbinds one of that package's
 * services, sends it backup and sync broadcasts, and opens its account-settings screen. Each
 * intent is limited to that package with setPackage. The bind and unbind calls must be paired on
 * the same Activity and ServiceConnection.
 */
package com.vivo.findphone.baselibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

/**
 * 账管云服务联动工具类
 */
public abstract class CloudServiceUtil {
    private static final String BBK_CLOUD_PKG = "com.evmerel.cloud";

    /**
     * 绑定云服务
     */
    public static void bindCloudService(Activity activity, ServiceConnection serviceConnection) {
        if (activity != null && serviceConnection != null) {
            Intent serviceIntent = new Intent();
            // Setting the package makes the intent explicit; on Android 5.0 and later, bindService
            // throws IllegalArgumentException for an implicit service intent.
            serviceIntent.setPackage(BBK_CLOUD_PKG);
            serviceIntent.setAction("com.evmerel.cloud.services.BBKCloudAidlService");
            // BIND_AUTO_CREATE starts the service if it is not already running and keeps it alive
            // while this binding exists.
            activity.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * 解绑云服务
     */
    public static void unbindCloudService(Activity activity, ServiceConnection serviceConnection) {
        if (activity != null && serviceConnection != null) {
            // unbindService throws IllegalArgumentException if this connection was never bound, so
            // call it only after a matching bindService.
            activity.unbindService(serviceConnection);
        }
    }

    public static void sendItemsBackupBroadcast() {
        Intent bcItemBackupIntent = new Intent("com.evmerel.cloud.ITEMS_BACKUP_BEGIN");
        bcItemBackupIntent.setPackage("com.evmerel.cloud");
        AppUtils2.getInstance().getApplication().sendBroadcast(bcItemBackupIntent);
    }

    /**
     * 同步联系人 action（广播）
     */
    public static void sendContactSyncBroadcast() {
        Intent bcContactBackupIntent = new Intent("BBKCloudReceiverForContact.cloud.evmerel.com");
        bcContactBackupIntent.setPackage(BBK_CLOUD_PKG);
        AppUtils2.getInstance().getApplication().sendBroadcast(bcContactBackupIntent);
    }

    /**
     * 同步短信 Action（广播）
     */
    public static void sendSmsSyncBroadcast() {
        Intent bcSmsBackupIntent = new Intent("BBKCloudReceiverForSms.cloud.evmerel.com");
        bcSmsBackupIntent.setPackage(BBK_CLOUD_PKG);
        AppUtils2.getInstance().getApplication().sendBroadcast(bcSmsBackupIntent);
    }

    /**
     * 打开云服务的账号设置页面
     */
    public static void startCloudAccountSettings(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent mIntent = new Intent("com.evmerel.cloud.ACTION_ACCOUNT_SETTINGS");
        mIntent.putExtra("source_id", 136);
        mIntent.setPackage("com.evmerel.cloud");
        // startActivity throws ActivityNotFoundException if the cloud package has no activity for
        // this action.
        activity.startActivity(mIntent);
    }
}
