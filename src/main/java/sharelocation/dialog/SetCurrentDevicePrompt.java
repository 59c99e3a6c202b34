/*
 * Gates and shows a dialog that offers to make this device the share-location device, reached from
 * both the lost-mode and normal-mode entry points. Stored settings are checked in a fixed order:
 * Bluetooth authorization, share-location status, the stored device flag against this device's id,
 * the weekly show limit, then the stored device name. The first failed check ends the call with a
 * reject. When every check passes, the dialog is shown, the show time is stored for the weekly
 * limit, and accepting sends an asynchronous change request whose result saves the new status or
 * shows a toast.
 */
package sharelocation.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import callback.AppCallback;
import callback.ServiceCallback;

import com.vivo.findphone.R;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.SystemIdUtils;
import com.vivo.findphone.baselibrary.utils.BluetoothManager;
import com.vivo.findphone.baselibrary.utils.ToastUtil;
import com.vivo.findphone.sharelocation.data.ShareLocationStatusParseData;

import app.log.FindPhoneLog;
import app.report.Reporter;
import app.request.ShareLocationNetRequest;
import dialogs.UseDeviceDialog;

/**
 * Decides whether to offer making this device the share-location device. Every exit path except
 * the change choice ends in serviceCallback.onReject(), so callers always get exactly one answer.
 */
public class SetCurrentDevicePrompt implements AppCallback {
    /**
     * The two entry points differ only in the message resource handed to the shared method.
     */
    @Override
    public void onLostMode(String showFlag, Context context, ServiceCallback serviceCallback) {
        showSetCurrentDeviceDialog(showFlag, context, R.string.fp_sharelocation_set_current_device_msg_when_lost_mode,
                serviceCallback);
    }

    @Override
    public void onNormalMode(String showFlag, Context context, ServiceCallback serviceCallback) {
        showSetCurrentDeviceDialog(showFlag, context, R.string.fp_sharelocation_set_current_device_msg,
                serviceCallback);
    }

    /**
     * msgId must be a string resource taking one format argument, which is filled with the stored
     * device name; serviceCallback may be null, and each exit checks for that.
     */
    public final void showSetCurrentDeviceDialog(String showFlag, Context context, int msgId,
                                                 ServiceCallback serviceCallback) {
        FindPhoneLog.logDebug("ShareLocation", "showSetCurrentDeviceDialog");
        if (context == null) {
            if (serviceCallback != null) {
                serviceCallback.onReject();
            }
            return;
        }
        // Only an Activity context gets past this point, because the dialog is shown through it.
        if (!(context instanceof Activity)) {
            if (serviceCallback != null) {
                serviceCallback.onReject();
            }
            return;
        }
        // Unset status reads as -1, so it fails the later check that requires exactly 1.
        int shareLocationStatus = FindPhoneSetting.getInstance().getInt("com.vivo.findphone.spkey.SHARE_LOCATION_STATUS", -1);
        boolean isAuthByThisDevice = BluetoothManager.isAuthorized();
        // Authorization is checked before the status, although the status was read first.
        if (!isAuthByThisDevice) {
            FindPhoneLog.logDebug("ShareLocation", "showSetCurrentDeviceDialog: not authorized or find phone opened");
            if (serviceCallback != null) {
                serviceCallback.onReject();
            }
            return;
        }
        if (shareLocationStatus != 1) {
            FindPhoneLog.logDebug("ShareLocation", "showSetCurrentDeviceDialog: share location status error:" + shareLocationStatus);
            if (serviceCallback != null) {
                serviceCallback.onReject();
            }
            return;
        }
        // An empty default means a flag that was never stored rejects here.
        String currentMyDeviceEc = FindPhoneSetting.getInstance().getString("com.vivo.findphone.spkey.SHARE_LOCATION_MY_DEVICE_FLAG", "");
        if (TextUtils.isEmpty(currentMyDeviceEc)) {
            FindPhoneLog.logDebug("ShareLocation", "showSetCurrentDeviceDialog: current my device ec empty:" + currentMyDeviceEc);
            if (serviceCallback != null) {
                serviceCallback.onReject();
            }
            return;
        }
        String emmcEmccid = SystemIdUtils.getEmmcId();
        // A match means the stored device is this one, so there is nothing to change.
        if (TextUtils.equals(currentMyDeviceEc, emmcEmccid)) {
            FindPhoneLog.logDebug("ShareLocation", "showSetCurrentDeviceDialog: current my device ec equals to emmcid");
            if (serviceCallback != null) {
                serviceCallback.onReject();
            }
            return;
        }
        // A default of 0 lets a dialog that has never been shown pass the weekly check.
        long lastShowTime = FindPhoneSetting.getInstance().getLong("com.vivo.findphone.spkey.LAST_SHOW_SET_CURRENT_DEVICE_DIALOG", 0L);
        // flag "1" skips the once-a-week limit
        if (!TextUtils.equals(showFlag, "1")) {
            long currentTimeMills = System.currentTimeMillis();
            // The limit is 604,800,000 ms. A show 3 days ago gives 259,200,000, which is within
            // the limit, so the call rejects. A show 8 days ago gives 691,200,000, so it
            // continues. Exactly 7 days still rejects because of <=, and abs makes a stored time
            // in the future count as recent.
            long diff = Math.abs(currentTimeMills - lastShowTime);
            if (diff <= 7 * 24 * 60 * 60 * 1000L) {
                FindPhoneLog.logDebug("ShareLocation", "showSetCurrentDeviceDialog: less than one week since last show dialog time:" + lastShowTime);
                if (serviceCallback != null) {
                    serviceCallback.onReject();
                }
                return;
            }
        }
        String currentMyDeviceName = FindPhoneSetting.getInstance().getString("com.vivo.findphone.spkey.SHARE_LOCATION_MY_DEVICE", "");
        if (TextUtils.isEmpty(currentMyDeviceName)) {
            FindPhoneLog.logDebug("ShareLocation", "showSetCurrentDeviceDialog: current my device name empty:" + currentMyDeviceName);
            if (serviceCallback != null) {
                serviceCallback.onReject();
            }
            return;
        }

        // The stored device name fills the placeholder in the chosen message resource.
        final String context1 = context.getString(msgId, currentMyDeviceName);
        // The wrapper reports the click as "2" for reject or "1" for accept before passing the
        // answer on to the caller's callback.
        UseDeviceDialog useDeviceDialog = new UseDeviceDialog(context, new ServiceCallback() {
            @Override
            public void onReject() {
                Reporter.getInstance().reportDialogClick("my_location", showFlag, "2");
                if (serviceCallback != null) {
                    serviceCallback.onReject();
                }
            }

            @Override
            public void onAccept() {
                FindPhoneLog.logInfo("ShareLocation", "change my location device!");
                Reporter.getInstance().reportDialogClick("my_location", showFlag, "1");
                // The request runs asynchronously, and serviceCallback.onAccept below is called
                // right after it is issued, without waiting for the result.
                ShareLocationNetRequest.changeIdentifyDevice(new ShareLocationNetRequest.ResultCallback() {
                    @Override
                    public void onResult(Object object) {
                        // A null result is treated as a connection failure: a toast is shown and
                        // no status is saved.
                        if (object == null) {
                            FindPhoneLog.logError("ShareLocation", "change my location device failed!");
                            ToastUtil.showToast(context.getString(R.string.fp_connect_failed));
                            return;
                        }
                        // The cast assumes the request hands back ShareLocationStatusParseData
                        // whenever the result is non-null.
                        ShareLocationStatusParseData shareLocationStatusParseData = (ShareLocationStatusParseData) object;
                        FindPhoneLog.logInfo("ShareLocation", "change my location device result: " + shareLocationStatusParseData.getCode()
                                + " msg: " + shareLocationStatusParseData.getMsg());
                        // Code 0 saves the returned status, code 10000 shows the connection-failed
                        // toast, and any other code is only logged.
                        if (shareLocationStatusParseData.getCode() == 0) {
                            FindPhoneLog.logInfo("ShareLocation", "change my location device success!");
                            ShareLocationNetRequest.saveShareLocationStatus(shareLocationStatusParseData);
                        } else if (shareLocationStatusParseData.getCode() == 10000) {
                            //服务端内部错误
                            FindPhoneLog.logError("ShareLocation", "server internal error!");
                            ToastUtil.showToast(context.getString(R.string.fp_connect_failed));
                        }
                    }
                });
                if (serviceCallback != null) {
                    serviceCallback.onAccept();
                }
            }
        }, context.getString(R.string.fp_sharelocation_set_current_device_title), context1);
        // The show time is stored when the dialog appears, not when it is clicked, so dismissing
        // it still starts a new week; shows with flag "1" also record the time.
        useDeviceDialog.show();
        FindPhoneSetting.getInstance().putLong("com.vivo.findphone.spkey.LAST_SHOW_SET_CURRENT_DEVICE_DIALOG", System.currentTimeMillis());
        // The show is reported with the same flag that the click reports carry.
        Reporter.getInstance().reportDialogShow("my_location", showFlag);
    }
}
