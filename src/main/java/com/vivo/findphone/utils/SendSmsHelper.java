/*
 * Sends a find-phone SMS from one SIM through a server-provided uplink and enforces per-SIM send
 * limits. startSendSms stores the ICCID, runs isSendIntercepted (which also resolves that SIM's
 * imsi, subscription id and slot) and isSimServiceAvailable, and then initSmsChannel fetches the
 * destination and text. On stat 200, sendSms registers this receiver, starts a 45-second timeout
 * and sends. onReceive or timeoutTask ends the attempt. Failure or timeout adds the SIM to a
 * static block list and may trigger a retry through another SIM.
 */
package com.vivo.findphone.utils;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.ServiceState;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.DefaultSetHelper;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.SimIdUtil;
import com.vivo.findphone.data.CommandResultData;
import com.vivo.findphone.data.SmsSendInitResultData;

import app.log.FindPhoneLog;

import app.net.DataCallback;
import app.net.DataRequester;

import request.CommonParamsRequest;

import handler.HandlerHolder;

import app.command.CommonHelper;

import app.parser2.SmsSendInitResultParser;
import app.parser2.SmsSendReportResultParser;

import app.report.Reporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SendSmsHelper extends BroadcastReceiver {
    private static final String TAG = "SendMsgHelper";

    /**
     * Shared by all instances. It is true from sendSms until onReceive or timeoutTask runs, and
     * isSendIntercepted refuses new attempts while it is set.
     */
    public static boolean sending = false;
    /**
     * Holds the ICCIDs of SIMs that hit a limit, failed or timed out. It is static and in memory;
     * entries are only added, and the same id can appear more than once.
     */
    public static final List blockedSimIds = new ArrayList<String>();

    public Context context;
    public PendingIntent sentIntent;

    public String simId;
    /**
     * -100 marks that no SIM matched. The value is set from the SIM list in isSendIntercepted and
     * checked before the service check and the send.
     */
    public int subscriptionId = -100;
    public int simIndex;
    public String imsi;
    public String smsContent;
    public boolean registered = false;
    public boolean needCallback;
    /**
     * These three are loaded from SimIdUtil in isSendIntercepted and written back, incremented, by
     * updateSmsSendInfo.
     */
    public int totalSendCount;
    public int periodSendCount;
    public long periodStartTime;
    /**
     * The slot handed to CommonHelper when another SIM is tried after this one is blocked.
     */
    public int retrySlot = 0;

    public void startSendSms(String phone, boolean useFindSmsEnable, int slot) {
        // An empty ICCID stops here before any field is set.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        // Must run before the checks, because they read simId.
        prepareSendData(phone, slot);
        if (isSendIntercepted(useFindSmsEnable)) {
            FindPhoneLog.logWarn(TAG, "send sms is intercepted!");
            return;
        }

        if (!isSimServiceAvailable()) {
            FindPhoneLog.logWarn(TAG, "sms is service not available!");
            return;
        }

        // Reached only when every check passes. The actual send happens later, in the network
        // callback.
        initSmsChannel();
    }

    /**
     * 构造短信发送所需数据
     */
    public final void prepareSendData(String phone, int slot) {
        context = AppUtils2.getInstance().getApplication();
        // The same request code and action are used each time, so FLAG_UPDATE_CURRENT updates one
        // PendingIntent. Its "open_send_siminfo" broadcast is what onReceive listens for.
        sentIntent = PendingIntent.getBroadcast(context, 0, new Intent("open_send_siminfo"),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        simId = phone;
        retrySlot = slot;
    }

    /**
     * 发送短信前init请求，获取短信号码，短信内容等
     */
    public final void initSmsChannel() {
        FindPhoneLog.logDebug(TAG, "init Sms Channel！");
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("simId", simId);
        // imsi comes from the SIM lookup in isSendIntercepted, so that method must have run first.
        paramMap.put("imsi", imsi);
        CommonParamsRequest request = new CommonParamsRequest(1, "https://findservice.example/request/sms/uplink/init", paramMap, new DataCallback() {
            @Override
            public void onSuccess(Object object) {
                FindPhoneLog.logInfo(TAG, "init sms channel! object != null? " + (object != null));
                if (object instanceof SmsSendInitResultData) {
                    SmsSendInitResultData result = (SmsSendInitResultData) object;
                    // Any stat other than 200, or a result of another type, ends the attempt
                    // without sending.
                    if (result.getStat() == 200) {
                        String sender = result.getSender();
                        smsContent = result.getSmsContent();
                        // needCallback decides whether onReceive reports the send result back to
                        // the server.
                        needCallback = result.getNeedCallback();
                        FindPhoneLog.logInfo(TAG, "init sms channel succeed!");
                        sendSms(sender);
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                FindPhoneLog.logError(TAG, "init sms channel failed! errorCode: " + errorCode + " msg: " + errorMsg);
            }
        }, new SmsSendInitResultParser());
        DataRequester.getInstance().sendAsync(request);
    }


    /**
     * 检查是否拦截本次短信发送：上次发送未结束、开关关闭、超出终身或一个月内次数限制、发送间隔不足、SIM卡不存在
     *
     * @return true 表示拦截
     */
    public final boolean isSendIntercepted(boolean useFindSmsEnable) {
        // Refuses while an earlier attempt is still waiting for its sent broadcast or timeout.
        if (sending) {
            FindPhoneLog.logDebug(TAG, "don't send message when last not finish...");
            return true;
        }

        // find sms disabled
        if (!useFindSmsEnable) {
            FindPhoneLog.logWarn(TAG, "do not allow send sms, please check use find sms switch.");
            return true;
        }

        // The lifetime check uses strictly greater than. With a maximum of 50, a SIM that has sent
        // exactly 50 still passes.
        totalSendCount = SimIdUtil.getTotalSmsNum(simId);
        if (totalSendCount > DefaultSetHelper.getInstance().getLifeMaxCount()) {
            Reporter.getInstance().reportSmsLimit("Total", smsContent, DefaultSetHelper.getInstance().getLifeMaxCount(), DefaultSetHelper.getInstance().getMonthMaxCount(), DefaultSetHelper.getInstance().getMsgTimeGap());
            FindPhoneLog.logDebug(TAG, "超过短信终身限制: " + DefaultSetHelper.getInstance().getLifeMaxCount());
            // The lifetime and monthly limits block the SIM, but the cooling-gap check below does
            // not.
            addToBlackList();
            return true;
        }

        periodStartTime = SimIdUtil.getPeriodSmsTime(simId);
        periodSendCount = SimIdUtil.getPeriodSmsNum(simId);
        long curTimeStamp = System.currentTimeMillis();
        //周期开始时间晚于当前时间时，修正为当前时间
        if (periodStartTime >= curTimeStamp) {
            // A stored period start in the future is reset to now in storage. The local
            // periodStartTime keeps its old value, so the window test below sees a negative
            // difference and counts it as inside the window.
            SimIdUtil.setPeriodSmsTime(simId, curTimeStamp);
        }

        // 30L * 24 * 60 * 60 * 1000 is 2,592,000,000 ms (30 days), and the long suffix keeps the
        // product from overflowing int. The check refuses when the send is inside that window and
        // the period count has reached the monthly maximum (>=, unlike the lifetime check).
        if (curTimeStamp - periodStartTime < 30L * 24 * 60 * 60 * 1000 && periodSendCount >= DefaultSetHelper.getInstance().getMonthMaxCount()) {
            Reporter.getInstance().reportSmsLimit("Month", smsContent, DefaultSetHelper.getInstance().getLifeMaxCount(), DefaultSetHelper.getInstance().getMonthMaxCount(), DefaultSetHelper.getInstance().getMsgTimeGap());
            FindPhoneLog.logDebug(TAG, "超过短信一个月内限制: " + DefaultSetHelper.getInstance().getMonthMaxCount());
            addToBlackList();
            return true;
        }

        long lastSmsSendTime = SimIdUtil.getLastSmsTime(simId);
        if (lastSmsSendTime >= curTimeStamp) {
            // Same correction as for the period start: a future last-send time is stored as now.
            SimIdUtil.setLastSmsTime(simId, curTimeStamp);
        }

        // Example: with a gap of 600000 ms and a last send 5 minutes ago, 300000 < 600000, so the
        // send is refused and the log shows 10 minutes.
        if (curTimeStamp - lastSmsSendTime < DefaultSetHelper.getInstance().getMsgTimeGap()) {
            Reporter.getInstance().reportSmsLimit("Cooling", smsContent, DefaultSetHelper.getInstance().getLifeMaxCount(), DefaultSetHelper.getInstance().getMonthMaxCount(), DefaultSetHelper.getInstance().getMsgTimeGap());
            FindPhoneLog.logDebug(TAG, "两次短信间隔，至少: " + DefaultSetHelper.getInstance().getMsgTimeGap() / 1000 / 60 + "分钟");
            return true;
        }
        boolean isSimIdExist = false;
        List<SimIdUtil.SimCardInfo> simCardlist = SimIdUtil.getSimCardInfos();
        // Matches the stored ICCID case-insensitively against the current SIMs. It copies that
        // card's imsi, subscription id and slot into the fields used by the later steps.
        for (SimIdUtil.SimCardInfo info : simCardlist) {
            FindPhoneLog.logDebug(TAG, "mCurSimID: " + simId + " info.mSimID: " + info.iccId);
            if (simId.equalsIgnoreCase(info.iccId)) {
                isSimIdExist = true;
                imsi = info.imsi;
                subscriptionId = info.subscriptionId;
                simIndex = info.slotIndex;
                break;
            }
        }

        FindPhoneLog.logDebug(TAG, "isSimIdExist: " + isSimIdExist);

        // 此卡是否可用
        if (!isSimIdExist) {
            // With no matching SIM the send is refused without blocking, and subscriptionId keeps
            // whatever value it had before.
            return true;
        }
        return false;
    }

    /**
     * 判断sim卡服务状态是否可用，短信服务不可用时，不允许发短信
     */
    public final boolean isSimServiceAvailable() {
        if (subscriptionId == -100) {
            FindPhoneLog.logWarn(TAG, "sim card is not exist!");
            return false;
        }
        // The per-subscription service check runs only on API 26 (O) and above. On older versions
        // this method returns true whenever a subscription was resolved.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                TelephonyManager telephonyManager = telephonyMgr.createForSubscriptionId(subscriptionId);
                // Only STATE_OUT_OF_SERVICE refuses. Other states, such as emergency-only or
                // power-off, pass.
                if (telephonyManager.getServiceState().getState() == ServiceState.STATE_OUT_OF_SERVICE) {
                    FindPhoneLog.logWarn(TAG, "sms service is unusable!");
                    return false;
                }
            } catch (Exception exception) {
                // A failed lookup is logged and treated as available.
                FindPhoneLog.logWarn(TAG, "get sim service state exception!");
                FindPhoneLog.logError(TAG, exception.getMessage());
            }
        }

        return true;
    }

    /**
     * 上报短信发送结果
     */
    public final void reportSendResult(int errorCode) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("smsContent", smsContent);
        // The report carries the SMS content and the result code that onReceive got from the
        // system.
        paramMap.put("errorCode", String.valueOf(errorCode));
        CommonParamsRequest request = new CommonParamsRequest(1, "https://findservice.example/request/sms/uplink/callback", paramMap, new DataCallback() {
            @Override
            public void onSuccess(Object object) {
                FindPhoneLog.logInfo(TAG, "sms send result report! object != null? " + (object != null));
                if (object instanceof CommandResultData) {
                    CommandResultData result = (CommandResultData) object;
                    if (result.getStat() == 200) {
                        FindPhoneLog.logInfo(TAG, "sms send result report to server succeed!");
                    }
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                FindPhoneLog.logError(TAG, "sms send result report failed! errorCode: " + errorCode + " msg: " + errorMsg);
            }
        }, new SmsSendReportResultParser());
        DataRequester.getInstance().sendAsync(request);
    }

    public void registerSentReceiver() {
        // The receiver and the timeout are set up once per registration cycle.
        // unregisterSentReceiver clears the flag again.
        if (!registered) {
            try {
                // 注册监听短信是否发出的Action
                context.registerReceiver(this, new IntentFilter("open_send_siminfo"));
                // Removing the callback first keeps only one pending timeout. After 45 s,
                // timeoutTask ends the attempt if no sent broadcast has arrived.
                HandlerHolder.getInstance().getHandler().removeCallbacks(timeoutTask);
                HandlerHolder.getInstance().getHandler().postDelayed(timeoutTask, 45 * 1000);
            } catch (Exception e) {
                FindPhoneLog.logError(TAG, e.getMessage());
            }
            // The flag is set even if registration threw, so a later unregister still attempts the
            // call and logs any error.
            registered = true;
        }
        // Counts the send in SimIdUtil before it is attempted, on every call, outside the
        // registration guard.
        updateSmsSendInfo(simId, this.totalSendCount, this.periodSendCount, this.periodStartTime, System.currentTimeMillis());
    }

    public final void sendSms(String sender) {
        try {
            // Sends only with a resolved subscription. sending is set first, so overlapping
            // attempts are refused while this one is pending.
            if (subscriptionId != -100) {
                sending = true;
                registerSentReceiver();
                FindPhoneLog.logDebug(TAG, "send on path 1, simID: " + simId + "  subID: " + subscriptionId);
                // Reports attempt number totalSendCount + 1, the same total that updateSmsSendInfo
                // has just stored.
                Reporter.getInstance().reportSmsSent(smsContent, simId, this.totalSendCount + 1);
                SmsManager smsManager = SmsManager.getSmsManagerForSubscriptionId(subscriptionId);
                // sentIntent fires the "open_send_siminfo" broadcast carrying the radio's result
                // code, which onReceive handles. No delivery intent is requested.
                smsManager.sendTextMessage(sender, "", smsContent, sentIntent, null);
            } else {
                FindPhoneLog.logDebug(TAG, "strange, simID: " + simId + " is missing");
            }
        } catch (Exception e) {
        }
    }

    /**
     * 内置监听短信结果回调接口
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Cancelling the timeout first keeps timeoutTask from also ending this attempt.
        HandlerHolder.getInstance().getHandler().removeCallbacks(timeoutTask);
        sending = false;
        unregisterSentReceiver();

        // This is the code the system set on the sent PendingIntent. Activity.RESULT_OK (-1) means
        // the message was sent.
        int resultCode = getResultCode();
        FindPhoneLog.logInfo(TAG, "onReceive result:" + resultCode);
        if (needCallback) {
            reportSendResult(resultCode);
        }
        // The key combines the SMS content with the result code, for example "<content>_-1" on
        // success.
        String key = smsContent + "_" + resultCode;
        Reporter.getInstance().reportSmsResult(key, simId, resultCode, this.totalSendCount + 1);
        // any result other than RESULT_OK marks this sim card as unable to send
        if (resultCode != Activity.RESULT_OK) {
            addToBlackList();
        }
    }

    public void unregisterSentReceiver() {
        if (registered) {
            // The flag is cleared before the call, so it stays false even if unregistering throws.
            registered = false;
            try {
                context.unregisterReceiver(this);
            } catch (Exception e) {
                FindPhoneLog.logError(TAG, e.getMessage());
            }
        }
    }

    /**
     * Treats silence after the send as failure: it releases the sending flag, drops the receiver
     * and blocks the SIM.
     */
    public final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            sending = false;
            unregisterSentReceiver();
            addToBlackList();
            FindPhoneLog.logDebug(TAG, "after two minutes, we still receive no respones");
        }
    };

    /**
     * Example: a total of 3 and a period count of 2 that started 10 days ago become a total of 4
     * and a period count of 3. If the period started 31 days ago, it restarts at now with a count
     * of 1. The last send time is always set to curTimeStamp.
     */
    public static void updateSmsSendInfo(String iccId, int totalSendCount, int periodSendCount,
                                         long periodStartTime, long curTimeStamp) {
        FindPhoneLog.logDebug(TAG, "updateSmsSendInfo: " + iccId + " times: " + totalSendCount
                + " periodSendNums: " + periodSendCount + " periodStartTime: " + periodStartTime);
        SimIdUtil.setTotalSmsNum(iccId, totalSendCount + 1);
        if (curTimeStamp - periodStartTime > 30L * 24 * 60 * 60 * 1000) {
            SimIdUtil.setPeriodSmsTime(iccId, curTimeStamp);
            SimIdUtil.setPeriodSmsNum(iccId, 1);
        } else {
            SimIdUtil.setPeriodSmsNum(iccId, periodSendCount + 1);
        }
        SimIdUtil.setLastSmsTime(iccId, curTimeStamp);
    }

    public static boolean isBlackListMatch(String simId) {
        // An exact, case-sensitive match through List.contains.
        return blockedSimIds.contains(simId);
    }

    // blackList Tail Insert
    public final void addToBlackList() {

        FindPhoneLog.logDebug(TAG, "oh, the simID: " + simId + " seems can't send message");
        // Appends the current SIM, even if it is already in the list.
        blockedSimIds.add(simId);

        List<SimIdUtil.SimCardInfo> simCardInfoList = SimIdUtil.getSimCardInfos();

        // Looks for a SIM with a non-empty ICCID that is not blocked. For the first one found, it
        // resets the stored check-state timestamp to 0, asks CommonHelper for a new check-state
        // with retrySlot, and stops. If every SIM is blocked, nothing further happens.
        for (SimIdUtil.SimCardInfo info : simCardInfoList) {
            if (!TextUtils.isEmpty(info.iccId)) {
                if (!isBlackListMatch(info.iccId)) {
                    FindPhoneLog.logDebug(TAG, "lucky, we have another simID, let's try again");
                    FindPhoneSetting.getInstance().putLong("com.vivo.findphone.spkey.CHECK_STATE_TIMESTAMP", 0L);
                    CommonHelper.sendCheckStateForSmsFailed(retrySlot);
                    break;
                }
            }
        }
    }
}
