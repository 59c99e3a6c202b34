/*
 * Routes AIDL requests to local handlers or to the find-phone callback from TwsManager, using the
 * "method" string in the request Bundle to pick the branch. Replies go back as Bundles through
 * IFindPhoneAidlCallBack. handleMethod stores the caller's callback in a shared field before
 * dispatching, and the send* helpers reply through that field, so they rely on handleMethod having
 * set it. Most IoT and E2E methods are gated by BluetoothManager.isAuthorized and reply code 38
 * when it fails. Operations that touch RPMB data or report activation first check AuthState, and
 * return with no reply if the check fails.
 */
package com.vivo.findphone.services;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.vivo.findphone.aidl.IFindPhoneAidlCallBack;
import com.vivo.findphone.baselibrary.R$string;
import com.vivo.findphone.baselibrary.utils.ActivationLockUtil;
import com.vivo.findphone.baselibrary.utils.AlarmScheduler;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.AuthState;
import com.vivo.findphone.baselibrary.utils.DeviceInfo2;
import com.vivo.findphone.baselibrary.utils.PermissionListener;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.BluetoothManager;
import com.vivo.findphone.FindPhoneSwitchHandler;

import app.log.FindPhoneLog;

import app.command.CommonHelper;
import app.command.ResultReportUtil;
import handler.HandlerThreadManager;
import tws.bridge.TwsManager;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindPhoneAidlServicePresenter {

    private static final String TAG = "FindPhoneAidlServicePresenter";

    /**
     * Holds the callback from the most recent handleMethod call; each new call overwrites it.
     * sendResult, sendNoticeArriveStatus, sendAuthorizationStatus and sendAuthorizationContent
     * reply through this field, while getRpmbData and requestFindPhoneStatusFromServer are given a
     * callback directly.
     */
    public IFindPhoneAidlCallBack callback;

    /**
     * Each case either answers synchronously through the callback, hands the request and callback
     * on to the find-phone callback, or throws RemoteException for a bad request.
     */
    public void handleMethod(final Bundle data, IFindPhoneAidlCallBack callback) throws RemoteException {
        // Stored before the switch so that helpers called from the branches below reply to this
        // caller and not to an earlier one.
        this.callback = callback;

        String method = data.getString("method");
        FindPhoneLog.logWarn(TAG, "handle method: " + method);
        switch (method) {
            case "syncWatchFindNetworkStatus":
                // When the check fails the request is not forwarded; the caller gets code 38 with
                // "not authorized" instead. The same gate repeats for the other IoT and E2E
                // methods below.
                if (!BluetoothManager.isAuthorized()) {
                    sendResult(38, "not authorized");
                } else {
                    TwsManager.getInstance().getFindPhoneCallback().syncWatchFindNetworkStatus(data, callback);
                }
                break;
            case "syncIotEidUpdateResult":
                if (!BluetoothManager.isAuthorized()) {
                    sendResult(38, "not authorized");
                } else {
                    TwsManager.getInstance().getFindPhoneCallback().syncIotEidUpdateResult(data, callback);
                }
                break;
            case "noticeAgreeAuthorization":
                agreeAuthorization();
                break;
            case "closeIotFindNetWork":
                if (!BluetoothManager.isAuthorized()) {
                    sendResult(38, "not authorized");
                } else {
                    TwsManager.getInstance().getFindPhoneCallback().closeIotFindNetwork(data, callback);
                }
                break;
            case "isIotOpenFindNetWork":
                if (!BluetoothManager.isAuthorized()) {
                    sendResult(38, "not authorized");
                } else {
                    TwsManager.getInstance().getFindPhoneCallback().isIotOpenFindNetwork(data, callback);
                }
                break;
            case "getE2EStatus":
                if (!BluetoothManager.isAuthorized()) {
                    sendResult(38, "not authorized");
                } else {
                    TwsManager.getInstance().getFindPhoneCallback().getE2EStatus(data, callback);
                }
                break;
            case "requestFindPhoneAuthorizationStatus":
                sendAuthorizationStatus();
                break;
            case "noticeOpenFindPhone":
                handleFindPhoneNotice(data);
                break;
            case "requestFindPhoneStatusFromServer":
                // A missing openid is reported by throwing rather than through the callback. The
                // status query itself runs later on a handler thread, so no reply exists yet when
                // this method returns.
                if (data.containsKey("openid")) {
                    String openid = data.getString("openid");
                    requestFindPhoneStatusFromServer(callback, openid);

                } else {
                    throw new RemoteException("openid is invalid");
                }
                break;
            case "getIotEid":
                if (!BluetoothManager.isAuthorized()) {
                    sendResult(38, "not authorized");
                } else {
                    TwsManager.getInstance().getFindPhoneCallback().getIotEid(data, callback);
                }
                break;
            case "queryNoticeArriveStatus":
                sendNoticeArriveStatus();
                break;
            case "isIotOwner":
                if (!BluetoothManager.isAuthorized()) {
                    sendResult(38, "not authorized");
                } else {
                    TwsManager.getInstance().getFindPhoneCallback().isIotOwner(data, callback);
                }
                break;
            case "requestFindPhoneAuthorizationContent":
                sendAuthorizationContent();
                break;
            case "hasE2EDevice":
                if (!BluetoothManager.isAuthorized()) {
                    sendResult(38, "not authorized");
                } else {
                    TwsManager.getInstance().getFindPhoneCallback().hasE2EDevice(data, callback);
                }
                break;
            case "releaseE2EBind":
                // This branch has no authorization gate and sends no reply.
                TwsManager.getInstance().getDeviceCallback().releaseE2EBind();
                break;
            case "requestAccountDataFromRPMB":
                getRpmbData(callback);
                break;
            case "noticeClearFindPhoneData":
                FindPhoneLog.logInfo(TAG, "notice close findphone and clear rpmb!");
                // The scene key is not checked, so scene is null when the Bundle lacks it.
                if (data.containsKey("openid")) {
                    clearFindPhoneData(data.getString("openid"), data.getString("scene"));
                } else {
                    throw new RemoteException("openid is invalid");
                }
                break;
            case "openIotFindNetWork":
                if (!BluetoothManager.isAuthorized()) {
                    sendResult(38, "not authorized");
                } else {
                    TwsManager.getInstance().getFindPhoneCallback().openIotFindNetwork(data, callback,
                            "8", "12");
                }
                break;
            default:
                // Any method name not listed above ends up here.
                throw new RemoteException("bundle is invalid");
        }
    }

    /**
     * Runs CommonHelper.completeAuthorization only while the stored flag is false or unset, so
     * repeated agree notices do not repeat it.
     */
    public final void agreeAuthorization() {
        if (!FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.AUTHORIZATION_KEY", false)) {
            CommonHelper.completeAuthorization();
        }
    }

    /**
     * Replies -1 if the boot-guard value was never stored; handleFindPhoneNotice stores only 0 or
     * 1 here.
     */
    public final void sendNoticeArriveStatus() {
        Bundle bundle = new Bundle();
        bundle.putInt("isFindPhoneReceivedNotice",
                FindPhoneSetting.getInstance().getInt("com.vivo.findphone.spkey.OPEN_FIND_PHONE_FROM_BOOT_GARD", -1));
        if (callback != null) {
            try {
                callback.onResult(bundle);
            } catch (Exception e) {
                FindPhoneLog.logError(TAG, e.getMessage());
            }
        }
    }

    /**
     * Does nothing when no callback has been stored.
     */
    public final void sendResult(int errorCode, String message) {
        if (callback != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("code", errorCode);
            bundle.putString("msg", message);

            try {
                callback.onResult(bundle);
            } catch (Exception e) {
                FindPhoneLog.logError(TAG, "iot find network callback error:" + e.getMessage());
            }
        }
    }

    /**
     * Activation is reported only when AuthState.isBootGuardAuthorized holds; otherwise the method
     * logs and returns without replying.
     */
    public final void clearFindPhoneData(String clearOpenid, String scene) {
        if (!AuthState.isBootGuardAuthorized()) {
            FindPhoneLog.logError(TAG, "not in boot gard or no authorized!");
            return;
        }
        ResultReportUtil.reportActivation(clearOpenid, scene);
    }

    /**
     * Replies through the callback it is given, not the field. It requires only
     * AuthState.isInBootGuard, a different check from clearFindPhoneData, and returns without
     * replying outside boot guard.
     */
    public final void getRpmbData(IFindPhoneAidlCallBack callback) {
        if (!AuthState.isInBootGuard()) {
            FindPhoneLog.logError(TAG, "not in boot gard!");
            return;
        }
        FindPhoneLog.logInfo(TAG, "get rpmb data!");
        String rpmbData = ActivationLockUtil.getRpmbData();
        Bundle bundle = new Bundle();
        bundle.putString("account_data_rpmb", rpmbData);
        if (callback != null) {
            try {
                callback.onResult(bundle);
                FindPhoneLog.logInfo(TAG, "back rpmb data to account!");
            } catch (RemoteException e) {
                FindPhoneLog.logError(TAG, "getDataFromRpmb error");
            }
        }
    }

    /**
     * The AuthState check runs on the HandlerThreadManager thread, not the binder thread. If the
     * check fails the callback is never called; otherwise ResultReportUtil.queryFindPhoneStatus
     * gets the callback and openid unchanged.
     */
    public final void requestFindPhoneStatusFromServer(final IFindPhoneAidlCallBack callback, final String openid) {
        HandlerThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (!AuthState.isBootGuardAuthorized()) {
                    FindPhoneLog.logError(TAG, "not in boot gard or no authorized!");
                    return;
                }
                ResultReportUtil.queryFindPhoneStatus(callback, openid);
            }
        });
    }

    /**
     * Only status 0 or 1 is acted on, and a missing status reads as 0. For example, status 1 with
     * source "bootgard" records authorization, stores 1, notifies listeners and sets an alarm
     * 60000 ms ahead. Status 0 from "account" only logs.
     */
    public final void handleFindPhoneNotice(Bundle data) {
        int status = data.getInt("status");
        FindPhoneLog.logInfo(TAG, "status: " + status);
        // Any other value returns before authorization or storage is touched.
        if (status != 0 && status != 1) {
            return;
        }
        if (status == 1) {
            agreeAuthorization();
        }

        String source = data.getString("source");
        if (TextUtils.equals(source, "bootgard")) {
            FindPhoneLog.logInfo(TAG, "operation from boot guard!");
            // This is the value that sendNoticeArriveStatus later reports under
            // "isFindPhoneReceivedNotice".
            FindPhoneSetting.getInstance().putInt("com.vivo.findphone.spkey.OPEN_FIND_PHONE_FROM_BOOT_GARD", status);
            PermissionListener.notifyStateChanged(AppUtils2.getInstance().getApplication());
            // 1分钟后检查来自启动守护的操作
            AlarmScheduler.setAlarm("com.vivo.findphone.action.CHECK_OPERATION_FROM_BOOT_GUARD", System.currentTimeMillis() + 60000L, 1);
        } else if (TextUtils.equals(source, "account") || TextUtils.equals(source, "cloud")) {
            FindPhoneLog.logInfo(TAG, "operation from account or cloud!");
            // Status 0 from account or cloud changes nothing, because the stored setting is only
            // written on the boot-guard path.
            if (status == 1) {
                FindPhoneSwitchHandler.openInBackgroundWithNotify(false, true);
            }
        }
    }

    /**
     * Reports false when the authorization flag was never written.
     */
    public final void sendAuthorizationStatus() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFindPhoneAuthorized", FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.AUTHORIZATION_KEY", false));
        FindPhoneLog.logDebug(TAG, "getFindPhoneAuthorizationStatus:" + bundle.getBoolean("isFindPhoneAuthorized"));
        if (callback != null) {
            try {
                callback.onResult(bundle);
            } catch (Exception e) {
                FindPhoneLog.logError(TAG, e.getMessage());
            }
        }
    }

    /**
     * Builds one JSON string holding the formatted authorization text, the agreement, privacy and
     * permission strings, and a "permissionArray" of name/describe pairs. Tablets list 3
     * permissions (storage, location, camera); other devices list 7.
     */
    public final void sendAuthorizationContent() {
        Context context = AppUtils2.getInstance().getApplication();
        Bundle bundle = new Bundle();
        JSONObject jb = new JSONObject();
        try {
            // The format string receives four arguments in this order: app name, user agreement,
            // privacy text, permission description.
            String authorizationContent = context.getString(R$string.fp_privacy_content_display_in_third_module,
                    context.getString(R$string.fp_app_name_find),
                    context.getString(R$string.fp_account_user_agreement),
                    context.getString(R$string.fp_account_privacy),
                    context.getString(R$string.fp_find_phone_permission_describe));
            jb.put("authorizationContent", authorizationContent);
            // A fixed version number sent alongside the content.
            jb.put("version", 1);
            jb.put("agreement", context.getString(R$string.fp_account_user_agreement));
            jb.put("privacy", context.getString(R$string.fp_account_privacy));
            jb.put("permission", context.getString(R$string.fp_find_phone_permission_describe));
            JSONArray jarrPermissionArray = new JSONArray();
            JSONObject jo = new JSONObject();
            if (DeviceInfo2.isTablet()) {
                jo.put("name", context.getString(R$string.permission_storage));
                jo.put("describe", context.getString(R$string.fp_privacy_permission_storage_description_modify));
                jarrPermissionArray.put(jo);
                // A new object is needed for each entry because JSONArray.put stores the
                // reference, so changing the same jo would also change the entry already added.
                jo = new JSONObject();
                jo.put("name", context.getString(R$string.fp_location));
                jo.put("describe", context.getString(R$string.fp_privacy_permission_location_description_modify));
                jarrPermissionArray.put(jo);
                jo = new JSONObject();
                jo.put("name", context.getString(R$string.permission_camera));
                jo.put("describe", context.getString(R$string.fp_privacy_permission_camera_description));
                jarrPermissionArray.put(jo);
                jb.put("permissionArray", jarrPermissionArray);

            } else {
                jo.put("name", context.getString(R$string.permission_phone_new));
                jo.put("describe", context.getString(R$string.fp_privacy_permission_phone_description));
                jarrPermissionArray.put(jo);
                jo = new JSONObject();
                jo.put("name", context.getString(R$string.permission_storage));
                jo.put("describe", context.getString(R$string.fp_privacy_permission_storage_description_modify));
                jarrPermissionArray.put(jo);
                jo = new JSONObject();
                jo.put("name", context.getString(R$string.contacts));
                jo.put("describe", context.getString(R$string.fp_privacy_permission_contacts_description_modify));
                jarrPermissionArray.put(jo);
                jo = new JSONObject();
                jo.put("name", context.getString(R$string.fp_location));
                jo.put("describe", context.getString(R$string.fp_privacy_permission_location_description_modify));
                jarrPermissionArray.put(jo);
                jo = new JSONObject();
                jo.put("name", context.getString(R$string.permission_sms));
                jo.put("describe", context.getString(R$string.fp_privacy_permission_sms_description));
                jarrPermissionArray.put(jo);
                jo = new JSONObject();
                jo.put("name", context.getString(R$string.permission_camera));
                jo.put("describe", context.getString(R$string.fp_privacy_permission_camera_description));
                jarrPermissionArray.put(jo);
                jo = new JSONObject();
                jo.put("name", context.getString(R$string.fn_find_network_permission_bluetooth));
                jo.put("describe", context.getString(R$string.fn_find_network_permission_bluetooth_tip));
                jarrPermissionArray.put(jo);
                jb.put("permissionArray", jarrPermissionArray);
            }
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, e.getMessage());
        }
        // Sent even after an exception, so the caller always gets a string, which may be "{}" or a
        // partly filled object.
        bundle.putString("authorizationContent", jb.toString());
        if (callback != null) {
            try {
                callback.onResult(bundle);
            } catch (Exception e) {
                FindPhoneLog.logError(TAG, e.getMessage());
            }
        }
    }
}
