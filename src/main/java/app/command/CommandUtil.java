/*
 * Collects SIM card, network and battery details into string maps, sends them to a fixed
 * event-upload endpoint, and stores the find-phone on/off state in settings. putSimInfo is the
 * shared first step: both SIM status fillers call it to write the ICCID, IMSI and number keys,
 * then use the card list it returns to add per-card subscriber ID and lock-state values.
 * reportDeviceInfo builds its own map on a named handler thread and hands it through reportParams
 * to uploadDeviceInfo, whose request runs asynchronously and whose result is only logged.
 * setFindPhoneEnabled works separately, writing the opened flag and the checkbox keys.
 */
package app.command;

import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.vivo.findphone.baselibrary.utils.AccountUtil;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.BatteryUtil;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.NetworkUtils;
import com.vivo.findphone.baselibrary.utils.SimIdUtil;
import com.vivo.findphone.baselibrary.utils.ChargeCurrentUtils;
import com.vivo.findphone.utils.SendSmsHelper;

import app.log.FindPhoneLog;
import app.net.DataCallback;
import app.net.DataRequester;
import app.parser2.CommandResultParser;
import handler.HandlerThreadManager;
import net.zennora.WifiController;
import request.CommonParamsRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class CommandUtil {

    private static final String TAG = "CommandUtil";
    /**
     * Endpoint shared by every upload from uploadDeviceInfo.
     */
    private static final String SEND_PHONE_NUMBER_URL = "https://api.example/request/eventUpload";

    public static void reportParams(Map<String, String> params) {
        uploadDeviceInfo(params);
    }

    /**
     * Writes up to four per-card keys, numbered by the card's position in the list returned by
     * putSimInfo. The slot argument is compared with each card's subscriptionId. When simStateFlag
     * is "0", the matched card gets the flag itself plus status "3", and the other card gets its
     * queried values. Example: two cards, flag "0", slot equal to the second card's
     * subscriptionId: pinRemainingTimes1/status1 come from queries on card 0, and
     * pinRemainingTimes2/status2 are "0"/"3". If neither card matches slot, no per-card keys are
     * written.
     */
    public static void fillSimStatusForSlot(Map<String, String> map, int slot, String simStateFlag, TelephonyManager telephonyManager) {
        // Passing false turns off the blacklist clearing, so the raw SIM keys are always written
        // here.
        List<SimIdUtil.SimCardInfo> simCardInfos = putSimInfo(map, false);
        String operateSlotPinRemainingTimes = "";
        String otherSlotPinRemainingTimes = "";
        String operateSlotStatus = "";
        String otherSlotStatus = "";
        if (simCardInfos.size() >= 2) {
            //两卡：按卡的顺序上报
            if ("0".equals(simStateFlag)) {
                //标识为"0"时，与slot对应的卡上报标识和状态"3"，另一张卡上报查询结果
                if (simCardInfos.get(0).subscriptionId == slot) {
                    operateSlotPinRemainingTimes = simStateFlag;
                    operateSlotStatus = "3";

                    otherSlotPinRemainingTimes = SimIdUtil.getSubscriberId(simCardInfos.get(1).subscriptionId, telephonyManager);
                    otherSlotStatus = SimIdUtil.getSimLockState(simCardInfos.get(1).subscriptionId,
                            telephonyManager);
                }else if (simCardInfos.get(1).subscriptionId == slot){
                    operateSlotPinRemainingTimes = SimIdUtil.getSubscriberId(simCardInfos.get(0).subscriptionId, telephonyManager);
                    operateSlotStatus = SimIdUtil.getSimLockState(simCardInfos.get(0).subscriptionId,
                            telephonyManager);

                    otherSlotPinRemainingTimes = simStateFlag;
                    otherSlotStatus = "3";
                }
            } else {
                operateSlotPinRemainingTimes = SimIdUtil.getSubscriberId(simCardInfos.get(0).subscriptionId, telephonyManager);
                operateSlotStatus = SimIdUtil.getSimLockState(simCardInfos.get(0).subscriptionId,
                        telephonyManager);

                otherSlotPinRemainingTimes = SimIdUtil.getSubscriberId(simCardInfos.get(1).subscriptionId, telephonyManager);
                otherSlotStatus = SimIdUtil.getSimLockState(simCardInfos.get(1).subscriptionId,
                        telephonyManager);
            }
        } else if (simCardInfos.size() == 1) {
            // With a single card, slot is not compared at all; a "0" flag always marks that one
            // card.
            if (!"0".equals(simStateFlag)) {
                operateSlotPinRemainingTimes = SimIdUtil.getSubscriberId(simCardInfos.get(0).subscriptionId, telephonyManager);
                operateSlotStatus = SimIdUtil.getSimLockState(simCardInfos.get(0).subscriptionId,
                        telephonyManager);
            }else{
                operateSlotPinRemainingTimes = simStateFlag;
                operateSlotStatus = "3";
            }
        }

        //第一张卡有pinRemainingTimes信息时要上报，否则不上报
        if (!TextUtils.isEmpty(operateSlotPinRemainingTimes)) {
            map.put("pinRemainingTimes1", operateSlotPinRemainingTimes);
        }
        //第一张卡有状态信息时要上报，否则不上报
        if (!TextUtils.isEmpty(operateSlotStatus)) {
            map.put("status1", operateSlotStatus);
        }
        //第二张卡有pinRemainingTimes信息时要上报，否则不上报
        if (!TextUtils.isEmpty(otherSlotPinRemainingTimes)) {
            map.put("pinRemainingTimes2", otherSlotPinRemainingTimes);
        }
        //第二张卡有状态信息时要上报，否则不上报
        if (!TextUtils.isEmpty(otherSlotStatus)) {
            map.put("status2", otherSlotStatus);
        }
    }

    /**
     * Same per-card keys as fillSimStatusForSlot, but always taken from queries on each card.
     * Nothing is written if the phone service is unavailable.
     */
    public static void fillSimStatus(Map<String, String> map) {
        TelephonyManager telephonyManager = (TelephonyManager) AppUtils2
                .getInstance()
                .getApplication()
                .getSystemService("phone");
        if (telephonyManager == null) {
            return;
        }

        List<SimIdUtil.SimCardInfo> simCardInfos = putSimInfo(map, false);

        if (simCardInfos.size() >= 2) {
            map.put("pinRemainingTimes1",
                    SimIdUtil.getSubscriberId(simCardInfos.get(0).subscriptionId, telephonyManager));
            map.put("pinRemainingTimes2",
                    SimIdUtil.getSubscriberId(simCardInfos.get(1).subscriptionId, telephonyManager));
            map.put("status1",
                    SimIdUtil.getSimLockState(simCardInfos.get(0).subscriptionId, telephonyManager));
            map.put("status2",
                    SimIdUtil.getSimLockState(simCardInfos.get(1).subscriptionId, telephonyManager));
        } else if (simCardInfos.size() == 1) {
            map.put("pinRemainingTimes1",
                    SimIdUtil.getSubscriberId(simCardInfos.get(0).subscriptionId, telephonyManager));
            map.put("status1",
                    SimIdUtil.getSimLockState(simCardInfos.get(0).subscriptionId, telephonyManager));
        }
    }

    /**
     * Fills simId, imsi and tel keys for up to the first two cards and returns the card list for
     * callers to reuse. A null map returns null before any query. With zero or more than two
     * cards, only the first two are ever read (none when the list is empty).
     */
    public static List<SimIdUtil.SimCardInfo> putSimInfo(Map<String, String> map, boolean needEncrypt) {
        if (map == null) {
            return null;
        }
        String sim1 = "";
        String sim2 = "";
        String imsi1 = "";
        String imsi2 = "";
        String number1 = "";
        String number2 = "";

        List<SimIdUtil.SimCardInfo> simCardInfos = SimIdUtil.getSimCardInfos();
        if (simCardInfos == null || simCardInfos.size() < 2) {
            if (simCardInfos == null || simCardInfos.size() != 1) {
            } else {
                sim1 = simCardInfos.get(0).iccId;
                imsi1 = simCardInfos.get(0).imsi;
                number1 = simCardInfos.get(0).phoneNumber;
            }
        } else {
            sim1 = simCardInfos.get(0).iccId;
            imsi1 = simCardInfos.get(0).imsi;
            number1 = simCardInfos.get(0).phoneNumber;
            sim2 = simCardInfos.get(1).iccId;
            imsi2 = simCardInfos.get(1).imsi;
            number2 = simCardInfos.get(1).phoneNumber;
        }
        // Despite the flag name, nothing is encrypted: a card whose ICCID matches
        // SendSmsHelper.isBlackListMatch has its ICCID, IMSI and number cleared, so none of its
        // keys are added.
        if (needEncrypt) {
            if (SendSmsHelper.isBlackListMatch(sim1)) {
                sim1 = "";
                imsi1 = "";
                number1 = "";
            }
            if (SendSmsHelper.isBlackListMatch(sim2)) {
                sim2 = "";
                imsi2 = "";
                number2 = "";
            }
        }
        // Only non-empty values are put, so absent cards leave no keys rather than empty strings.
        if (!TextUtils.isEmpty(sim1)) {
            map.put("simId1", sim1);
        }
        if (!TextUtils.isEmpty(sim2)) {
            map.put("simId2", sim2);
        }
        if (!TextUtils.isEmpty(imsi1)) {
            map.put("imsi1", imsi1);
        }
        if (!TextUtils.isEmpty(imsi2)) {
            map.put("imsi2", imsi2);
        }
        if (!TextUtils.isEmpty(number1)) {
            map.put("tel1", number1);
        }
        if (!TextUtils.isEmpty(number2)) {
            map.put("tel2", number2);
        }
        return simCardInfos;
    }

    public static void uploadDeviceInfo(Map<String, String> params) {
        // Request type 1 with CommandResultParser. Success and failure are only logged; there is
        // no retry, and the caller is not told the outcome.
        CommonParamsRequest request = new CommonParamsRequest(1, SEND_PHONE_NUMBER_URL, params, new DataCallback() {

            @Override
            public void onSuccess(Object object) {
                FindPhoneLog.logInfo(TAG, "report device info! object: " + (object != null));
            }

            @Override
            public void onError(int errorCode, String message) {
                FindPhoneLog.logError(TAG, "report device info failed! errorCode: " + errorCode + " msg: " + message);
            }
        }, new CommandResultParser());
        DataRequester.getInstance().sendAsync(request);
    }

    /**
     * Gathering runs on the "v_thread_deviceInfo" handler thread, not the caller's thread, and
     * ends with an upload through reportParams.
     */
    public static void reportDeviceInfo() {
        FindPhoneLog.logInfo(TAG, "report device info!");
        HandlerThreadManager.getInstance().post("v_thread_deviceInfo", new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("eventType", "device_info_upload");
                params.put("cmdStat", "0");
                WifiController controller = new WifiController(AppUtils2
                        .getInstance()
                        .getApplication());
                // Wi-Fi and cellular fields are exclusive: when Wi-Fi is connected, no sim*
                // operator or signal keys are sent.
                if (controller.isWifiConnected()) {
                    params.put("wifiSSID", controller.getSsid());
                    params.put("wifiStrength", String.valueOf(controller.getSignalLevel()));
                } else {
                    params.put("simOperator", NetworkUtils.getOperatorName(AppUtils2
                            .getInstance()
                            .getApplication()));
                    params.put("simOperatorId", NetworkUtils.getSimOperatorId(AppUtils2
                            .getInstance()
                            .getApplication()));
                    params.put("simNetWorkType", NetworkUtils.getNetworkType(AppUtils2
                            .getInstance()
                            .getApplication()));
                    params.put("simSignalStrength", NetworkUtils.getSignalStrength(AppUtils2
                            .getInstance()
                            .getApplication()));
                }
                params.put("batteryCapacity", BatteryUtil.getCurrentPower());
                params.put("isLowBattery", BatteryUtil.isLowPower() ? "1" : "0");
                params.put("isPowerSavingMode", BatteryUtil.isPowerSaveMode() ? "1" : "0");
                params.put("isCharging", BatteryUtil.isCharging() ? "1" : "0");
                params.put("chargingType", BatteryUtil.getBatteryEngineType());
                // Numbers are added only when the list has exactly one or two entries; an empty
                // list or more than two adds no simNumber keys.
                ArrayList<String> numberList = SimIdUtil.getSimPhoneNumbers();
                if (numberList.size() == 1) {
                    params.put("simNumber1", numberList.get(0));
                } else if (numberList.size() == 2) {
                    params.put("simNumber1", numberList.get(0));
                    params.put("simNumber2", numberList.get(1));
                }
                FindPhoneLog.logInfo(TAG, "params: " + params);
                reportParams(params);
            }
        });
    }

    /**
     * Stores the opened flag and the checkbox key together. state 1 stores isBroadCast; state 0
     * stores !isBroadCast when logged in, else false. Any other state leaves them unchanged.
     * Example: state 0, isBroadCast true, logged in gives opened false.
     */
    public static void setFindPhoneEnabled(int state, boolean isBroadCast) {
        if (isBroadCast) {
            // This is the AccountUtil in this package, not the imported baselibrary AccountUtil
            // used for isLoggedIn below.
            app.command.AccountUtil.initAccountSwitch(state);
            ChargeCurrentUtils.setFindPhoneState(String.valueOf(state));
            FindPhoneLog.logInfo(TAG, "find phone is open or close, send broadcast to account!");
        }
        if (state == 1) {
            FindPhoneSetting.getInstance().setFindPhoneOpened(isBroadCast);
            FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.ACTION_CHECKBOX_KEY",
                    isBroadCast);
        } else if (state == 0) {
            if (AccountUtil.isLoggedIn()) {
                FindPhoneSetting.getInstance().setFindPhoneOpened(!isBroadCast);
                FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.ACTION_CHECKBOX_KEY",
                        !isBroadCast);
            } else {
                FindPhoneSetting.getInstance().setFindPhoneOpened(false);
                FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.ACTION_CHECKBOX_KEY",
                        false);
            }
        }

        // Flips ACTION_CHECKBOX_STATE on every call, whatever the state, so two calls restore the
        // original value.
        FindPhoneSetting.getInstance().putBoolean("com.vivo.findphone.spkey.ACTION_CHECKBOX_STATE",
                !FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.ACTION_CHECKBOX_STATE", false));
    }

}
