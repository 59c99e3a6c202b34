/*
 * Static helpers that send device and command state to the server and pass the replies on. Each
 * method builds a string map, wraps it in a CommonParamsRequest with a DataCallback (and, for
 * most, a response parser) and hands it to DataRequester.sendAsync, so results arrive later on the
 * callbacks. Replies update stored settings, write RPMB data through ActivationLockUtil, or are
 * handed to the caller's AIDL callback or listener. The activation, status and sync calls share
 * one rule for choosing the open id. queryFindPhoneStatus chains into syncFindPhoneStatus when the
 * server reports status 0.
 */
package app.command;

import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import app.log.FindPhoneLog;
import app.net.DataCallback;
import app.net.DataRequester;
import app.parser2.ActivationLockResultParser;
import app.parser2.CommandResultParser;
import app.parser2.EmergencyContactParser;
import app.parser2.ExitLostModeResultParser;
import request.CommonParamsRequest;

import com.vivo.findphone.aidl.IFindPhoneAidlCallBack;
import com.vivo.findphone.baselibrary.utils.ActivationLockUtil;
import com.vivo.findphone.baselibrary.utils.AlarmWhiteUtils;
import com.vivo.findphone.baselibrary.utils.AuthState;
import com.vivo.findphone.baselibrary.utils.DefaultSetHelper;
import com.vivo.findphone.baselibrary.utils.DeviceFingerPrintUtil;
import com.vivo.findphone.baselibrary.utils.DeviceIdUtil;
import com.vivo.findphone.baselibrary.utils.DeviceInfo2;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.PushUtil;
import com.vivo.findphone.baselibrary.utils.BluetoothManager;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.log.LogManager;
import com.vivo.findphone.data.ActivationLockResultData;
import com.vivo.findphone.data.CommandData;
import com.vivo.findphone.data.EmergencyContactData;
import com.vivo.findphone.ui.PhoneGuideBeforeLossActivity;
import findphone.lostmode.LockScreenHelper;
import tws.bridge.TwsManager;

import java.util.HashMap;
import java.util.Map;

public abstract class ResultReportUtil {
    /**
     * Always sends scene; the activation-lock fields are added only when the lock is enabled. On a
     * 200 reply it stores the returned RPMB token and clears the find-phone lock screen state.
     */
    public static void reportActivation(String openId, String scene) {
        FindPhoneLog.logInfo("ResultReportUtil", "activation findphone status!");
        Map<String, String> params = new HashMap<>();
        params.put("scene", scene);
        if (ActivationLockUtil.isActivationLockEnabled()) {
            String rpmbOpenId = ActivationLockUtil.getRpmbOpenid();
            // An open id stored in RPMB takes priority; the caller's openId is used only when that
            // value is null or empty. For example, a stored "" with openId "abc" sends "abc".
            params.put("openId", TextUtils.isEmpty(rpmbOpenId) ? openId : rpmbOpenId);
            // "2" when the activation lock is version 2, otherwise "1".
            params.put("activationLockVersion", AuthState.isActivationLockV2() ? "2" : "1");
            params.put("activationLockRpmbContent", ActivationLockUtil.getActivationLockToken());
            params.put("deviceFingerPrint", DeviceFingerPrintUtil.getDeviceFingerPrint());
        }
        CommonParamsRequest request = new CommonParamsRequest(1, "https://api.example/activationlock/activation", params, new DataCallback() {
            @Override
            public void onSuccess(Object response) {
                FindPhoneLog.logInfo("ResultReportUtil", "activation findphone status! object != null? " + (response != null));
                LogManager.log("激活锁功能激活成功，关闭云端查找&清空本地rpmb数据");
                if (response instanceof ActivationLockResultData) {
                    ActivationLockResultData resultData = (ActivationLockResultData) response;
                    // The lock state is read again when the reply arrives, so the RPMB write
                    // happens only if the lock is still enabled then. A non-200 stat or a reply of
                    // another type falls through to the failure log.
                    if (resultData.getStat() == 200 && ActivationLockUtil.isActivationLockEnabled()) {
                        // Writes "0" together with the token returned by the server, then clears
                        // the find-phone lock state before returning.
                        ActivationLockUtil.setRpmbData("0", resultData.getRpmbToken());
                        LockScreenHelper.setFindPhoneLocked(AppUtils2.getInstance().getApplication(), false);
                        FindPhoneLog.logInfo("ResultReportUtil", "activation findphone status success!");
                        return;
                    }
                }
                FindPhoneLog.logError("ResultReportUtil", "activation findphone status failed!");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                FindPhoneLog.logError("ResultReportUtil", "activation findphone status failed! errorCode: " + errorCode + " msg: " + errorMsg);
            }
        }, new ActivationLockResultParser());
        DataRequester.getInstance().sendAsync(request);
    }

    // Adds the device capability flags sent along with requests.
    public static void addCommonParams(Map<String, String> params) {
        // A null map is ignored rather than filled.
        if (params == null) {
            return;
        }
        params.put("lost", String.valueOf(LostModeUtil.getLostModeState()));
        params.put("clientId", PushUtil.getClientId2());
        params.put("ringVersion", "1");
        // "1" only above SDK 29 on a non-tablet device: an API 30 phone sends "1", while an API 29
        // phone or any tablet sends "0".
        params.put("supportSimLockVersion", (Build.VERSION.SDK_INT > 29 && !DeviceInfo2.isTablet()) ? "1" : "0");
        params.put("supportSetPasswordVersion", LostModeUtil.isLostModeAdvanced() ? "1" : "0");
        params.put("supportLostTrackVersion", AlarmWhiteUtils.isInAlarmWhiteList() ? "1" : "0");
        // Read from stored settings with false as the default, so an unset key sends "0".
        params.put("supportFamilyFind", FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.SHARE_LOCATION_FAMILY_FIND_AUTHORIZATION_KEY", false) ? "1" : "0");
        params.put("supportClearCancelVersion", "1");
        // activationLockVersion is added only when the lock is enabled, so otherwise the key is
        // absent rather than "0".
        if (ActivationLockUtil.isActivationLockEnabled()) {
            params.put("activationLockVersion", AuthState.isActivationLockV2() ? "2" : "1");
        }
        params.put("onlineRemindVersion", "1");
        // Both offline values come from the device callback held by TwsManager.
        params.put("offlineStatus", TwsManager.getInstance().getDeviceCallback().isOfflineStatusOn() ? "1" : "0");
        params.put("isSupportOfflineFind", TwsManager.getInstance().getDeviceCallback().isOfflineFindSupported() ? "1" : "0");
        params.put("supportSPU", DeviceIdUtil.isSpuSupported() ? "1" : "0");
        params.put("supportSecpPurge", DeviceIdUtil.isSecpPurgeSupported() ? "1" : "0");
    }

    public static void reportEventState(String preResult, String eventType) {
        Map<String, String> params = new HashMap<>();
        params.put("eventType", eventType);
        // The command id is taken from preResult through CommonHelper.
        params.put("eventCmdId", String.valueOf(CommonHelper.getCommandId(preResult)));
        // A fixed value, sent as the string "180000".
        params.put("estimatedDuration", String.valueOf(180000L));
        CommonParamsRequest request = new CommonParamsRequest(1, "https://api.example/request/eventUpload", params, new DataCallback() {
            @Override
            public void onSuccess(Object response) {
                // The parsed reply is only logged and is not used further.
                FindPhoneLog.logInfo("ResultReportUtil", "event state report! object != null? " + (response != null));
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                FindPhoneLog.logError("ResultReportUtil", "event state report failed! errorCode: " + errorCode + " msg: " + errorMsg);
            }
        }, new ExitLostModeResultParser());
        DataRequester.getInstance().sendAsync(request);
    }

    public static void reportLostModeExit() {
        Map<String, String> params = new HashMap<>();
        // cmdStat is always "0". nfcStatus is added only when lost mode is supported, and it falls
        // back to "0" when nothing was stored.
        params.put("cmdStat", "0");
        if (LostModeUtil.isLostModeSupported()) {
            params.put("nfcStatus", FindPhoneSetting.getInstance().getString("com.vivo.findphone.spkey.NFC_OPERATION_STATE", "0"));
        }
        CommonParamsRequest request = new CommonParamsRequest(1, "https://api.example/request/unlock", params, new DataCallback() {
            @Override
            public void onSuccess(Object response) {
                FindPhoneLog.logInfo("ResultReportUtil", "exit lost mode result report! object != null? " + (response != null));
                // The cache flag ends false after a successful report and true after a failed one,
                // so it records whether the latest exit report failed.
                FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.LOST_MODE_EXIT_RESULT_CACHE", false);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                FindPhoneLog.logError("ResultReportUtil", "exit lost mode result report failed! errorCode: " + errorCode + " msg: " + errorMsg);
                FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.LOST_MODE_EXIT_RESULT_CACHE", true);
            }
        }, new ExitLostModeResultParser());
        DataRequester.getInstance().sendAsync(request);
    }

    public static void queryFindPhoneStatus(final IFindPhoneAidlCallBack callBack, String openId) {
        FindPhoneLog.logInfo("ResultReportUtil", "query findphone status!");
        Map<String, String> params = new HashMap<>();
        // Unlike the activation and sync calls, this query sends no RPMB token, only the open id,
        // version and fingerprint; clientId is sent in every case.
        if (ActivationLockUtil.isActivationLockEnabled()) {
            String rpmbOpenId = ActivationLockUtil.getRpmbOpenid();
            params.put("openId", TextUtils.isEmpty(rpmbOpenId) ? openId : rpmbOpenId);
            params.put("activationLockVersion", AuthState.isActivationLockV2() ? "2" : "1");
            params.put("deviceFingerPrint", DeviceFingerPrintUtil.getDeviceFingerPrint());
        }
        params.put("clientId", PushUtil.getClientId2());
        CommonParamsRequest request = new CommonParamsRequest(1, "https://api.example/activationlock/status", params, new DataCallback() {
            @Override
            public void onSuccess(Object response) {
                FindPhoneLog.logInfo("ResultReportUtil", "query findphone status! object != null? " + (response != null));
                LogManager.log("查询云端开关状态");
                Bundle bundle = new Bundle();
                if (response instanceof ActivationLockResultData) {
                    ActivationLockResultData resultData = (ActivationLockResultData) response;
                    // A 200 reply is acted on only when a callback was given; with a null callback
                    // it ends at the failure log and no sync follows.
                    if (resultData.getStat() == 200 && callBack != null) {
                        // The system token is set only when none is stored yet, so a token already
                        // held is kept.
                        if (TextUtils.isEmpty(BluetoothManager.getActionSystemToken())) {
                            BluetoothManager.setActionSystemToken(resultData.getSysToken());
                        }
                        int status = resultData.getFindPhoneStatus();
                        String message = resultData.getContent();
                        String number = resultData.getNumber();
                        bundle.putInt("is_findphone_opened", status);
                        bundle.putString("message_content", message);
                        bundle.putString("message_number", number);
                        try {
                            // The callback crosses an AIDL boundary and can throw RemoteException.
                            // The exception is logged, and the status check below still runs.
                            callBack.onResult(bundle);
                            FindPhoneLog.logInfo("ResultReportUtil", "query findphone status success!");
                        } catch (RemoteException e) {
                            FindPhoneLog.logError("ResultReportUtil", "queryFindPhoneStatus error");
                        }
                        // A status of 0 chains into syncFindPhoneStatus with the same openId; any
                        // other status just returns.
                        if (status == 0) {
                            syncFindPhoneStatus(openId);
                            return;
                        }
                        return;
                    }
                }
                FindPhoneLog.logError("ResultReportUtil", "query findphone status failed!");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                FindPhoneLog.logError("ResultReportUtil", "query findphone status failed! errorCode: " + errorCode + " msg: " + errorMsg);
            }
        }, new ActivationLockResultParser());
        DataRequester.getInstance().sendAsync(request);
    }

    public static void queryEmergencyContacts(final PhoneGuideBeforeLossActivity.EmergencyContactCountListener listener) {
        // A null listener means no request is sent at all.
        if (listener == null) {
            return;
        }
        Map<String, String> param = new HashMap<>();
        CommonParamsRequest request = new CommonParamsRequest(1, "https://api.example/request/getsecurityinfo", param, new DataCallback() {
            @Override
            public void onSuccess(Object response) {
                FindPhoneLog.logInfo("ResultReportUtil", "emergency contact request! object != null? " + (response != null));
                if (response instanceof EmergencyContactData) {
                    EmergencyContactData resultData = (EmergencyContactData) response;
                    if (resultData.getStat() == 200) {
                        // The count from a 200 reply is passed on unchanged.
                        listener.onEmergencyContactCountLoaded(resultData.getEmergencyContactCount());
                        return;
                    }
                }
                // -1 signals failure for a non-200 stat or a reply of another type, and onError
                // uses the same value, so the listener is called once per response.
                listener.onEmergencyContactCountLoaded(-1);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                FindPhoneLog.logError("ResultReportUtil", "emergency contact request failed! errorCode: " + errorCode + " msg: " + errorMsg);
                listener.onEmergencyContactCountLoaded(-1);
            }
        }, new EmergencyContactParser());
        DataRequester.getInstance().sendAsync(request);
    }

    /**
     * params must be non-null whenever commandData is, because the command fields are put into it.
     * With null commandData the map is sent unchanged to the notice endpoint.
     */
    public static void reportCommandVerify(final CommandData commandData, Map<String, String> params) {
        String url = "https://api.example/request/notice";
        if (commandData != null) {
            params.put("type", commandData.getCommand());
            params.put("cmdId", String.valueOf(commandData.getCommandID()));
            // cmdChannel is added only when it is non-empty.
            if (!TextUtils.isEmpty(commandData.getCommandChannel())) {
                params.put("cmdChannel", commandData.getCommandChannel());
            }
            // The match ignores case, so "remoteOpen", "REMOTEOPEN" and "preRemoteOpen" all switch
            // to the remote-open endpoint; other commands keep the default notice URL.
            if ("preRemoteOpen".equalsIgnoreCase(commandData.getCommand()) || "remoteOpen".equalsIgnoreCase(commandData.getCommand())) {
                url = "https://api.example/remoteopen/notice";
            }
        }
        CommonParamsRequest request = new CommonParamsRequest(1, url, params, new DataCallback() {
            @Override
            public void onSuccess(Object response) {
                FindPhoneLog.logInfo("ResultReportUtil", "command verify invalid connect! object != null? " + (response != null) + " command: " + (commandData == null ? "unknown" : commandData.getCommand()));
                // The logged command id falls back to 0 when commandData is null.
                LogManager.log("指令校验非法回执结果： " + (commandData == null ? 0L : commandData.getCommandID()));
                // authorizedFlag is cleared for remote-open commands on both success and error, so
                // the reply outcome does not change that result.
                if (commandData != null && ("preRemoteOpen".equalsIgnoreCase(commandData.getCommand()) || "remoteOpen".equalsIgnoreCase(commandData.getCommand()))) {
                    BluetoothManager.authorizedFlag = false;
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                LogManager.log("指令校验非法回执请求响应失败： " + (commandData == null ? 0L : commandData.getCommandID()) + " code: " + errorCode + " ，" + " msg: " + errorMsg);
                FindPhoneLog.logError("ResultReportUtil", "command verify invalid connect failed! errorCode: " + errorCode + " msg: " + errorMsg);
                if (commandData != null && ("preRemoteOpen".equalsIgnoreCase(commandData.getCommand()) || "remoteOpen".equalsIgnoreCase(commandData.getCommand()))) {
                    BluetoothManager.authorizedFlag = false;
                }
            }
        }, new CommandResultParser());
        DataRequester.getInstance().sendAsync(request);
    }

    /**
     * Sends the local activation-lock state to the sync endpoint, with the same open-id choice and
     * fields as reportActivation. On success it only stores the returned RPMB token and leaves the
     * lock screen state alone.
     */
    public static void syncFindPhoneStatus(String openId) {
        FindPhoneLog.logInfo("ResultReportUtil", "sync findphone status!");
        Map<String, String> params = new HashMap<>();
        if (ActivationLockUtil.isActivationLockEnabled()) {
            String rpmbOpenId = ActivationLockUtil.getRpmbOpenid();
            params.put("openId", TextUtils.isEmpty(rpmbOpenId) ? openId : rpmbOpenId);
            params.put("activationLockVersion", AuthState.isActivationLockV2() ? "2" : "1");
            params.put("activationLockRpmbContent", ActivationLockUtil.getActivationLockToken());
            params.put("deviceFingerPrint", DeviceFingerPrintUtil.getDeviceFingerPrint());
        }
        CommonParamsRequest request = new CommonParamsRequest(1, "https://api.example/activationlock/sync", params, new DataCallback() {
            @Override
            public void onSuccess(Object response) {
                FindPhoneLog.logInfo("ResultReportUtil", "sync findphone status! object != null? " + (response != null));
                LogManager.log("同步云端开关状态");
                if (response instanceof ActivationLockResultData) {
                    ActivationLockResultData resultData = (ActivationLockResultData) response;
                    // Same rule as reportActivation: the token is written with "0" only for a 200
                    // reply while the lock is still enabled.
                    if (resultData.getStat() == 200 && ActivationLockUtil.isActivationLockEnabled()) {
                        ActivationLockUtil.setRpmbData("0", resultData.getRpmbToken());
                        FindPhoneLog.logInfo("ResultReportUtil", "sync findphone status success!");
                        return;
                    }
                }
                FindPhoneLog.logError("ResultReportUtil", "sync findphone status failed!");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                FindPhoneLog.logError("ResultReportUtil", "sync findphone status failed! errorCode: " + errorCode + " msg: " + errorMsg);
            }
        }, new ActivationLockResultParser());
        DataRequester.getInstance().sendAsync(request);
    }

    public static void updateRemoteConfig() {
        // Without an Application object no request is sent.
        if (AppUtils2.getInstance().getApplication() == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // No parser is given, so onSuccess receives whatever response object DataRequester yields
        // and stores its toString() form.
        CommonParamsRequest request = new CommonParamsRequest(1, "https://api.example/request/clientconfig", params, new DataCallback() {
            @Override
            public void onSuccess(Object response) {
                FindPhoneLog.logInfo("ResultReportUtil", "update default set! object != null? " + (response != null));
                // A null response leaves the stored config and its timestamp unchanged.
                if (response != null) {
                    FindPhoneSetting.getInstance().putString("com.vivo.findphone.spkey.ACTION_SETTING_40", response.toString());
                    // The timestamp is written in the same step, so the saved config and its fetch
                    // time stay paired.
                    FindPhoneSetting.getInstance().putLong("com.vivo.findphone.spkey.ACTION_UPDATE_CONFIG_TIME", System.currentTimeMillis());
                    FindPhoneLog.logInfo("ResultReportUtil", "update config right now");
                    // The helper instance is fetched only after the new config is saved; its
                    // return value is discarded.
                    DefaultSetHelper.getInstance();
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                FindPhoneLog.logError("ResultReportUtil", "update default set failed! errorCode: " + errorCode + " msg: " + errorMsg);
            }
        });
        DataRequester.getInstance().sendAsync(request);
    }
}
