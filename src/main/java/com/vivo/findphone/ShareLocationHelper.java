/*
 * Drives the share-location feature. initShareLocation registers account and geofence listeners
 * plus a local receiver, then, on a HandlerThreadManager task, uses the stored status to choose
 * between an authorization check and a geofence sync. The local receiver turns notice broadcasts
 * into calls on the handle* methods, which forward to worker methods that call
 * ShareLocationNetRequest. In the callbacks, returned status is saved with
 * saveShareLocationStatus, and "1" or "0" is reported back through local result broadcasts. The
 * account check leads to a status query, and a query that returns code 10002 triggers an open that
 * sends no result broadcast.
 */
package com.vivo.findphone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evmerel.account.base.AccountSDKRspCode;
import com.evmerel.account.base.BBKAccountManager;
import com.evmerel.account.base.OnUserInfoReceiveListener;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.IntentUtil;
import com.vivo.findphone.baselibrary.utils.BluetoothManager;
import com.vivo.findphone.sharelocation.data.ShareCommandData;
import com.vivo.findphone.sharelocation.data.ShareLocationStatusParseData;

import app.log.FindPhoneLog;
import app.request.ShareLocationNetRequest;
import app.receiver.AccountReceiver;
import app.receiver.GeoFenceReceiver;
import app.receiver.ShareLocationReceiver;
import sharecommand.LocationCommandRouter;
import sharelocation.dialog.SetCurrentDevicePrompt;
import tws.bridge.TwsManager;
import broadcast.BroadcastDispatcher;
import handler.HandlerThreadManager;

import java.util.ArrayList;
import java.util.List;

public abstract class ShareLocationHelper {

    /**
     * Static receiver for the five notice actions set up in registerReceivers, matched exactly.
     * For the operation notice, "1" opens sharing with a result broadcast and "0" closes it. Any
     * other value, including the empty default when the extra is missing, does nothing.
     */
    public static BroadcastReceiver shareLocationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if ("com.vivo.findphone.notice.stopUseDevice".equals(intent.getAction())) {
                FindPhoneLog.logWarn("SlApplication", "received find master switch is disabled, notice stop use device!");
                ShareLocationNetRequest.noticeStopUseDevice("");
            } else if ("com.vivo.findphone.notice.allowShareLocationAuthorization".equals(intent.getAction())) {
                checkAccountRole();
            } else if ("com.vivo.findphone.notice.operationShareLocation".equals(intent.getAction())) {
                String operation = IntentUtil.getStringExtra(intent, "operation", "");
                FindPhoneLog.logInfo("SlApplication", "received share location operation notice: " + operation);
                if ("1".equals(operation)) {
                    handleOpenShareLocation(true);
                } else if ("0".equals(operation)) {
                    handleCloseShareLocation();
                }
            } else if ("com.vivo.findphone.notice.switchDevice".equals(intent.getAction())) {
                FindPhoneLog.logInfo("SlApplication", "received switch device notice!");
                handleSwitchDevice();
            } else if ("com.vivo.findphone.notice.accountRoleChange".equals(intent.getAction())) {
                FindPhoneLog.logInfo("SlApplication", "received account role changed notice!");
                // The role-change notice re-runs checkAccountRole only when the stored
                // authorization flag is true. An unset key reads as false, so nothing happens
                // until that flag has been saved.
                boolean requestAuthorization = FindPhoneSetting.getInstance().getBoolean(
                        "com.vivo.findphone.spkey.SHARE_LOCATION_FAMILY_FIND_AUTHORIZATION_KEY", false);
                if (requestAuthorization) {
                    checkAccountRole();
                }
            }
        }
    };

    /**
     * The handle* methods below forward unchanged to the worker method of the same purpose, so the
     * receiver and the callbacks each enter through one method.
     */
    public static void handleOpenShareLocation(boolean sendResult) {
        openShareLocation(sendResult);
    }

    public static void handleCloseShareLocation() {
        closeShareLocation();
    }

    public static void handleSwitchDevice() {
        changeLocationDevice();
    }

    public static void handleSyncGeoFences() {
        syncGeoFences();
    }


    public static void handleShareLocationResult(String result) {
        sendShareLocationResult(result);
    }

    public static void handleSwitchDeviceResult(String result) {
        sendSwitchDeviceResult(result);
    }

    /**
     * 查询共享位置状态（查询服务状态）
     */
    public static void handleQueryStatus() {
        queryShareLocationStatus();
    }

    /**
     * Asks the server to switch the location device and reports on the switch-device result
     * action. A null value sends "0", code 0 saves the returned status and then sends "1", and
     * code 10000 sends "0". Any other code is only logged and sends no broadcast.
     */
    public static void changeLocationDevice() {
        FindPhoneLog.logInfo("SlApplication", "change my location device!");
        ShareLocationNetRequest.changeIdentifyDevice(new ShareLocationNetRequest.ResultCallback() {
            @Override
            public void onResult(Object data) {
                if (data == null) {
                    FindPhoneLog.logError("SlApplication", "change my location device failed!");
                    handleSwitchDeviceResult("0");
                } else {
                    // A non-null value is cast without a check, so the request helper must deliver
                    // a ShareLocationStatusParseData here.
                    ShareLocationStatusParseData locationStatusData = (ShareLocationStatusParseData) data;
                    FindPhoneLog.logInfo("SlApplication", "change my location device result: " + locationStatusData.getCode() + " msg: " + locationStatusData.getMsg());
                    if (locationStatusData.getCode() == 0) {
                        FindPhoneLog.logInfo("SlApplication", "change my location device success!");
                        ShareLocationNetRequest.saveShareLocationStatus(locationStatusData);
                        // 请求服务器后刷新成功，通知切换成功
                        handleSwitchDeviceResult("1");
                    } else if (locationStatusData.getCode() == 10000) {
                        FindPhoneLog.logError("SlApplication", "server internal error!");
                        handleSwitchDeviceResult("0");
                    }
                }
            }
        });
    }

    /**
     * Fetches user info through BBKAccountManager and branches on the "accountRole" string.
     * Exactly "2" tells the server a child account logged in. A null, empty or any other value
     * goes on to handleQueryStatus. A failed response code or a null bundle ends the check with no
     * further call.
     */
    public static void checkAccountRole() {
        FindPhoneLog.logInfo("SlApplication", "start check AccountRole!");
        BBKAccountManager.getInstance().getUserInfo("1", "01234567890123456789012345678901", 2, 2, new OnUserInfoReceiveListener() {
            @Override
            public void userInfoReceive(AccountSDKRspCode accountSDKRspCode, Bundle bundle) {
                FindPhoneLog.logInfo("SlApplication", "accountSDKRspCode: " + accountSDKRspCode);
                if (accountSDKRspCode.isSuccess() && bundle != null) {
                    String accountRole = bundle.getString("accountRole");
                    FindPhoneLog.logInfo("SlApplication", "accountRole: " + accountRole);
                    // Example: role "1" fails TextUtils.equals("2", …), so the status query runs;
                    // role "2" passes both tests and reaches noticeLoginChildAccount.
                    if (TextUtils.isEmpty(accountRole) || !TextUtils.equals("2", accountRole)) {
                        // 登录主账号，可直接查询服务状态
                        handleQueryStatus();
                    } else {
                        FindPhoneLog.logInfo("SlApplication", "login child account, notice server!");
                        ShareLocationNetRequest.noticeLoginChildAccount();
                    }
                }
            }
        });
    }

    /**
     * Closes sharing on the server and reports on the share-location result action. Null gives
     * "0", code 0 saves the status and then gives "1", and code 10000 gives "0". Other codes send
     * nothing.
     */
    public static void closeShareLocation() {
        FindPhoneLog.logInfo("SlApplication", "go close share location!");
        ShareLocationNetRequest.closeShareLocation(new ShareLocationNetRequest.ResultCallback() {
            @Override
            public void onResult(Object data) {
                if (data == null) {
                    FindPhoneLog.logError("SlApplication", "close share location failed!");
                    handleShareLocationResult("0");
                } else {
                    ShareLocationStatusParseData locationStatusData = (ShareLocationStatusParseData) data;
                    FindPhoneLog.logInfo("SlApplication", "close share location result: " + locationStatusData.getCode() + " msg: " + locationStatusData.getMsg());
                    if (locationStatusData.getCode() == 0) {
                        FindPhoneLog.logInfo("SlApplication", "close share location success!");
                        ShareLocationNetRequest.saveShareLocationStatus(locationStatusData);
                        handleShareLocationResult("1");
                    } else if (locationStatusData.getCode() == 10000) {
                        FindPhoneLog.logError("SlApplication", "server internal error!");
                        handleShareLocationResult("0");
                    }
                }
            }
        });
    }

    /**
     * Syncs geofences at most once per window checked by isGeoFenceSyncedRecently. The request is
     * built locally as a "geofence" command marked as locally started. Its callback passes that
     * same request object to onGeoFenceSynced.
     */
    public static void syncGeoFences() {
        if (isGeoFenceSyncedRecently()) {
            return;
        }
        FindPhoneLog.logInfo("SlApplication", "sync service GeoFences!");
        ShareCommandData verifyRequest = new ShareCommandData();
        verifyRequest.setCommand("geofence");
        verifyRequest.setIsLocalStart(true);
        ShareLocationNetRequest.verifyGeoFenceCommand(verifyRequest, data -> onGeoFenceSynced(verifyRequest, data));
    }

    /**
     * Sets the TWS app callback and registers the listeners and the local receiver before the task
     * reads the stored status. The status defaults to -1 when the key is absent. Registration must
     * come first, because the authorization broadcast sent below is handled by
     * shareLocationReceiver.
     */
    public static void initShareLocation() {
        TwsManager.getInstance().setAppCallback(new SetCurrentDevicePrompt());

        registerAccountListeners();
        registerReceivers();
        HandlerThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int shareLocationStatus = FindPhoneSetting.getInstance().getInt(
                        "com.vivo.findphone.spkey.SHARE_LOCATION_STATUS", -1);
                // Example: isAuthorized() true with no stored status (-1) sends
                // allowShareLocationAuthorization, which the receiver turns into checkAccountRole.
                // A stored 1 leads to a geofence sync instead. Any other stored value, or
                // isAuthorized() false, does neither.
                if (BluetoothManager.isAuthorized() && shareLocationStatus == -1) {
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppUtils2.getInstance().getApplication());
                    localBroadcastManager.sendBroadcast(new Intent("com.vivo.findphone.notice.allowShareLocationAuthorization"));
                }

                if (BluetoothManager.isAuthorized() && shareLocationStatus == 1) {
                    handleSyncGeoFences();
                }
            }
        });
    }

    /**
     * Returns true when the stored sync time is within 604800000 ms (7 × 24 × 3600 × 1000) of now.
     * Otherwise it stores the current time and returns false. The time is written here, before any
     * request is sent, so the next window is skipped whatever the request's outcome.
     */
    public static boolean isGeoFenceSyncedRecently() {
        long lastSyncTime = FindPhoneSetting.getInstance().getLong("com.vivo.findphone.spkey.KEY_SYNC_GEO_FENCE_TIME", 0L);
        // Math.abs makes a stored time in the future count as recent too. Example: a sync three
        // days ago gives 259200000 < 604800000, so true; the default 0 gives a difference far
        // above the limit, so the first call returns false.
        long timeDiff = Math.abs(lastSyncTime - System.currentTimeMillis());
        // 一周内只同步一次
        if (timeDiff < 604800000L) {
            return true;
        }
        FindPhoneSetting.getInstance().setLong("com.vivo.findphone.spkey.KEY_SYNC_GEO_FENCE_TIME", System.currentTimeMillis());
        return false;
    }

    /**
     * Routes the original request, not the returned object, to LocationCommandRouter, and only
     * when the returned object is a ShareCommandData. Null or any other type skips routing.
     */
    public static void onGeoFenceSynced(ShareCommandData request, Object data) {
        if (data instanceof ShareCommandData) {
            LocationCommandRouter.route(request);
        }
    }


    /**
     * Broadcasts the share-location result locally under the "result" extra. Callers in this class
     * pass "1" for success and "0" for failure.
     */
    public static void sendShareLocationResult(String result) {
        FindPhoneLog.logInfo("SlApplication", "notice share location operation result: " + result);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppUtils2.getInstance().getApplication());
        Intent resultIntent = new Intent("com.vivo.findphone.notice.shareLocationOperationResult");
        resultIntent.putExtra("result", result);
        localBroadcastManager.sendBroadcast(resultIntent);
    }

    /**
     * Same pattern on the switch-device result action. changeLocationDevice reaches it through
     * handleSwitchDeviceResult.
     */
    public static void sendSwitchDeviceResult(String result) {
        FindPhoneLog.logInfo("SlApplication", "notice switch device result: " + result);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppUtils2.getInstance().getApplication());
        Intent resultIntent = new Intent("com.vivo.findphone.notice.switchDeviceOperationResult");
        resultIntent.putExtra("result", result);
        localBroadcastManager.sendBroadcast(resultIntent);
    }

    /**
     * 开启共享位置
     */
    public static void openShareLocation(boolean sendResult) {
        // sendResult controls every result broadcast below. The receiver's open path passes true,
        // while queryShareLocationStatus passes false so its automatic open stays silent.
        FindPhoneLog.logInfo("SlApplication", "open share location!");
        ShareLocationNetRequest.openShareLocation(new ShareLocationNetRequest.ResultCallback() {
            @Override
            public void onResult(Object data) {
                if (data == null) {
                    FindPhoneLog.logError("SlApplication", "open share location failed!");
                    if (sendResult) {
                        handleShareLocationResult("0");
                    }
                } else {
                    ShareLocationStatusParseData locationStatusData = (ShareLocationStatusParseData) data;
                    if (locationStatusData.getCode() == 0) {
                        FindPhoneLog.logInfo("SlApplication", "open share location success!");
                        ShareLocationNetRequest.saveShareLocationStatus(locationStatusData);
                        if (sendResult) {
                            handleShareLocationResult("1");
                        }

                    } else if (locationStatusData.getCode() == 10010) {
                        // Code 10010 also reports "1", but unlike code 0 it does not save the
                        // returned status.
                        FindPhoneLog.logError("SlApplication", "duplication open share location!");
                        if (sendResult) {
                            handleShareLocationResult("1");
                        }

                    } else if (locationStatusData.getCode() == 10000) {
                        FindPhoneLog.logError("SlApplication", "server internal error!");
                        if (sendResult) {
                            handleShareLocationResult("0");
                        }
                    }
                }


            }
        });
    }

    /**
     * Queries the server status with no result broadcast. Code 10002 triggers
     * openShareLocation(false) and code 0 saves the status. Null and code 10000 are only logged,
     * and other codes are ignored.
     */
    public static void queryShareLocationStatus() {
        ShareLocationNetRequest.queryShareLocationStatus(new ShareLocationNetRequest.ResultCallback() {
            @Override
            public void onResult(Object data) {
                if (data == null) {
                    FindPhoneLog.logError("SlApplication", "query share location status failed!");

                } else {
                    ShareLocationStatusParseData locationStatusData = (ShareLocationStatusParseData) data;
                    if (locationStatusData.getCode() == 10002) {
                        // 未开启共享位置，请求开启
                        FindPhoneLog.logInfo("SlApplication", "query share location information is null, go to open!");
                        handleOpenShareLocation(false);

                    } else if (locationStatusData.getCode() == 0) {
                        // 查询状态成功
                        FindPhoneLog.logInfo("SlApplication", "query share location status success!");
                        ShareLocationNetRequest.saveShareLocationStatus(locationStatusData);

                    } else if (locationStatusData.getCode() == 10000) {
                        // 服务器异常
                        FindPhoneLog.logError("SlApplication", "server internal error!");

                    }
                }
            }
        });
    }

    /**
     * Uses LocalBroadcastManager, so these notice actions reach shareLocationReceiver only when
     * sent through that manager in this process, as initShareLocation does.
     */
    public static void registerReceivers() {
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppUtils2.getInstance().getApplication());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.vivo.findphone.notice.stopUseDevice");
        intentFilter.addAction("com.vivo.findphone.notice.allowShareLocationAuthorization");
        intentFilter.addAction("com.vivo.findphone.notice.operationShareLocation");
        intentFilter.addAction("com.vivo.findphone.notice.switchDevice");
        intentFilter.addAction("com.vivo.findphone.notice.accountRoleChange");
        localBroadcastManager.registerReceiver(shareLocationReceiver, intentFilter);
    }

    /**
     * Registers three BroadcastDispatcher helpers: AccountReceiver for the account removal and
     * login actions, ShareLocationReceiver for the report action, and GeoFenceReceiver for the
     * geofence action.
     */
    public static void registerAccountListeners() {
        {
            List<String> actions = new ArrayList<>();
            actions.add("com.evmerel.account.action.ACCOUNT_REMOVED");
            actions.add("com.evmerel.account.action.LOGIN_SUCESS");
            AccountReceiver receiver = new AccountReceiver();
            BroadcastDispatcher.getInstance().register(actions, receiver);
        }
        {
            List<String> actions = new ArrayList<>();
            actions.add("com.vivo.findphone.action.SHARE_LOCATION_REPORT");
            ShareLocationReceiver receiver = new ShareLocationReceiver();
            BroadcastDispatcher.getInstance().register(actions, receiver);
        }
        {
            List<String> actions = new ArrayList<>();
            actions.add("com.vivo.findphone.action_GEO_FENCE");
            GeoFenceReceiver receiver = new GeoFenceReceiver();
            BroadcastDispatcher.getInstance().register(actions, receiver);
        }
    }

}
