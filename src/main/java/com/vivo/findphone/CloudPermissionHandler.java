/*
 * Asks a cloud service over AIDL whether all of its permissions are granted and, if not, shows a
 * dialog that leads to the cloud account settings. checkCloudPermission gates the request on the
 * find-phone setting, a stored prompt count and cloud version support, and then binds. The
 * connection sends the query and unbinds, and the callback posts the dialog to a shared handler.
 * The count under one preference key is shared state: each shown dialog raises it, a value of 2
 * stops further checks, and turning the feature off resets it to 0. The context must be an
 * Activity, because binding, unbinding and the settings launch all cast it.
 */
package com.vivo.findphone;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import app.cloud.CloudVersionUtil;
import app.dialog.AlertDialogBuilder2;
import app.log.FindPhoneLog;
import com.evmerel.cloud.aidl.IBBKCloudAidlCallBack;
import com.evmerel.cloud.aidl.IBBKCloudFunctionAidl;
import com.vivo.findphone.R;
import com.vivo.findphone.baselibrary.utils.CloudServiceUtil;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import handler.HandlerHolder;

public class CloudPermissionHandler {
    public Context context;
    public CloudPermissionHandler(Context context) {
        this.context = context;
    }

    /**
     * Sends the permission query as a Bundle whose "method" entry names the remote call, then
     * unbinds at once. The answer arrives later through callback, a separate binder object, not
     * through this connection.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            FindPhoneLog.logError("CloudPermissionHandler", "onServiceConnected");
            IBBKCloudFunctionAidl aidl = IBBKCloudFunctionAidl.Stub.asInterface(service);
            if (aidl != null) {
                try {
                    Bundle data = new Bundle();
                    data.putString("method", "checkCloudAllPermissionsGrant");
                    aidl.invokeMethod(data, callback);
                } catch (RemoteException e) {
                    FindPhoneLog.logError("CloudPermissionHandler", "RemoteException:" + e);
                }
            }
            if (context != null) {
                CloudServiceUtil.unbindCloudService((Activity) context, serviceConnection);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    /**
     * Binder callbacks run off the main thread, so the dialog is posted to the handler from
     * HandlerHolder instead of built here. A bundle without the result key, or one reporting all
     * granted, does nothing. The default true applies only if the stored value cannot be read as a
     * boolean.
     */
    public final IBBKCloudAidlCallBack callback = new IBBKCloudAidlCallBack.Stub() {
        @Override
        public void onResult(Bundle bundle) {
            if (bundle != null && bundle.containsKey("boolean_is_all_grant")) {
                boolean isAllGrant = bundle.getBoolean("boolean_is_all_grant", true);
                FindPhoneLog.logWarn("CloudPermissionHandler", "checkCloudAllPermissionsGrant:" + isAllGrant);
                if (!isAllGrant) {
                    HandlerHolder.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            showPermissionDialog();
                        }
                    });
                }
            }
        }
    };

    public void checkCloudPermission() {
        boolean isOpen = FindPhoneSetting.getInstance().isFindPhoneOpened();
        if (!isOpen) {
            FindPhoneLog.logWarn("CloudPermissionHandler", "findPhone is closed, no check!");
            FindPhoneSetting.getInstance()
                    .putInt("com.vivo.findphone.spkey.REQUEST_CLOUD_PERMISSION_CANCEL_NUM", 0);
            return;
        }
        int count = FindPhoneSetting.getInstance()
                .getInt("com.vivo.findphone.spkey.REQUEST_CLOUD_PERMISSION_CANCEL_NUM", 0);
        // Example: once two dialogs have been shown the stored count is 2, so no further binding
        // happens until the feature is switched off, which resets the count.
        if (count >= 2) {
            FindPhoneLog.logWarn("CloudPermissionHandler", "request cloud permission grant reach the upper limit.");
            return;
        }
        boolean cloudVersionOk = CloudVersionUtil.supportRequestCloudPermissionGrant();
        if (!cloudVersionOk) {
            FindPhoneLog.logWarn("CloudPermissionHandler", "cloud don't support request permission grant, please check cloud version.");
            return;
        }
        FindPhoneLog.logInfo("CloudPermissionHandler", "checkCloudPermissionGrant");
        CloudServiceUtil.bindCloudService((Activity) context, serviceConnection);
    }

    /**
     * Returns false for a context that is not an Activity, so the dialog is still attempted then.
     */
    public final boolean isActivityGone() {
        if (context instanceof Activity && (((Activity) context).isDestroyed() || ((Activity) context).isFinishing())) {
            return true;
        }
        return false;
    }

    public final void showPermissionDialog() {
        // Stops a dialog from showing on an Activity that was destroyed or began finishing while
        // the remote query was in flight.
        if (isActivityGone()) return;
        int count = FindPhoneSetting.getInstance()
                .getInt("com.vivo.findphone.spkey.REQUEST_CLOUD_PERMISSION_CANCEL_NUM", 0);
        // The count rises when the dialog is shown, not when the user cancels, so either button
        // counts toward the limit of 2 in checkCloudPermission.
        FindPhoneSetting.getInstance().putInt("com.vivo.findphone.spkey.REQUEST_CLOUD_PERMISSION_CANCEL_NUM", count + 1);
        new AlertDialogBuilder2(context, -2)
                .setTitle(R.string.fp_app_name_find)
                .setMessage(context.getString(R.string.fp_need_cloud_permission_message_new, context.getString(R.string.fp_app_name_find)))
                .setPositiveButton(R.string.fp_go_open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CloudServiceUtil.startCloudAccountSettings((Activity) context);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling only logs, because the count was already raised before the dialog
                // appeared.
                FindPhoneLog.logInfo("CloudPermissionHandler", "not agree go to cloud authorize!");
            }
        }).create().show();
    }
}
