package app.findphone.command;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.vivo.findphone.R;
import com.vivo.findphone.baselibrary.net.JsonParser2;
import com.vivo.findphone.baselibrary.utils.ActivationLockUtil;
import com.vivo.findphone.baselibrary.utils.ActivityStack;
import com.vivo.findphone.baselibrary.utils.AlarmScheduler;
import com.vivo.findphone.baselibrary.utils.AlarmWhiteUtils;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.AuthState;
import com.vivo.findphone.baselibrary.utils.DeviceFingerPrintUtil;
import com.vivo.findphone.baselibrary.utils.DeviceIdUtil;
import com.vivo.findphone.baselibrary.utils.DeviceInfo2;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.PermissionListener;
import com.vivo.findphone.baselibrary.utils.PushUtil;
import com.vivo.findphone.baselibrary.utils.SimIdUtil;
import com.vivo.findphone.baselibrary.utils.TelNumHelper;
import com.vivo.findphone.baselibrary.utils.BluetoothManager;
import com.vivo.findphone.baselibrary.utils.ToastUtil;
import com.vivo.findphone.baselibrary.utils.log.LogManager;
import com.vivo.findphone.data.CommandData;
import com.vivo.findphone.data.FindPhoneSwitchResult;
import com.vivo.findphone.data.OpenResultData;
import com.vivo.findphone.utils.SendSmsHelper;

import app.log.FindPhoneLog;
import app.report.Reporter;
import app.command.AccountUtil;
import app.command.CheckStateManager;
import app.command.CommandUtil;
import app.command.LostModeUtil;
import app.dialog.AlertDialogBuilder2;
import app.parser2.OpenResultParser;
import handler.HandlerHolder;
import handler.HandlerThreadManager;

import java.util.HashMap;
import java.util.Map;

import tws.bridge.TwsManager;

/**
 * Turns the find-phone switch on through the server: sends the capability request, handles the
 * status code, and for a 405 with an SMS request sends the SMS and polls until the server sees it.
 */
public class OpenCommand extends BaseCommand {

    public CommandData command;

    public int requestSource;

    /**
     * Created only by sendSmsAndPoll; null until the first SMS-and-poll round.
     */
    public CountDownTimer pollingTimer;

    /**
     * Gates each polling tick; success and failure clear it, a 405 sets it again so the next tick
     * asks once more.
     */
    public boolean pollingActive = true;

    public final Activity getTopActivity() {
        return ActivityStack.getInstance().getTopActivity();
    }

    public final void requestOpen(CommandData data) {

        sendOpenRequest(data);
    }

    private void sendOpenRequest(CommandData data) {
        this.command = data;
        if (command != null && command.getData() != null) {
            // reqSource goes into every switch report; a value of 2 skips the disabled-state
            // restore in onOpenSuccess.
            requestSource = command.getData().getInt("reqSource");
        }
        // data is dereferenced here without a null check, so a null command throws even though the
        // check above allows it.
        FindPhoneLog.logDebug("OpenCommand", data.toString());
        Map<String, String> params = new HashMap<String, String>();
        params.put("lost",
                String.valueOf(LostModeUtil.getLostModeState()));
        params.put("privacyPermissionVersion",
                "1");
        params.put("ringVersion", "1");
        // Reported as "1" only above Android Q and only on non-tablets.
        params.put("supportSimLockVersion",
                (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && !DeviceInfo2.isTablet() ?
                        "1" : "0"));
        params.put("supportSetPasswordVersion",
                LostModeUtil.isLostModeAdvanced() ?
                        "1"
                        : "0");
        params.put("supportLostTrackVersion",
                AlarmWhiteUtils.isInAlarmWhiteList() ?
                        "1" : "0"
        );
        //防盗锁
        if (ActivationLockUtil.isActivationLockEnabled()) {
            String activationVersion = AuthState.isActivationLockV2() ? "2" : "1";
            FindPhoneLog.logInfo("OpenCommand", "device support activation lock! version: " + activationVersion);
            params.put("activationLockVersion", activationVersion);
            params.put("activationLockRpmbContent", ActivationLockUtil.getActivationLockToken());
            params.put("deviceFingerPrint", DeviceFingerPrintUtil.getDeviceFingerPrint());
        } else {
            FindPhoneLog.logError("OpenCommand", "device not support activation lock!!");
        }
        params.put("supportSPU",
                DeviceIdUtil.isSpuSupported() ? "1"
                        : "0");
        params.put("supportSecpPurge",
                DeviceIdUtil.isSecpPurgeSupported() ? "1"
                        : "0");
        params.put("supportFamilyFind",
                FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.SHARE_LOCATION_FAMILY_FIND_AUTHORIZATION_KEY", false) ?
                        "1"
                        : "0"
        );
        params.put("supportClearCancelVersion", "1");
        //上报支持在线提醒命令能力
        params.put("onlineRemindVersion", "1");

        //支持查看离线精准定位能力
        params.put("isSupportOfflineFind",
                (!TwsManager.getInstance().getDeviceCallback().isOfflineFindEnabled() ? "0" : "1"));
        params.put("clientId", PushUtil.getClientId2());
        FindPhoneLog.logInfo("OpenCommand", "openCommand clientID: " + PushUtil.getClientId2());
        CommandUtil.putSimInfo(params, false);
        String url;
        // Commands not started locally go to the remote-open endpoint, local starts to the request
        // endpoint; onOpenSuccess also grants the authorization flags only for the non-local case.
        if (!data.isLocalStart()) {
            url = "https://findservice.example/remoteopen/open";
        } else {
            url = "https://findservice.example/request/open";
        }

        sendCommandResult(command, url, params);
    }

    /**
     * errorCode is the server status, -1 for an open-id failure, or -2 for a network failure or a
     * declined SMS dialog.
     */
    public void onOpenFailed(String type, int errorCode) {
        pollingActive = false;

        // Opens that come from the easy-share path are only reported; the switch, bind state and
        // command are left as they are, and finishExecution is not called.
        if (FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.IS_FROM_EASY_SHARE", false)) {
            FindPhoneLog.logDebug("OpenCommand", "current findphone is from easyshare,not deal open failed because of net error");
            Reporter.getInstance().reportFindPhoneSwitchSync("00020|002", "1", type, null, String.valueOf(errorCode), String.valueOf(requestSource));
            return;
        }

        // A 401 also tells CheckStateManager that the token was rejected, in addition to the
        // common failure handling below.
        if (errorCode == 401) {
            CheckStateManager.getInstance().notifyTokenFailed();
        }
        CommandUtil.setFindPhoneEnabled(1, false);
        notifySwitchResult(false);
        FindPhoneSetting.getInstance().setInt("com.vivo.findphone.spkey.BIND_STATE_ID", 0);
        if (errorCode == -1) {
            Reporter.getInstance().reportFindPhoneSwitchSync("00020|002", "1", "openid", null, String.valueOf(errorCode), String.valueOf(requestSource));
        } else {
            Reporter.getInstance().reportFindPhoneSwitchSync("00020|002", "1", type, null, String.valueOf(errorCode), String.valueOf(requestSource));
        }
        finishExecution(command);
    }

    /**
     * Runs from both the direct 200 reply and a polling 200, so every step here has to be safe to
     * run for either path.
     */
    public void onOpenSuccess() {
        pollingActive = false;
        PermissionListener.revokeLocationPermission(AppUtils2.getInstance().getApplication());
        PermissionListener.revokeBackgroundPermission(AppUtils2.getInstance().getApplication());
        CommandUtil.setFindPhoneEnabled(1, true);
        Reporter.getInstance().reportFindPhoneSwitchSync("00020|002", "0", null, "1", null, String.valueOf(requestSource));
        FindPhoneSetting.getInstance().setBoolean("com.vivo.findphone.spkey.NEED_CHECKSTATE", true);
        FindPhoneSetting.getInstance().setBoolean("com.vivo.findphone.spkey.IS_FROM_EASY_SHARE", false);
        // The easy-share failure alarm is scheduled one hour (3,600,000 ms) ahead.
        AlarmScheduler.scheduleAlarm("com.vivo.findphone.action.ACTION_EASY_SHARE_OPEN_FIND_PHONE_FAILED", System.currentTimeMillis() + 3600000L, 0);
        FindPhoneSetting.getInstance().setLong("com.vivo.findphone.spkey.LAST_EASY_SHARE_FIND_PHONE_SWITCH_TIME", 0L);
        // When the switch was disabled earlier, the settings saved at that time are restored once,
        // then the saved marker is cleared; otherwise the final-location switch defaults to on.
        if (requestSource != 2) {
            if (FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.FIND_DEVICE_STATUS_WHEN_DISABLE", false)) {
                TwsManager.getInstance().getDeviceCallback().setFindNetworkWhenDisabled(FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.FIND_USE_FIND_NETWORK_STATUS_WHEN_DISABLE", true));
                FindPhoneSetting.getInstance().setFinalLocationSwitchStatus(FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.FIND_FINAL_LOCATION_STATUS_WHEN_DISABLE", true));
                FindPhoneSetting.getInstance().setUseSmsFindOpen(FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.FIND_USE_SMS_STATUS_WHEN_DISABLE", false));
                FindPhoneSetting.getInstance().setBoolean("com.vivo.findphone.spkey.FIND_DEVICE_STATUS_WHEN_DISABLE", false);
            } else {
                FindPhoneSetting.getInstance().setFinalLocationSwitchStatus(true);
            }
        }
        if (command != null && !command.isLocalStart()) {
            FindPhoneSetting.getInstance().setBoolean("com.vivo.findphone.spkey.AUTHORIZATION_KEY", true);
            FindPhoneSetting.getInstance().setBoolean("com.vivo.findphone.spkey.SHARE_LOCATION_FAMILY_FIND_AUTHORIZATION_KEY", true);
            FindPhoneSetting.getInstance().setBoolean("com.vivo.findphone.spkey.IOT_FIND_AUTHORIZATION_KEY", true);
            FindPhoneSetting.getInstance().setBoolean("com.vivo.findphone.spkey.IOT_FIND_IPHONE_AUTHORIZATION_KEY", true);
            FindPhoneSetting.getInstance().setIotFunctionAuthorized(true);
            FindPhoneSetting.getInstance().setBoolean("com.vivo.findphone.spkey.WELCOME_PAGE_KEY", true);
        }
        if (!FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.IOT_FIND_AUTHORIZATION_KEY", false)) {
            FindPhoneSetting.getInstance().setBoolean("com.vivo.findphone.spkey.IOT_FIND_AUTHORIZATION_KEY", true);
        }
        if (!FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.IOT_FIND_IPHONE_AUTHORIZATION_KEY", false)) {
            FindPhoneSetting.getInstance().setBoolean("com.vivo.findphone.spkey.IOT_FIND_IPHONE_AUTHORIZATION_KEY", true);
        }

        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(AppUtils2.getInstance().getApplication());
        Intent openIntent = new Intent();
        openIntent.setAction("com.vivo.findphone.action.REPORT_IOT_DEVICE_INFO");
        localBroadcastManager.sendBroadcast(openIntent);
        // Guarded so that an exception thrown by the caller's callback cannot abort the success
        // path after the state has been saved.
        try {
            notifySwitchResult(true);
        } catch (Exception e) {
            FindPhoneLog.logErrorWithThrowable("OpenCommand", "openSuccess e ; ", e);
        }
    }

    @Override
    public JsonParser2 createNetworkHandler() {
        return new OpenResultParser();
    }

    @Override
    public void onRequestResult(Map extra, boolean success, Object data) {
        if (success && data instanceof OpenResultData) {
            OpenResultData result = (OpenResultData) data;
            if (result.getStat() == 200) {
                FindPhoneLog.logInfo("OpenCommand", "open findphone success!!!!");
                LogManager.log("开启查找成功");
                // The tokens are stored only after onOpenSuccess, so the success broadcast and
                // callback run before the tokens are saved.
                onOpenSuccess();
                BluetoothManager.setEncryptedToken(result.getEncryptedToken());
                BluetoothManager.setActionSystemToken(result.getSysToken());
                if (ActivationLockUtil.isActivationLockEnabled()) {
                    String token = result.getRpmbToken();
                    ActivationLockUtil.setRpmbData(AccountUtil.getAccountInfo(), token);
                }
                String simId = result.getSimID();
                if (result.isSendSms() && !TextUtils.isEmpty(simId)) {
                    // The SMS is sent only when the number matched from simId is not a valid phone
                    // number, and only on a mainland card; the report is sent in both cases.
                    if (!TelNumHelper.isValidPhoneNumber(TelNumHelper.getMatchingPhoneNumber(simId))) {
                        if (SimIdUtil.isChineseMainlandCard(AppUtils2.getInstance().getApplication())) {
                            FindPhoneLog.logInfo("OpenCommand", "is PhoneNum send sim");
                            SendSmsHelper smsHelper = new SendSmsHelper();
                            smsHelper.startSendSms(simId, FindPhoneSetting.getInstance().isSendSmsAllowed(), 3);
                        } else {
                            FindPhoneLog.logInfo("OpenCommand", "is PhoneNum not mainland not send sim");
                        }
                        Reporter.getInstance().reportMsgOrDirect("0");
                    }
                }
                finishExecution(command);
            } else if (result.getStat() == 405) {
                LogManager.log("开启查找失败，参数错误");
                FindPhoneLog.logError("OpenCommand", "open findphone fail, lack of info!!!");
                if (result.isSendSms() && !TextUtils.isEmpty(result.getSimID())) {
                    // Without prior consent the user is asked first; with consent the SMS is sent
                    // directly.
                    if (!FindPhoneSetting.getInstance().isSwitchAllowSendSms()) {
                        showConfirmDialog(result.getSimID());
                    } else {
                        pollingActive = true;
                        sendSmsAndPoll(result.getSimID());
                    }
                } else {
                    onOpenFailed("net", result.getStat());
                }

            } else if (result.getStat() == 401) {
                LogManager.log("开启查找失败，用户信息校验失败");
                FindPhoneLog.logError("OpenCommand", "open findphone fail, user info error!!!");
                onOpenFailed("token", result.getStat());
            } else if (result.getStat() == 407) {
                LogManager.log("开启查找失败，设备指纹校验失败：" + result.getStat());
                FindPhoneLog.logError("OpenCommand", "open findphone fail, device finger check fail: " + result.getStat() + ", msg:" + result.getMsg());
                String tips = AppUtils2.getInstance().getApplication().getString(R.string.fp_open_failed_device_finger);
                ToastUtil.showToast(tips);
                onOpenFailed("net", result.getStat());
            } else {
                LogManager.log("开启查找失败，未知错误：" + result.getStat());
                FindPhoneLog.logError("OpenCommand", "open findphone fail, unknow: " + result.getStat() + ", msg:" + result.getMsg());
                onOpenFailed("net", result.getStat());
            }
        } else {
            LogManager.log("开启查找失败，网络错误");
            FindPhoneLog.logError("OpenCommand", "open findphone fail, net error!!!" + data);
            onOpenFailed("net", -2);
        }
    }

    /**
     * Without a top activity nothing is shown and the command stays pending.
     */
    public final void showConfirmDialog(String simId) {
        Activity activity = getTopActivity();
        if (activity == null) {
            return;
        }
        new AlertDialogBuilder2(activity, -2)
                .setTitle(R.string.fp_app_name_find)
                .setMessage(R.string.fp_open_find_phone_warn_message)
                .setPositiveButton(R.string.fp_open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Consent is stored before sending; sendSmsAndPoll then clears it, so the
                        // next open asks again.
                        FindPhoneSetting.getInstance().setFindPhoneSwitchAllowSendSms(true);
                        pollingActive = true;
                        sendSmsAndPoll(simId);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onOpenFailed("net", -2);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onOpenFailed("net", -2);
                    }
                })
                .create()
                .show();
    }

    /**
     * Sends the SMS and then asks the server every 5 s for up to 60 s. The tick at start is
     * included, so roughly 12 to 13 requests are made.
     */
    public final void sendSmsAndPoll(final String simId) {
        SendSmsHelper smsHelper = new SendSmsHelper();
        smsHelper.startSendSms(simId, FindPhoneSetting.getInstance().isSendSmsAllowed(), 3);
        FindPhoneSetting.getInstance().setFindPhoneSwitchAllowSendSms(false);
        PollingOpenCommand.PollingCallback callback = new PollingOpenCommand.PollingCallback() {
            @Override
            public void onResult(int result) {
                FindPhoneLog.logDebug("OpenCommand", "polling result is " + result);
                if (result == 200) {
                    FindPhoneLog.logDebug("OpenCommand", "polling success");
                    // The cancel is posted to the shared handler rather than called directly,
                    // because this callback can arrive on another thread than the one that owns
                    // the timer.
                    HandlerHolder.getInstance().getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (pollingTimer != null) {
                                pollingTimer.cancel();
                            }
                        }
                    });
                    onOpenSuccess();
                    finishExecution(command);
                } else if (result == 405) {
                    // A 405 from polling keeps the timer running so the next tick asks again.
                    pollingActive = true;
                } else {
                    onOpenFailed("polling", result);
                }
            }
        };
        pollingTimer = new CountDownTimer(60000, 5000) {
            @Override
            public void onTick(long millisUntilFinished) {
                FindPhoneLog.logDebug("OpenCommand", "should polling is " + pollingActive);
                if (pollingActive) {
                    PollingOpenCommand command = new PollingOpenCommand(callback);
                    CommandData data = new CommandData();
                    data.setCommand("o");
                    data.setCommandID(OpenCommand.this.command.getCommandID());
                    command.executeCommand(data);
                }
            }

            @Override
            public void onFinish() {
                FindPhoneLog.logDebug("OpenCommand", "on finish");
                // If the 60 s run out while still polling, the open fails with 405 as its code.
                if (pollingActive) {
                    onOpenFailed("polling", 405);
                }
            }
        };
        pollingTimer.start();
    }


    @Override
    public void onBindFailed(CommandData data, int errorCode) {
        command = data;
        onOpenFailed("bind", errorCode);
    }

    @Override
    public void onBindSucceeded(CommandData data, boolean isSuccess) {
        // requestOpen runs on the worker thread because it does blocking device and token lookups.
        HandlerThreadManager.getInstance().execute(() -> requestOpen(data));
    }

    /**
     * Reports only to the callback attached to the command; switch type 0 is the one used for
     * open.
     */
    public final void notifySwitchResult(boolean success) {
        if (command != null && command.getCommandCallback() != null) {
            FindPhoneSwitchResult result = new FindPhoneSwitchResult();
            result.setSwitchType(0);
            result.setOperationSuccess(success);
            command.getCommandCallback().onResult(result);
        }
    }
}
